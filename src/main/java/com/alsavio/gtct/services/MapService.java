/*
 * Provides place search, place-detail lookup and reverse geocoding for the map screens, calling
 * MapRepository with a web-service key read from string resources and the platform Geocoder.
 * searchPlace and getLocationAddress run entirely on the caller's thread and return plain values.
 * getLocationByPlaceId and getAddressByLocation run their work on AsyncTask's executor and report
 * through LiveData. A repository response counts as successful only when its status equals "OK",
 * ignoring case. On any other outcome the synchronous methods return null, and the LiveData
 * methods post nothing at all.
 */
package com.alsavio.gtct.services;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.LatLangBean;
import com.alsavio.gtct.beans.LocationAddressWrapperBean;
import com.alsavio.gtct.beans.PlaceDetailWrapperBean;
import com.alsavio.gtct.beans.PlaceDetailsBean;
import com.alsavio.gtct.beans.PlacesAutoCompleteBean;
import com.alsavio.gtct.beans.PlacesPredictionBean;
import com.alsavio.gtct.services.webservice.MapRepository;
import com.alsavio.gtct.utils.SessionManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapService {

    private static final String TAG = MapService.class.getSimpleName();

    private Application application;
    private MapRepository mapRepository;
    private SessionManager session;
    private String googleMapAPIKey;


    private MapService(Application application) {
        this.application = application;
        this.mapRepository = MapRepository.getInstance();
        this.session = SessionManager.getInstance(application);
        // The key is read once at construction and passed with every repository request made by
        // this instance.
        this.googleMapAPIKey = application.getResources().getString(R.string.google_webservice_key);
    }

    public static MapService getInstance(Application application) {
        return new MapService(application);
    }


    /**
     * Returns the prediction list only when the response exists, its status is OK and the list is
     * non-null. Every other case, including a null response, returns null, so callers must
     * null-check the result.
     */
    public List<PlacesPredictionBean> searchPlace(String searchText) {

        PlacesAutoCompleteBean autoCompleteBean = mapRepository.searchPlacePrediction(searchText, googleMapAPIKey);
        // The null check on the response comes before getStatus, so a missing response returns
        // null instead of throwing.
        if (autoCompleteBean != null && autoCompleteBean.getStatus().equalsIgnoreCase("OK")) {
            List<PlacesPredictionBean> list = autoCompleteBean.getPredictions();
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    public LiveData<Location> getLocationByPlaceId(String placeId) {
        MutableLiveData<Location> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                PlaceDetailWrapperBean wrapperBean = mapRepository.getPlaceDetailById(placeId, googleMapAPIKey);
                // Unlike the HomeService calls, failure here posts nothing rather than null, so an
                // observer gets no value at all when the status is not OK or the details are
                // absent.
                if (wrapperBean != null && wrapperBean.getStatus().equalsIgnoreCase("OK")) {
                    if (wrapperBean.getPlaceDetailsBean() != null) {
                        // The coordinates come from the place's geometry. Only latitude and
                        // longitude are copied into the new Location, so its other fields keep
                        // their defaults.
                        LatLangBean latLangBean = wrapperBean.getPlaceDetailsBean().getGeometryBean().getLatLangBean();
                        Location location = new Location("");
                        location.setLatitude(latLangBean.getLatitude());
                        location.setLongitude(latLangBean.getLongitude());
                        liveData.postValue(location);
                    }
                }
            }
        });
        return liveData;
    }


    public LiveData<String> getAddressByLocation(final Location location) {
        MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The coordinates are joined as "lat,lng" using Double's default string form. For
                // example, 12.97 and 77.59 become "12.97,77.59".
                LocationAddressWrapperBean wrapperBean = mapRepository.getAddressByLocation(location.getLatitude() + "," + location.getLongitude(), googleMapAPIKey);
                if (wrapperBean != null && wrapperBean.getStatus().equalsIgnoreCase("OK")) {

                    List<PlaceDetailsBean> detailsList = wrapperBean.getPlaceDetailList();

                    if (detailsList != null && detailsList.size() > 0) {
                        // Only the first result's address is posted. An OK response whose list is
                        // null or empty posts nothing.
                        PlaceDetailsBean detailsBean = detailsList.get(0);
                        liveData.postValue(detailsBean.getAddress());
                    }
                }
            }
        });
        return liveData;
    }


    /***
     *  call this method from background thread
     */
    public String getLocationAddress(Location location) {

        Geocoder geocoder = new Geocoder(application, Locale.getDefault());
        List<Address> listAddresses;
        try {
            // Asks for at most one result. Geocoder throws IOException when its backend cannot be
            // reached, and IllegalArgumentException when latitude is outside -90..90 or longitude
            // is outside -180..180.
            listAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            Log.e(TAG, " == > Service not available");
            return null;
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            Log.e(TAG, " == > invalid latitude and longitude");
            return null;
        }

        String strAddress = null;
        // Handle case where no address was found.
        if (listAddresses == null || listAddresses.size() == 0) {
            Log.e(TAG, "    ==> no address found");
        } else {
            Address address = listAddresses.get(0);
            if (address != null) {
                try {
                    // Only the first address line is used. The catch stops any failure here from
                    // escaping and leaves strAddress null.
                    strAddress = address.getAddressLine(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The same path logs and returns null when no address was found, so the log shows null in
        // that case.
        Log.i(TAG, "    ==> native location address : " + strAddress);
        return strAddress;
    }
}
