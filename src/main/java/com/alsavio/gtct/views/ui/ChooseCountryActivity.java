/*
 * Loads the country list through SignInUpViewModel and fills the shared list in place. A tap
 * stores the country in the session and asks for its default town; when the town arrives,
 * session.checkLogin decides where to go. The receiver is registered in onStart and removed in
 * onStop. While it is registered, a lost connection opens the network alert screen.
 */
package com.alsavio.gtct.views.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CountryBean;
import com.alsavio.gtct.beans.DefaultTownBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.SignInUpViewModel;
import com.alsavio.gtct.views.adapter.ChooseCountryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * First run: the user picks a country. The pick is stored with its default town, then
 * SessionManager.checkLogin picks the next screen. A failed load says so and lets the user pick
 * again.
 */
public class ChooseCountryActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private SessionManager session;
    private SignInUpViewModel signInUpViewModel;

    private List<CountryBean> countryList;
    private ChooseCountryAdapter countryAdapter;
    private ProgressBar progressBar;
    private TextView errorTxt;

    /**
     * Created with the field, so the same instance is registered in onStart and unregistered in
     * onStop.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        initComponents();
        loadCountries();
    }

    private void initComponents() {
        session = SessionManager.getInstance(getApplication());
        signInUpViewModel = new ViewModelProvider(this).get(SignInUpViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Choose your country");

        progressBar = findViewById(R.id.chooseCountryProgress);
        errorTxt = findViewById(R.id.chooseCountryError);
        RecyclerView recyclerView = findViewById(R.id.chooseCountryRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The adapter is given this list, so each load clears and refills it rather than replacing
        // the reference.
        countryList = new ArrayList<>();
        countryAdapter = new ChooseCountryAdapter(getApplication(), countryList);
        countryAdapter.setOnClickListener(new ChooseCountryAdapter.OnClickListener() {
            @Override
            public void clicked(CountryBean country) {
                chooseCountry(country);
            }
        });
        recyclerView.setAdapter(countryAdapter);
    }

    private void loadCountries() {
        progressBar.setVisibility(View.VISIBLE);
        errorTxt.setVisibility(View.GONE);
        // If this LiveData emits again, onChanged runs again and rebuilds the rows from that
        // emission.
        signInUpViewModel.getCountry().observe(this, new Observer<List<CountryBean>>() {
            @Override
            public void onChanged(List<CountryBean> countries) {
                progressBar.setVisibility(View.GONE);
                // Cleared first so a repeated emission replaces the rows instead of appending
                // duplicates; a null result is handled like an empty one and shows the error.
                countryList.clear();
                if (countries != null) {
                    countryList.addAll(countries);
                }
                if (countryList.isEmpty()) {
                    showError("Could not load the countries. Pull down the status bar and check the internet.");
                }
                countryAdapter.notifyDataSetChanged();
            }
        });
    }

    private void chooseCountry(CountryBean country) {
        errorTxt.setVisibility(View.GONE);
        // The row is highlighted at once, before the town answer; a failed answer resets it.
        countryAdapter.setSelectedId(country.getId());
        session.setCountry(country);
        // getDefaultTown stores the town in the session before it answers
        signInUpViewModel.getDefaultTown().observe(this, new Observer<DefaultTownBean>() {
            @Override
            public void onChanged(DefaultTownBean town) {
                if (town != null) {
                    // The activity does not finish itself here; navigation is left to checkLogin.
                    session.checkLogin();
                } else {
                    showError("Could not load " + country.getName() + ". Please pick it again.");
                    // -1 matches no row, so nothing stays highlighted and the user can tap a
                    // country again.
                    countryAdapter.setSelectedId(-1);
                }
            }
        });
    }

    private void showError(String message) {
        errorTxt.setText(message);
        errorTxt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // CONNECTIVITY_ACTION is sticky, so onReceive runs right after registering and the current
        // state is checked on every start.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a lost connection is acted on; regaining it does nothing here, so a failed load is
        // not retried by this code.
        if (!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
