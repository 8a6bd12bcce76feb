package com.alsavio.gtct.views.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CategoryBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.HomeViewModel;
import com.alsavio.gtct.views.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*=============================================================================================
|                                        CategoryActivity
|
| Project Name           : GTCT
|
| Purpose                : Show all product categories
...............................................................................................
=============================================================================================*/

public class CategoryActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener{

    /**
     * Used only as the log tag; log lines from this screen can be filtered by it.
     */
    private static final String TAG = "CategoryActivity";

    //View models
    private HomeViewModel homeViewModel;
    /**
     * Scoped to this activity. Supplies only the cart and message badge counts.
     */
    private CommonViewModel commonViewModel;
    /**
     * Read for the login state and for the shop location passed to the chat screen.
     */
    private SessionManager session;

    //Network listeners
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    //Views
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView categoryRecyclerView;
    /**
     * Created on the first showCategories call and reused for every later load.
     */
    private RecyclerView.Adapter categoryAdapter;
    /**
     * Shown in place of the grid when no categories come back.
     */
    private LinearLayout comingSoonCont;

    //Lists
    private List<CategoryBean> categoryList;

    //Menu
    private TextView messageCountText, cartCountTxt;



    /*=============================================================================================
 |                                         onCreate()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To display categories
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              :
 |        Name             Type                       Description
 |    savedInstanceState  Bundle         Information related with prev sates
 |
 |  Returns                 : void
 ==========================================================================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // Must run before loadAllCategories, which uses refreshLayout, homeViewModel and
        // categoryList set up there.
        initComponents();
        loadAllCategories();

        //Refresh part
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads through the same path. The spinner started by the swipe is
                // stopped in the observer.
                loadAllCategories();
            }
        });
    }



    /*=============================================================================================
 |                                       initComponents()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To initialize the different
 |                            components
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : n0ne
 |
 |  Returns                 : void
 ==========================================================================================*/
    private void initComponents(){
        //Initializing viewmodel, lists
        if(homeViewModel == null) {
            // The null check keeps a single view model reference for this instance.
            // ViewModelProvider scoped to the activity also returns the same instance across
            // configuration changes.
            homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        }

        if(commonViewModel == null) {
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }

        //Instantiating session
        session = SessionManager.getInstance(getApplication());

        //Setting Action bar or toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The small tag renders the title text at a reduced size.
        this.setTitle(Html.fromHtml("<small>Shop by Category</small>"));

        //Setting actionBar as backbutton
        if(getSupportActionBar() != null) {
            // The up arrow is delivered to onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Initializing views
        refreshLayout = findViewById(R.id.categoryRefresh);
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        comingSoonCont = findViewById(R.id.comingSoonCont);

        //Initializing recycleview for categories
        categoryRecyclerView.setHasFixedSize(true);
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
        categoryRecyclerView.setLayoutManager(gridLayoutManager);

        //Initializing list
        categoryList = new ArrayList<>();

        // The badge text views are only assigned in onCreateOptionsMenu. While they are still null
        // this call attaches nothing, so the call made after the menu is inflated is the one that
        // attaches the observers.
        showCartBadge();
    }





    /*=============================================================================================
 |                                       loadAllCategories()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To load all categories.
 |                            Called on create and from
 |                            the refresh layout.
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : none
 |
 |  Returns                 : void
 ==========================================================================================*/
    private void loadAllCategories(){
        // Turned off in onChanged once a result arrives, whether or not it holds any categories.
        refreshLayout.setRefreshing(true);

        //Calling view model function to load categories
        homeViewModel.getAllCategories().observe(this, new Observer<List<CategoryBean>>() {
            @Override
            public void onChanged(List<CategoryBean> beans) {
                //Clearing previous list and adding new lists
                categoryList.clear();

                // A null or empty result leaves categoryList empty, so showCategories shows the
                // coming soon view.
                if(beans != null && beans.size() > 0){
                    // Sorts the delivered list in place with SortByPriority, then copies it into
                    // categoryList.
                    Collections.sort(beans, new CategoryBean.SortByPriority());
                    categoryList.addAll(beans);
                }
                refreshLayout.setRefreshing(false);
                showCategories();
            }
        });
    }






    /*=============================================================================================
  |                                   showCategories()
  |-------------------------------------------------------------------------------------------
  |  Purpose                 : To show the category list or the
  |                            coming soon view, set the adapter
  |                            and notify it of data changes.
  |
  |  Pre-condition           : none
  |
  |  Post-condition          : none
  |
  |  Parameters              : n0ne
  |
  |  Returns                 : void
  ==========================================================================================*/
    private void showCategories(){

        // After each load exactly one of the grid and the coming soon container is visible.
        if(categoryList.size() > 0) {
            comingSoonCont.setVisibility(View.GONE);
            categoryRecyclerView.setVisibility(View.VISIBLE);
        }else{
            categoryRecyclerView.setVisibility(View.GONE);
            comingSoonCont.setVisibility(View.VISIBLE);
        }

        // Later loads refill the same categoryList object the adapter was created with, and then
        // only notify.
        if(categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(categoryList, getApplication());
            // Must come before setAdapter. RecyclerView throws IllegalStateException if stable ids
            // are changed while the adapter has registered observers.
            categoryAdapter.setHasStableIds(true);
            categoryRecyclerView.setAdapter(categoryAdapter);
        }
        // Also runs on the first load, right after the adapter has been attached.
        categoryAdapter.notifyDataSetChanged();
    }





    /*=============================================================================================
  |                                       showCartBadge()
  |-------------------------------------------------------------------------------------------
  |  Purpose                 : To show badge values for cart
  |                            and messages if the user is logged in.
  |                            Shows count if there are items.
  |                            Else, hides the badge
  |
  |  Pre-condition           : User must be logged in.
  |
  |  Post-condition          : none
  |
  |  Parameters              : none
  |
  |  Returns                 : none
  ==========================================================================================*/
    private void showCartBadge(){
        SessionManager session = SessionManager.getInstance(getApplication());
        // Logged-out users get no observers, so the badges are never updated.
        if(session.isLoggedIn()){
            // Skips everything until the menu has been inflated and both badge views have been
            // found.
            if(commonViewModel != null && cartCountTxt != null && messageCountText != null) {
                commonViewModel.getCartCount().observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        // A null or non-positive count hides the badge. A count of 3 shows the
                        // text 3.
                        if (integer != null && integer > 0) {
                            cartCountTxt.setText(String.valueOf(integer));
                            cartCountTxt.setVisibility(View.VISIBLE);
                        } else {
                            cartCountTxt.setVisibility(View.GONE);
                        }
                    }
                });

                commonViewModel.getMessageCount().observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        if (integer != null && integer > 0) {
                            messageCountText.setText(String.valueOf(integer));
                            messageCountText.setVisibility(View.VISIBLE);
                        } else {
                            messageCountText.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }








    @Override
    protected void onResume() {
        super.onResume();

    }






    /*=============================================================================================
 |                                       onBackPressed()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To go to previous activity
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : none
 |
 |  Returns                 : none
 ==========================================================================================*/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }





