/*
 * Drives a service-complaint form: the user picks a nature of complaint from a spinner, names an
 * item by typing it or choosing it from a bottom sheet, and adds a photo, a note, a phone number
 * and a device location before submitting. On submit, validate() checks the fields in a fixed
 * order. The values are then copied into a ServiceRegistrationBean and sent with the photo file
 * through ServiceRegViewModel, and a "SUCCESS" reply clears the form through clearField().
 * Location comes from a chain started in onCreate: checkPermission, then enableDeviceLocation
 * checks the device settings, then getDeviceLocation asks the fused provider for updates, and the
 * callback keeps the first fix and resolves its address through getLocationDetail. Fields such as
 * location, imageFile, itemBean and natureOfComplaintId are written by listeners and callbacks and
 * read at submit time, and a connectivity receiver is registered between onStart and onStop.
 */
package com.alsavio.gtct.views.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.NatureOfComplaintBean;
import com.alsavio.gtct.beans.SearchItemsBean;
import com.alsavio.gtct.beans.ServiceRegistrationBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.MapsViewModel;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.viewmodels.ServiceRegViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements NetworkChangeListener so the connectivity receiver built in the field initializer
 * below can call back into onNetworkChanged.
 */
public class ServiceActivity extends AppCompatActivity
        implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = "ServiceActivity";

    private Toolbar toolbar;
    private ScrollView serviceScrollView;
    private ImageView productPhoto, currentLocationBtn, editLocationBtn;
    private LinearLayout itemContainer,natureOfComplaintCont;
    private EditText itemEdt, noteEdt, phoneNoEdt;
    private TextView itemCode, itemName, locationTxt, locationError,natureOfComplaintError,
            itemError, noteError, phoneNoError;
    private Button takePhotoBtn, chooseItemBtn, registerBtn;
    private ProgressBar registerProgress;

    /**
     * Set only when an item is picked from the bottom sheet, and cleared when the user taps the
     * item row to type freely or when the form is cleared.
     */
    private SearchItemsBean itemBean;
    /**
     * Photo chosen through the photo sheet and delivered by the CommonViewModel listener; it may
     * stay null, because validate() does not check it and the upload call receives it as is.
     */
    private File imageFile;
    /**
     * note and phoneNo are refreshed from the text fields by validate(), so they hold the trimmed
     * values of the last submit attempt.
     */
    private String name, note, phoneNo;

    private ItemsBottomSheetFragment itemsBottomSheetFragment;
    private ProductViewModel productViewModel;
    private CommonViewModel commonViewModel;
    private ServiceRegViewModel serviceRegViewModel;
    private MapsViewModel mapsViewModel;
    private SessionManager session;
    /**
     * Created at field initialization with this activity as its listener; it is registered in
     * onStart and unregistered in onStop, so those two calls must stay paired.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Lazily built once in enableDeviceLocation, and already holding locationRequest, so later
     * settings checks reuse it rather than adding the request again.
     */
    private LocationSettingsRequest.Builder builder;

    /**
     * Set to true only by checkPermission or a full grant in onRequestPermissionsResult;
     * enableDeviceLocation and getDeviceLocation do nothing toward a fix while it is false.
     */
    private boolean locationPermissionGranted;
    /**
     * Null until a fix arrives from the fused provider or from mapsViewModel; validate() refuses
     * to submit while it is null, and clearField() resets it and asks for a new fix.
     */
    private Location location;

    private Spinner natureOfComplaintSpinner;
    /**
     * Holds the "-- Select --" placeholder at index 0 followed by one name per bean, so spinner
     * position p maps to natureOfComplaintList index p - 1.
     */
    private List<String> natureOfComplaintNames;
    private List<NatureOfComplaintBean> natureOfComplaintList;
    /**
     * Zero means no complaint type is chosen, and validate() rejects any value of zero or below.
     */
    private int natureOfComplaintId;
    private ArrayAdapter<String> natureOfComplaintAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        initComponents();

        // Runs before the location callback is assigned further down, but the settings check it
        // can start finishes later through its task listener, after onCreate has set
        // locationCallback.
        checkPermission();

        // for edit text scroll
        noteEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the note field has focus, the parent is told not to steal touch events, so
                // dragging inside the multi-line note scrolls the note rather than the surrounding
                // form.
                if (noteEdt.hasFocus()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // A scroll action hands interception back to the parent and is consumed here;
                    // returning false in the other cases lets the EditText handle the event
                    // normally.
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK)
                            == MotionEvent.ACTION_SCROLL) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });

        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoBottomSheetFragment photoBottomSheetFragment = PhotoBottomSheetFragment.getInstance();
                photoBottomSheetFragment.show(getSupportFragmentManager(), "Photo");
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideKeyboard(ServiceActivity.this);
                // Submitting offline stops here with a toast, before validation runs, so no field
                // errors are shown in that case.
                if (!CommonUtil.isOnline(getApplication())) {
                    Toast.makeText(getApplication(), getResources().getString(R.string.turn_on_internet), Toast.LENGTH_LONG).show();
                    return;
                }
                if (validate()) {
                    ServiceRegistrationBean bean = new ServiceRegistrationBean();
                    bean.setItemName(itemEdt.getText().toString().trim());
                    bean.setNatureId(natureOfComplaintId);
                    // validate() already fills note from the trimmed field, so this null guard
                    // only matters if validate is changed not to set it.
                    if (note == null)
                        note = "";
                    bean.setNote(note);
                    bean.setPhoneNumber(phoneNo);
                    // Reading the coordinates here depends on validate() having returned true,
                    // which guarantees location is not null.
                    bean.setLatitude(location.getLatitude());
                    bean.setLongitude(location.getLongitude());

                    Log.i(TAG, "    ==> nature of complaint : " + natureOfComplaintId);
                    Log.i(TAG, "    ==> item id             : " + bean.getItemId());
                    Log.i(TAG, "    ==> item name           : " + bean.getItemName());
                    Log.i(TAG, "    ==> note                : " + note);
                    Log.i(TAG, "    ==> phone no            : " + phoneNo);
                    Log.i(TAG, "    ==> longitude           : " + location.getLongitude());
                    Log.i(TAG, "    ==> latitude            : " + location.getLatitude());

                    // The button is disabled and dimmed while the request is pending, so repeated
                    // taps cannot start a second registration until the observer below re-enables
                    // it.
                    registerBtn.setEnabled(false);
                    registerBtn.setAlpha(0.5F);
                    registerProgress.setVisibility(View.VISIBLE);
                    serviceRegViewModel.insertServiceRegistration(bean, imageFile).observe(ServiceActivity.this, new Observer<String>() {
                        @Override
                        public void onChanged(String s) {
                            registerBtn.setEnabled(true);
                            registerBtn.setAlpha(1);
                            registerProgress.setVisibility(View.GONE);
                            // A null reply or any text other than "SUCCESS" (compared ignoring
                            // case) counts as a failure, and the form is then kept as entered so
                            // the user can retry.
                            if (s != null && s.equalsIgnoreCase("SUCCESS")) {
                                showToast("Service registered");
                                clearField();
                            } else {
                                showToast("Failed to register Service!");
                            }
                        }
                    });
                }
            }
        });

        commonViewModel.setPhotoLoadListener(new CommonViewModel.PhotoLoadListener() {
            @Override
            public void imageLoaded(File file) {
                // The file is stored even when null, so a null delivery also clears the photo that
                // the next submit would send.
                imageFile = file;
                if (file != null) {
                    // runOnUiThread lets the listener be invoked from any thread while the Glide
                    // load into productPhoto runs on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The signature is the current time, so every load gets a fresh cache
                            // key and a new picture written to the same file path is shown instead
                            // of a cached one.
                            Glide.with(ServiceActivity.this).load(file)
                                    .signature(new ObjectKey(System.currentTimeMillis()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher)
                                    .into(productPhoto);
                        }
                    });
                }
            }

            @Override
            public void fileLoaded(File file) {

            }
        });

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Updates are removed on the first result, so each call to startLocationUpdates
                // yields a single fix rather than a stream.
                stopLocationUpdates();
                // Only the first location of the batch is used; the break leaves the loop after
                // storing it and resolving its address.
                for (Location location : locationResult.getLocations()) {
                    Log.i(TAG, "        ==> getDeviceLocation lat : " + location.getLatitude() + " , long : " + location.getLongitude());
                    ServiceActivity.this.location = location;
                    getLocationDetail();
                    break;
                }
            }
        };

        // A second source of location: any non-null value the view model publishes replaces the
        // current fix and refreshes the address text the same way the device fix does.
        mapsViewModel.getLocation().observe(this, new Observer<Location>() {
            @Override
            public void onChanged(Location location) {
                if (location != null) {
                    ServiceActivity.this.location = location;
                    Log.i(TAG, "        ==> getLocation lat : " + location.getLatitude() + " , long : " + location.getLongitude());
                    getLocationDetail();
                }
            }
        });

        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the item row switches from a picked item back to free typing, keeping
                // the picked product name in the edit text and dropping itemBean so the item is no
                // longer tied to the picked entry.
                if (itemBean != null) {
                    itemEdt.setText(itemBean.getProductName());
                    itemBean = null;
                }
                itemName.setText("");
                itemCode.setText("");
                itemName.setVisibility(View.GONE);
                itemCode.setVisibility(View.GONE);
                itemEdt.setVisibility(View.VISIBLE);
                itemEdt.requestFocus();
            }
        });

        chooseItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemsBottomSheetFragment.show(getSupportFragmentManager(), "Search Item");
            }
        });

        itemsBottomSheetFragment.setOnClickListener(new ItemsBottomSheetFragment.OnClickListener() {
            @Override
            public void onClick(SearchItemsBean bean) {
                // A pick hides the edit text and shows code and name instead, while still writing
                // the name into itemEdt, because submit reads the item name from itemEdt.
                itemEdt.setVisibility(View.GONE);
                itemName.setVisibility(View.VISIBLE);
                itemCode.setVisibility(View.VISIBLE);

                itemBean = bean;

                itemCode.setText(itemBean.getProductCode());
                itemName.setText(itemBean.getProductName());
                itemEdt.setText(itemBean.getProductName());
            }
        });

        currentLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableDeviceLocation();
            }
        });

        editLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapBottomSheetFragment mapBottomSheetFragment = MapBottomSheetFragment.getInstance();
                mapBottomSheetFragment.show(getSupportFragmentManager(), "MAP");
            }
        });

    }

    private void initComponents() {
        // ViewModelProvider scoped to this activity returns the same instance for each class, so
        // the null checks only skip a repeated lookup.
        if (productViewModel == null)
            productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        if (commonViewModel == null)
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        if (serviceRegViewModel == null)
            serviceRegViewModel = new ViewModelProvider(this).get(ServiceRegViewModel.class);
        if (mapsViewModel == null)
            mapsViewModel = new ViewModelProvider(this).get(MapsViewModel.class);
        session=SessionManager.getInstance(getApplication());

        itemsBottomSheetFragment = ItemsBottomSheetFragment.getInstance();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Service");
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        serviceScrollView = findViewById(R.id.serviceScrollView);
        productPhoto = findViewById(R.id.serviceProductPhoto);
        itemContainer = findViewById(R.id.serviceComplaintItemCont);
        itemEdt = findViewById(R.id.serviceComplaintItemNameEdt);
        itemCode = findViewById(R.id.serviceComplaintItemCode);
        itemName = findViewById(R.id.serviceComplaintItemName);
        noteEdt = findViewById(R.id.serviceComplaintNoteEdt);
        phoneNoEdt = findViewById(R.id.servicePhoneNoEdt);
        locationTxt = findViewById(R.id.serviceCurrentLocationTxt);
        currentLocationBtn = findViewById(R.id.serviceCurrentLocationBtn);
        editLocationBtn = findViewById(R.id.serviceEditLocationBtn);
        natureOfComplaintError =findViewById(R.id.serviceNatureOfComplaintError);
        itemError = findViewById(R.id.serviceItemError);
        noteError = findViewById(R.id.serviceComplaintNoteError);
        phoneNoError = findViewById(R.id.servicePhoneNoError);
        locationError = findViewById(R.id.serviceLocationError);

        natureOfComplaintCont=findViewById(R.id.serviceNatureOfComplaintCont);
        natureOfComplaintSpinner=findViewById(R.id.serviceNatureOfComplaintSpinner);
        takePhotoBtn = findViewById(R.id.servicePhotoBtn);
        chooseItemBtn = findViewById(R.id.serviceComplaintItemChooseBtn);
        registerBtn = findViewById(R.id.serviceRegisterBtn);
        registerProgress = findViewById(R.id.serviceRegisterProgress);

        // Both lists are created before the spinner is first bound, so the adapter starts with
        // only the placeholder until complaint types arrive.
        natureOfComplaintList = new ArrayList<>();
        natureOfComplaintNames = new ArrayList<>();
        natureOfComplaintNames.add("-- Select --");

        // Binds the spinner right away with the placeholder, then starts observing the complaint
        // types, which rebuild the adapter when they arrive.
        natureOfComplaintSpinner();
        loadNatureOfComplaint();
    }

    private void loadNatureOfComplaint() {
        serviceRegViewModel.getNatureOfComplaint().observe(this, new Observer<List<NatureOfComplaintBean>>() {
            @Override
            public void onChanged(List<NatureOfComplaintBean> complaintBeans) {
                // Both lists are rebuilt from scratch on each delivery, and the placeholder goes
                // back in first so name positions stay one ahead of bean indexes; a null or empty
                // list leaves only the placeholder.
                natureOfComplaintList.clear();
                natureOfComplaintNames.clear();
                natureOfComplaintNames.add("-- Select --");

                if (complaintBeans != null && complaintBeans.size() > 0) {
                    natureOfComplaintList.addAll(complaintBeans);

                    for (NatureOfComplaintBean bean : natureOfComplaintList) {
                        natureOfComplaintNames.add(bean.getName());
                    }
                }

                natureOfComplaintSpinner();
            }
        });
    }

    /**
     * Builds a new adapter over the shared names list on each call, with the first call made from
     * initComponents and later calls made whenever the complaint types are reloaded.
     */
    private void natureOfComplaintSpinner() {
        natureOfComplaintAdapter = new ArrayAdapter<>(getApplicationContext(),
                android.R.layout.simple_list_item_1, natureOfComplaintNames);
        natureOfComplaintAdapter.setDropDownViewResource(R.layout.spinner_custom_layout);
        natureOfComplaintSpinner.setAdapter(natureOfComplaintAdapter);

        natureOfComplaintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The first child is the view showing the selected entry; it may be missing or
                    // not a TextView, so any failure while recoloring it is caught and only
                    // printed.
                    TextView textView=(TextView)parent.getChildAt(0);
                    textView.setTextColor(getResources().getColor(R.color.black));
                }catch (Exception e){e.printStackTrace();}
                // Position 0 is the placeholder and gives id 0. For example, position 2 reads
                // natureOfComplaintList.get(1), the second bean, because the placeholder shifts
                // every name by one.
                if(position>0){
                    natureOfComplaintId=natureOfComplaintList.get(position-1).getId();
                }else {
                    natureOfComplaintId =0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any pending one-shot request while the screen is paused; nothing here restarts it
        // on resume, so a new fix comes only from the paths that call getDeviceLocation.
        stopLocationUpdates();
    }

    private void startLocationUpdates() {
        // Returns silently unless at least one of fine or coarse location is granted;
        // requestLocationUpdates needs one of them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Passing the main looper delivers locationCallback on the UI thread, so it can update
        // locationTxt directly.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void stopLocationUpdates() {
        // Both checks are needed because onPause can run before enableDeviceLocation has ever
        // created the client.
        if (fusedLocationProviderClient != null && locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    private void enableDeviceLocation() {
        // prompt user to allow permission for Location
        if (locationPermissionGranted) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Client, request and settings builder are each created once on first use and reused
            // by later taps on the current-location button.
            if (fusedLocationProviderClient == null)
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(ServiceActivity.this);

            if (locationRequest == null) {
                locationRequest = new LocationRequest();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }

            if (builder == null) {
                builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(locationRequest);
            }

            // Asks the system whether the device settings satisfy a high-accuracy request before
            // any updates are started.
            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {
                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        // All location settings are satisfied. The client can initialize location requests here.
                        Log.i(TAG, "    ==> device gps enabled ");
                        getDeviceLocation();
                    } catch (ApiException exception) {
                        // Status codes other than the two handled here fall through the switch, so
                        // no fix is requested and nothing is shown to the user.
                        switch (exception.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                                Log.i(TAG, "    ==> device gps settings change required ");
                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                    resolvable.startResolutionForResult(ServiceActivity.this, StatusUtils.REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                } catch (ClassCastException e) {
                                    // Ignore, should be an impossible error.
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                                Log.i(TAG, "    ==> device gps settings change unavailable ");
                                break;
                        }
                    }
                }
            });

        } else {
            // Without the permission flag no fix is attempted; the permission check either
            // requests the permissions or, if coarse access is already held, sets the flag and
            // calls back into this method.
            checkPermission();
        }
    }

    /**
     * Only starts updates when the permission flag is set; the fix itself arrives later through
     * locationCallback.
     */
    private void getDeviceLocation() {
        if (locationPermissionGranted) {
            startLocationUpdates();
        }
    }


    private void getLocationDetail() {
        // The view model may already have an address for this location; only when it returns null
        // is the asynchronous lookup started, and its result overwrites the empty text once it
        // arrives.
        String address = mapsViewModel.getLocationAddress(location);
        locationTxt.setText(address);
        if (address == null) {
            mapsViewModel.getAddressByLocation(location).observe(this, new Observer<String>() {
                @Override
                public void onChanged(String addressTxt) {
                    Log.i(TAG, "    ==> address Geocoding api : " + addressTxt);
                    locationTxt.setText(addressTxt);
                }
            });
        }
    }

    /**
     * Rereads the note and phone fields, clears every earlier error marker, and then checks the
     * fields in a fixed order, returning false at the first failure so only one error is shown at
     * a time.
     */
    private boolean validate() {

        phoneNo = phoneNoEdt.getText().toString().trim();
        note = noteEdt.getText().toString().trim();

        natureOfComplaintError.setVisibility(View.GONE);
        itemError.setVisibility(View.GONE);
        noteError.setVisibility(View.GONE);
        phoneNoError.setVisibility(View.GONE);

        // The default backgrounds are restored before checking, so a field marked red by an
        // earlier attempt loses the mark once it is no longer the failing one.
        productPhoto.setBackground(getResources().getDrawable(R.drawable.narrow_border));
        natureOfComplaintCont.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));

        itemContainer.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
        noteEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
        phoneNoEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));

        if (natureOfComplaintId <= 0) {
            natureOfComplaintCont.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            natureOfComplaintCont.requestFocus();
            natureOfComplaintError.setVisibility(View.VISIBLE);
            return false;
        }
        else if (TextUtils.isEmpty(note)) {
            noteEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            noteEdt.requestFocus();
            noteError.setVisibility(View.VISIBLE);
            return false;
        }
        else if (TextUtils.isEmpty(phoneNo)) {
            phoneNoEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            phoneNoEdt.requestFocus();
            phoneNoError.setVisibility(View.VISIBLE);
            return false;
        } else if (Pattern.compile("[.#*()/,;N+-]").matcher(phoneNo).find() || phoneNo.length() < 10) {
            phoneNoEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            phoneNoEdt.requestFocus();
            phoneNoError.setText("Phone number is invalid");
            phoneNoError.setVisibility(View.VISIBLE);
            return false;
        } else if (location == null) {
            showToast("Please choose location");
            return false;
        }
        return true;
    }

    private void clearField() {
        // Resetting the spinner to the placeholder also fires onItemSelected with position 0; the
        // id is set to 0 again below either way.
        natureOfComplaintSpinner.setSelection(0,true);
        itemEdt.setText("");
        itemName.setText("");
        itemCode.setText("");
        phoneNoEdt.setText("");
        noteEdt.setText("");
        locationTxt.setText("");

        itemEdt.setVisibility(View.GONE);
        itemName.setVisibility(View.VISIBLE);
        itemCode.setVisibility(View.VISIBLE);

        // Every value that submit reads is reset, so a new registration cannot reuse the previous
        // photo, item or location.
        name = "";
        note = "";
        phoneNo = "";
        itemBean = null;
        imageFile = null;
        natureOfComplaintId=0;
        location = null;

        productPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_library_black_24dp));
        // Location was just cleared, so a new fix is requested for the next registration, provided
        // the permission flag is set.
        getDeviceLocation();
        serviceScrollView.smoothScrollTo(productPhoto.getScrollX(), productPhoto.getScrollY());
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a menu resource for the toolbar; the up arrow enabled in initComponents is
        // handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.app_bar_no_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is routed to the same path as
        // the system back action.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Called from onCreate and from enableDeviceLocation when the flag is not set; a granted
     * coarse permission goes straight on to the settings check.
     */
    private void checkPermission() {
        // Only the coarse permission is checked here, but both coarse and fine are requested.
        if (ContextCompat.checkSelfPermission(ServiceActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(ServiceActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 123);
        } else {
            locationPermissionGranted = true;
            enableDeviceLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "    ==> requrest permission");
        // grantResults follows the order of the requested array: [0] is coarse and [1] is fine.
        // Both must be granted. Otherwise the same two permissions are requested again with code
        // 123, unless the request was cancelled or the user asked not to be asked again.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // A full grant continues the same chain as an existing grant: set the flag and check
            // the device location settings.
            locationPermissionGranted = true;
            enableDeviceLocation();

        } else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(ServiceActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ActivityCompat.requestPermissions(ServiceActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 123);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that comes without an Intent is only logged and returns here, before the
        // request code is examined.
        if (data == null) {
            Log.e(TAG, "    ==> onActivityResult data is null");
            return;
        }

        Log.i(TAG, "    ==> onActivityResult " + requestCode + " , " + resultCode);

        // Reads the location settings states carried by the result Intent; they are used only in
        // the log lines below.
        LocationSettingsStates states = LocationSettingsStates.fromIntent(data);

        switch (requestCode) {
            case StatusUtils.REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "    ==> result ok : " + states.toString());
                        // The user accepted the settings dialog started from enableDeviceLocation,
                        // so the one-shot location request can start now.
                        getDeviceLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e(TAG, "    ==> result canceled ");
                        break;
                }
                break;
            case StatusUtils.REQUEST_CHECK_SETTINGS_MAP:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "    ==> map result ok : " + states.toString());
                        // For the map request code, an accepted settings change reruns the
                        // settings check and also asks the maps view model to load a location,
                        // whose value reaches this screen through the getLocation observer set up
                        // in onCreate.
                        enableDeviceLocation();
                        mapsViewModel.loadLocationForMap();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e(TAG, "    ==> map result canceled ");
                        break;
                }
                break;
        }
    }


    /* internet connectivity check */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for the connectivity broadcast only while the activity is started; onStop
        // removes the same receiver instance.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws, so this relies on onStart having
        // registered it.
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isNetAvailable) {
        // Only a lost connection is acted on, by opening the network alert screen; a restored
        // connection does nothing here.
        if (!isNetAvailable) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
