/*
 * Declares the maps web service endpoints as Retrofit calls; each path is relative to the base URL
 * of the Retrofit instance that builds the proxy, and every call sends the caller's API key as the
 * key query parameter.
 */
package com.alsavio.gtct.services.webservice;

import com.alsavio.gtct.beans.LocationAddressWrapperBean;
import com.alsavio.gtct.beans.PlaceDetailWrapperBean;
import com.alsavio.gtct.beans.PlacesAutoCompleteBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MapsApiCall {

    @GET("place/autocomplete/json")
    Call<PlacesAutoCompleteBean> getPlacesPrediction(@Query("input") String input, @Query("components") String components, @Query("key") String key);

    @GET("place/details/json")
    Call<PlaceDetailWrapperBean> getPlaceDetails(@Query("placeid") String placeid, @Query("fields") String need,@Query("key") String apiKey);

    @GET("geocode/json")
    Call<LocationAddressWrapperBean> getAddressByLocation(@Query("latlng") String latlng,@Query("key") String apiKey);

}
