/*
 * Resolves a pick in two steps. A place id from the autocomplete, or a location from the fused
 * provider, is turned into a Location plus address text through MapsViewModel. picked then stores
 * both and enables the use button. Both view models are taken from the host activity, so what the
 * sheet writes on "Use this place" is read by the host. The sheet registers itself as
 * MapsViewModel's SettingsChangeListener so that its loadLocation can be called once the settings
 * dialog result has reached the activity.
 */
package com.alsavio.gtct.views.ui;

import android.annotation.SuppressLint;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.LatLangBean;
import com.alsavio.gtct.beans.PlacesPredictionBean;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.viewmodels.MapsViewModel;
import com.alsavio.gtct.views.adapter.PlaceAutoCompleteAdapter;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Picks a place: searched by name (places autocomplete), or the device's own location after the
 * location settings check (request 102, handled by the host activity, which then calls
 * MapsViewModel.loadLocationForMap). The sheet shows the picked address; "Use this place" hands it
 * back through MapsViewModel.setLocation and, for the address editor, CartViewModel.
 */
public class MapBottomSheetFragment extends BottomSheetDialogFragment implements MapsViewModel.SettingsChangeListener {

    private MapsViewModel mapsViewModel;
    private CartViewModel cartViewModel;
    private PlaceAutoCompleteAdapter placeAdapter;

    private TextView addressTxt;
    private ProgressBar progressBar;
    private Button useBtn;
    /**
     * pickedLocation and pickedAddress are set only by picked with a non-null location, and the
     * use button is enabled only then, so its click never sees null. A later failed lookup keeps
     * the earlier pick.
     */
    private Location pickedLocation;
    private String pickedAddress;

    public static MapBottomSheetFragment getInstance() {
        // Returns a new sheet with no arguments on each call.
        return new MapBottomSheetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both view models are scoped to the activity, so the host and this sheet share them.
        mapsViewModel = new ViewModelProvider(requireActivity()).get(MapsViewModel.class);
        cartViewModel = new ViewModelProvider(requireActivity()).get(CartViewModel.class);
        mapsViewModel.setSettingsChangeListener(this);

        addressTxt = view.findViewById(R.id.dialogMapAddress);
        progressBar = view.findViewById(R.id.dialogMapProgress);
        useBtn = view.findViewById(R.id.dialogMapUseBtn);
        // The use button stays disabled until a place has been resolved.
        useBtn.setEnabled(false);

        final AutoCompleteTextView searchEdt = view.findViewById(R.id.dialogMapSearchEdt);
        placeAdapter = new PlaceAutoCompleteAdapter(this, requireContext(), mapsViewModel);
        searchEdt.setAdapter(placeAdapter);
        searchEdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The prediction comes from the adapter's getPrediction, not from the clicked
                // position. A null result does nothing.
                PlacesPredictionBean prediction = placeAdapter.getPrediction();
                if (prediction != null) {
                    showPlace(prediction.getPlaceId(), prediction.getDescription());
                }
            }
        });

        view.findViewById(R.id.dialogMapMyLocationBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationSettings();
            }
        });
        view.findViewById(R.id.dialogMapCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location text is set before the coordinates are posted, because the address
                // editor reads the text when the coordinates change.
                mapsViewModel.setLocation(pickedLocation);
                LatLangBean latLang = new LatLangBean();
                latLang.setLatitude(pickedLocation.getLatitude());
                latLang.setLongitude(pickedLocation.getLongitude());
                cartViewModel.setLocationInfo(pickedAddress);
                cartViewModel.setLatLangLiveData(latLang);
                dismiss();
            }
        });
    }

    private void showPlace(String placeId, final String description) {
        progressBar.setVisibility(View.VISIBLE);
        // The observation is tied to the sheet's view lifecycle, so results arriving after the
        // view is gone are dropped.
        mapsViewModel.getLocationByPlaceId(placeId).observe(getViewLifecycleOwner(), new Observer<Location>() {
            @Override
            public void onChanged(Location location) {
                picked(location, description);
            }
        });
    }

    private void picked(Location location, String address) {
        progressBar.setVisibility(View.GONE);
        if (location == null) {
            addressTxt.setText("This place could not be found");
            return;
        }
        pickedLocation = location;
        // Without an address the coordinates are shown instead; latitude 12.5 and longitude 77.25
        // give "12.5, 77.25".
        pickedAddress = address != null ? address : location.getLatitude() + ", " + location.getLongitude();
        addressTxt.setText(pickedAddress);
        useBtn.setEnabled(true);
    }

    private void checkLocationSettings() {
        // Asks for high-accuracy settings with a 10000 ms interval.
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000).build();
        LocationServices.getSettingsClient(requireActivity())
                .checkLocationSettings(new LocationSettingsRequest.Builder().addLocationRequest(request).build())
                .addOnSuccessListener(requireActivity(), new OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(com.google.android.gms.location.LocationSettingsResponse response) {
                        loadLocation();
                    }
                })
                .addOnFailureListener(requireActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A resolvable failure opens the system dialog, whose result goes to the
                        // host activity under REQUEST_CHECK_SETTINGS_MAP. Any other failure only
                        // shows a message.
                        if (e instanceof ResolvableApiException) {
                            try {
                                ((ResolvableApiException) e).startResolutionForResult(requireActivity(), StatusUtils.REQUEST_CHECK_SETTINGS_MAP);
                            } catch (IntentSender.SendIntentException ignored) {
                                addressTxt.setText("The device location is off");
                            }
                        } else {
                            addressTxt.setText("The device location can't be had");
                        }
                    }
                });
    }

    /**
     * The device's last known location, with its address.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void loadLocation() {
        // It may be called back after the sheet was dismissed, so it does nothing then.
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The last known location can be null when the device has none, and that ends as "This
        // place could not be found".
        LocationServices.getFusedLocationProviderClient(requireActivity()).getLastLocation()
                .addOnSuccessListener(requireActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(final Location location) {
                        if (location == null) {
                            picked(null, null);
                            return;
                        }
                        // The address lookup result is shown with the same location object that
                        // was fetched.
                        mapsViewModel.getAddressByLocation(location).observe(getViewLifecycleOwner(), new Observer<String>() {
                            @Override
                            public void onChanged(String address) {
                                picked(location, address);
                            }
                        });
                    }
                })
                .addOnFailureListener(requireActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        picked(null, null);
                    }
                });
    }
}
