/*
 * Runs blocking calls to the maps web service through a Retrofit proxy of MapsApiCall and returns
 * each response body. Each method executes on the caller's thread, so it cannot run on the Android
 * main thread. A network failure is printed and turned into null, and Retrofit also gives a null
 * body for a response without a success status, so callers must check for null.
 */
package com.alsavio.gtct.services.webservice;

import com.alsavio.gtct.beans.LocationAddressWrapperBean;
import com.alsavio.gtct.beans.PlaceDetailWrapperBean;
import com.alsavio.gtct.beans.PlacesAutoCompleteBean;
import com.alsavio.gtct.utils.ObjectFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class MapRepository {
    private static final String TAG = "MapRepository";
    private MapsApiCall apiCall;

    private MapRepository() {
        apiCall = ObjectFactory.getGoogleApiRetrofitInstance().create(MapsApiCall.class);
    }

    /**
     * Returns a new instance, with its own proxy, on every call rather than a shared one.
     */
    public static MapRepository getInstance() {
        return new MapRepository();
    }

    public PlacesAutoCompleteBean searchPlacePrediction(String input, String key) {
        try {
            // The components filter limits predictions to the two country codes given; callers
            // cannot change it.
            Call<PlacesAutoCompleteBean> call = apiCall.getPlacesPrediction(input, "country:in|country:bh", key);
            Response<PlacesAutoCompleteBean> response = call.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PlaceDetailWrapperBean getPlaceDetailById(String placeid, String key) {
        try {
            // Asks only for the geometry and formatted address fields of the place.
            Call<PlaceDetailWrapperBean> call = apiCall.getPlaceDetails(placeid, "geometry,formatted_address", key);
            Response<PlaceDetailWrapperBean> response = call.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public LocationAddressWrapperBean getAddressByLocation(String latlng, String key) {
        try {
            Call<LocationAddressWrapperBean> call = apiCall.getAddressByLocation(latlng, key);
            Response<LocationAddressWrapperBean> response = call.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