    /*=============================================================================================
 |                                   onCreateOptionsMenu()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To inflate or open menu items
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              :
 |        Name             Type                       Description
 |        menu             Menu                       object to hold menu items
 |
 |  Returns                 : boolean
 ==========================================================================================*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_item, menu);
        // The chat and cart items carry custom action views that hold the badge text views.
        final MenuItem messageMenuItem = menu.findItem(R.id.actionChat);
        View countListMessageView = messageMenuItem.getActionView(); // Setting Message Badge

        final MenuItem cartMenuItem = menu.findItem(R.id.actionCart);
        View countListCartView = cartMenuItem.getActionView(); // Setting Cart Badge

        // These assignments are what let the showCartBadge call below attach its observers.
        messageCountText = countListMessageView.findViewById(R.id.messageCountBadge);
        cartCountTxt = countListCartView.findViewById(R.id.cartCountBadge);

        showCartBadge();

        // The framework does not route taps on a custom action view to onOptionsItemSelected, so
        // they are forwarded by hand.
        countListCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(cartMenuItem);
            }
        });

        countListMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(messageMenuItem);
            }
        });

        return true;
    }







    /*=============================================================================================
 |                                   onOptionsItemSelected(MenuItem item)
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To load different activities
 |                            based on menu item selection
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              :
 |        Name             Type                       Description
 |        item             MenuItem                       object to get menu items(e.g. titles)
 |
 |  Returns                 : boolean
 ==========================================================================================*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            // The up arrow in the toolbar behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.actionCart:
                // Cart and chat both require login. Logged-out users are sent to the login screen
                // instead.
                if(!session.isLoggedIn()){
                    //Show login page
                    NavigationUtils.loginActivity(getApplication(), true);
                }else{
                    //Show cart
                    NavigationUtils.cartActivity(getApplication());
                }
                break;

            case R.id.actionChat:
                if(!session.isLoggedIn()){
                    //Show login page
                    NavigationUtils.loginActivity(getApplication(), true);
                }else{
                    //Show shop chat
                    NavigationUtils.chatActivity(getApplication(), "SHOP_CHAT", session.getLocationId(), session.getLocationName());
                }
                break;

            case R.id.actionSearch:
                // Shown under the tag SEARCH in this activity's fragment manager.
                SearchBottomSheetFragment bottomSheetFragment = SearchBottomSheetFragment.getInstance();
                bottomSheetFragment.show(this.getSupportFragmentManager(), "SEARCH");
                break;
        }

        // Every case still ends here, so the returned value comes from the superclass.
        return super.onOptionsItemSelected(item);
    }






    /*=============================================================================================
 |                                   onStart()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To check network state changes
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : none
 |
 |  Returns                 : void
 ==========================================================================================*/
    @Override
    protected void onStart() {
        super.onStart();
        //Network connection
        IntentFilter connectionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onStop. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay symmetric.
        registerReceiver(receiver, connectionFilter);
    }






    /*=============================================================================================
 |                                   onStop()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To stop listening to network changes
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : none
 |
 |  Returns                 : void
 ==========================================================================================*/
    @Override
    protected void onStop() {
        super.onStop();
        //Unregister broadcast receivers
        unregisterReceiver(receiver);
    }






    /*=============================================================================================
 |                                   onNetworkChanged(boolean isConnected)
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To check network disconnection.
 |                            If disconnected, simply redirect
 |                            user to network error page
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              :
 |        Name             Type                       Description
 |        isConnected      boolean                    network is connected/disconnected
 |
 |  Returns                 : void
 ==========================================================================================*/
    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a loss of connectivity is acted on. Regaining it does nothing here.
        if(!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
