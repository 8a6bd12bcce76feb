/*
 * Links the map screens to the MapService singleton and holds the current device location.
 * Location updates come in through setLocation and reach observers of getLocation, while place
 * search and address lookups are delegated to the service. A single SettingsChangeListener slot
 * lets one component ask another to reload the location through loadLocationForMap.
 */
package com.alsavio.gtct.viewmodels;

import android.app.Application;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alsavio.gtct.beans.PlacesPredictionBean;
import com.alsavio.gtct.services.MapService;

import java.util.List;

public class MapsViewModel extends AndroidViewModel {
    private static final String TAG = "MapsViewModel";

    private final MapService service;
    private final MutableLiveData<Location> mutableLocationData;

    private SettingsChangeListener settingsChangeListener;

    public MapsViewModel(@NonNull Application application) {
        super(application);
        service = MapService.getInstance(application);
        mutableLocationData = new MutableLiveData<>();
    }

    public void setLocation(Location location) {
        // postValue hands the value to the main thread, so this can be called from a location
        // callback on any thread. Several updates made before delivery collapse into the latest
        // one.
        mutableLocationData.postValue(location);
    }

    public LiveData<Location> getLocation(){
        return mutableLocationData;
    }

    /**
     * Unlike the LiveData lookups, this returns a plain list, so the caller waits for as long as
     * the service takes.
     */
    public List<PlacesPredictionBean> getSearchPrediction(String query) {
       return service.searchPlace(query);
    }

    public LiveData<Location> getLocationByPlaceId(String id) {
       return service.getLocationByPlaceId(id);
    }

    public LiveData<String> getAddressByLocation(Location location) {
        return service.getAddressByLocation(location);
    }

    /**
     * Synchronous counterpart of getAddressByLocation: the address string is returned directly
     * instead of through LiveData.
     */
    public String getLocationAddress(Location location) {
        return service.getLocationAddress(location);
    }

    public void setSettingsChangeListener(SettingsChangeListener listener) {
        this.settingsChangeListener = listener;
    }

    /**
     * Does nothing when no listener is registered.
     */
    public void loadLocationForMap() {
        if (settingsChangeListener != null)
            settingsChangeListener.loadLocation();
    }

    public interface SettingsChangeListener{
        void loadLocation();
    }
}
