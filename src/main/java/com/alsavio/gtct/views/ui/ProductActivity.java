/*
 * Shows a product list for one category, sub-category, brand or location offer, chosen by the
 * intent extras, with swipe-to-refresh, a filter dialog and cart and chat badges in the toolbar.
 * onCreate reads the extras, initComponents builds views and seeds the CommonViewModel, and
 * loadProducts observes the matching ProductViewModel LiveData. Each emission goes through
 * processData, which keeps an unfiltered copy in tempProductList, rebuilds the brand and
 * sub-category options, and calls processFilter, which writes the visible subset into productList
 * for showProducts. The filter dialog's callbacks re-run processFilter or restore the full list.
 */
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
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CommonFilterBean;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.views.adapter.ItemsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements the network listener so the receiver created below can report connectivity changes
 * back to this activity.
 */
public class ProductActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener{

    private static final String TAG = ProductActivity.class.getSimpleName();

    private CardView productFilterBtn;
    private TextView filterCountTxt;

    private LinearLayout comingSoonCont;
    private RecyclerView productRecyclerView;
    private LinearLayoutManager productLayoutManger;
    private RecyclerView.Adapter productAdapter;

    /**
     * The list the adapter displays; processFilter and clearFilter clear and refill it rather than
     * replacing it.
     */
    private List<ProductBean> productList;
    /**
     * Unfiltered copy of the last loaded products; every filter pass starts again from this list.
     */
    private List<ProductBean> tempProductList;
    /**
     * Distinct sub-categories and brands found in the loaded products, refilled in place by
     * processData and handed to CommonViewModel once in initComponents.
     */
    private List<CommonFilterBean> subCategoryCommonList;
    private List<CommonFilterBean> brandCommonList;

    private ProductViewModel productViewModel;
    private CommonViewModel commonViewModel;
    private SessionManager session;
    private SwipeRefreshLayout refreshLayout;

    private TextView cartCountTxt, messageCountText;

    private boolean loading = true;
    private boolean isFirst = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    private String titleName,currency,idType;
    private int id,searchId;
    private double minPrice, maxPrice;

    /**
     * Selected ids for filtering; an empty set means no restriction on that field in
     * processFilter.
     */
    private Set<Integer> selectedSubCategoryList;
    private Set<Integer> selectedBrandList;

    /**
     * Registered in onStart and unregistered in onStop, so it only delivers changes while the
     * activity is visible.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // Extras are read only when ID_TYPE is present; otherwise idType stays null and titleName
        // falls back to the app name. This must run before initComponents, which builds the title
        // from titleName.
        if(getIntent().getExtras() != null && getIntent().hasExtra("ID_TYPE")){
            idType = getIntent().getExtras().getString("ID_TYPE");
            titleName = getIntent().getExtras().getString("TITLE_NAME");
            id = getIntent().getExtras().getInt("ID");
            searchId = getIntent().getExtras().getInt("PRODUCT_ID");
        }

        initComponents();

        loadProducts();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProducts();
            }
        });

        productFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterDialog filterDialog = FilterDialog.getInstance();
                filterDialog.show(getSupportFragmentManager(), "Filter");
                filterDialog.setOnClickListener(new FilterDialog.OnClickListener() {
                    @Override
                    public void appliedFilter() {

                        // The badge count is the sum of both selected-set sizes plus one for a
                        // narrowed price range, so the two assignments add to the same total
                        // either way.
                        int selectedSubCategoryCount = selectedBrandList.size();
                        int selectedBrandCount = selectedSubCategoryList.size();
                        // These locals shadow the minPrice and maxPrice fields; they are only read
                        // here for counting, and processFilter reloads the fields from the view
                        // model.
                        double minPrice = commonViewModel.getPriceFilterMin();
                        double maxPrice = commonViewModel.getPriceFilterMax();

                        // A narrowed price range counts as one active filter
                        if((minPrice > (currency.equalsIgnoreCase("INR") ? 0 : 0.1)) || (maxPrice < 75000)){
                            // Example: currency USD, min raised from 0.1 to 100, two
                            // sub-categories and one brand selected gives 2 + 1 + 1 = 4, shown as
                            // "(4)".
                            selectedSubCategoryCount = selectedSubCategoryCount + 1;
                        }

                        int filterCount = selectedBrandCount + selectedSubCategoryCount;

                        // With nothing selected and the default price range, the count is 0 and
                        // the label is emptied rather than showing "(0)".
                        String finalCount = (filterCount > 0) ? "("+filterCount+")" : "";

                        filterCountTxt.setText(finalCount);

                        processFilter();
                    }

                    @Override
                    public void clearFilter() {
                        filterCountTxt.setText("");

                        // Resets the price range to the same defaults initComponents uses, so the
                        // next appliedFilter count does not include price.
                        minPrice = currency.equalsIgnoreCase("INR") ? 0 : 0.1;
                        maxPrice = 75000;

                        commonViewModel.setPriceFilterMin(minPrice);
                        commonViewModel.setPriceFilterMax(maxPrice);

                        // Restores the full list directly from tempProductList instead of running
                        // processFilter, then refreshes the view.
                        productList.clear();
                        productList.addAll(tempProductList);

                        showProducts();
                    }
                });
            }
        });
    }


    private void initComponents() {
        if(productViewModel == null){
            productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        }

        if(commonViewModel == null){
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }
        session = SessionManager.getInstance(getApplication());
        currency = session.getCurrency();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Html.fromHtml renders the <small> tag, so the title appears in a smaller font.
        setTitle(Html.fromHtml("<small>" + (titleName != null ? titleName : getResources().getString(R.string.app_name)) + "</small>"));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = findViewById(R.id.productRefresh);
        productFilterBtn = findViewById(R.id.productFilterBtn);
        filterCountTxt = findViewById(R.id.productFilterCount);

        productRecyclerView = findViewById(R.id.productRecyclerView);
        comingSoonCont = findViewById(R.id.comingSoonCont);

        productRecyclerView.setHasFixedSize(true);

        // Uses the application context for the layout manager; the list is vertical and not
        // reversed.
        productLayoutManger = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        productRecyclerView.setLayoutManager(productLayoutManger);

        productList = new ArrayList<>();
        tempProductList = new ArrayList<>();

        subCategoryCommonList = new ArrayList<>();
        brandCommonList = new ArrayList<>();

        selectedSubCategoryList = new HashSet<>();
        selectedBrandList = new HashSet<>();

        // The view model receives these collections here, and processData later clears and refills
        // the option lists in place rather than assigning new ones.
        commonViewModel.setSubCategoryList(subCategoryCommonList);
        commonViewModel.setBrandList(brandCommonList);

        commonViewModel.setSelectedSubCategoryList(selectedSubCategoryList);
        commonViewModel.setSelectedBrandList(selectedBrandList);

        // Default price range: 0 for INR, 0.1 for other currencies, with 75000 as the top.
        // processFilter treats a top of 75000 as having no upper limit.
        minPrice = currency.equalsIgnoreCase("INR") ? 0 : 0.1;
        maxPrice = 75000;

        commonViewModel.setPriceFilterMin(minPrice);
        commonViewModel.setPriceFilterMax(maxPrice);

        // The badge TextViews are only assigned in onCreateOptionsMenu, so while they are null
        // this call observes nothing; onCreateOptionsMenu calls it again once they exist.
        showCartBadge();
    }

    private void loadProducts() {
        // The spinner shown here is hidden at the end of processData, and the filter button stays
        // hidden until data arrives.
        refreshLayout.setRefreshing(true);

        productFilterBtn.setVisibility(View.GONE);

        // idType picks which ProductViewModel source to observe; category, brand and sub-category
        // use the id extra, while offers ignore it.
        if("CATEGORY_TYPE".equalsIgnoreCase(idType)){
            productViewModel.getProductByCategory(id).observe(this, new Observer<List<ProductBean>>() {
                @Override
                public void onChanged(List<ProductBean> productBeans) {
                    processData(productBeans);
                }
            });
        }else if("OFFER_TYPE".equalsIgnoreCase(idType)){
            productViewModel.getOfferByLocation().observe(this, new Observer<List<ProductBean>>() {
                @Override
                public void onChanged(List<ProductBean> productBeans) {
                    processData(productBeans);
                }
            });
        }else if("BRAND_TYPE".equalsIgnoreCase(idType)){
            productViewModel.getProductByBrand(id).observe(this, new Observer<List<ProductBean>>() {
                @Override
                public void onChanged(List<ProductBean> productBeans) {
                    processData(productBeans);
                }
            });
        }else if("SUB_CATEGORY_TYPE".equalsIgnoreCase(idType)){
            productViewModel.getProductBySubCategory(id).observe(this, new Observer<List<ProductBean>>() {
                @Override
                public void onChanged(List<ProductBean> productBeans) {
                    processData(productBeans);
                }
            });
        }
    }

    /**
     * Called on every emission from the observed LiveData, and also after a swipe refresh re-runs
     * loadProducts.
     */
    private void processData(List<ProductBean> productBeans) {

        productList.clear();
        tempProductList.clear();

        if (productBeans != null && productBeans.size() > 0) {

            // Only offer lists are re-sorted, using the priority comparator; the incoming list is
            // sorted in place.
            if("OFFER_TYPE".equalsIgnoreCase(idType)) {
                Collections.sort(productBeans, new ProductBean.SortByPriority());
            }

            // Move the searched product to the top of the list
            if(searchId > 0){
                // The loop stops on the first match, leaving selectedIndex at its position.
                // Example: with ids [7, 9, 42] and searchId 42, it ends at 2, and 42 moves to the
                // front. If nothing matches, selectedIndex ends equal to size() and the guard
                // below skips the move.
                Iterator<ProductBean> iterator = productBeans.iterator();
                int selectedIndex = 0;
                while(iterator.hasNext() && iterator.next().getId() != searchId){
                    selectedIndex++;
                }

                if(selectedIndex < productBeans.size()){
                    ProductBean selectedProduct = productBeans.get(selectedIndex);
                    productBeans.remove(selectedIndex);
                    productBeans.add(0, selectedProduct);
                }
            }

            // tempProductList is filled from productList before any filtering, so it holds the
            // complete, ordered result.
            productList.addAll(productBeans);
            tempProductList.addAll(productList);

            // The filter button is shown only when there is at least one product to filter.
            productFilterBtn.setVisibility(View.VISIBLE);

        }else{
            productFilterBtn.setVisibility(View.GONE);
        }

        subCategoryCommonList.clear();
        brandCommonList.clear();

        // HashSet.add returns false for an id already seen, so each id yields one option, named
        // after the first product that carries it. Example: products with brand ids 3, 5, 3 yield
        // options 3 and 5.
        Set<Integer> subCategorySet = new HashSet<>();
        Set<Integer> brandListSet = new HashSet<>();

        for (ProductBean o : productList) {
            if (subCategorySet.add(o.getSubCategoryId())) {
                CommonFilterBean subCategoryBean = new CommonFilterBean();
                subCategoryBean.setId(o.getSubCategoryId());
                subCategoryBean.setName(o.getSubCategoryName());
                subCategoryCommonList.add(subCategoryBean);
            }

            if (brandListSet.add(o.getBrandId())) {
                CommonFilterBean brandBean = new CommonFilterBean();
                brandBean.setId(o.getBrandId());
                brandBean.setName(o.getBrandName());
                brandCommonList.add(brandBean);
            }
        }

        // Re-applies whatever selections and price range are current, so refreshed data keeps the
        // user's filter.
        processFilter();

        refreshLayout.setRefreshing(false);
    }


    private void showProducts() {
        // Swaps between the list and the coming-soon panel depending on whether any product passed
        // the filter.
        if (productList.size() > 0) {
            comingSoonCont.setVisibility(View.GONE);
            productRecyclerView.setVisibility(View.VISIBLE);
        } else {
            productRecyclerView.setVisibility(View.GONE);
            comingSoonCont.setVisibility(View.VISIBLE);
        }

        // The adapter is created only once, on the first call, with productList. Later calls only
        // notify it after productList has been changed in place.
        if (productAdapter == null) {
            productAdapter = new ItemsAdapter(productList, getApplication());
            productAdapter.setHasStableIds(true);
            productRecyclerView.setAdapter(productAdapter);
        }

        productAdapter.notifyDataSetChanged();
    }


    private void pagination(){
    }

    /**
     * Reads the price range from the view model each time, because the filter dialog changes it
     * there rather than in this activity.
     */
    private void processFilter(){
        productList.clear();

        minPrice = commonViewModel.getPriceFilterMin();
        maxPrice = commonViewModel.getPriceFilterMax();

        for (ProductBean product : tempProductList){
            boolean selectedBrand = (selectedBrandList.size() == 0 || selectedBrandList.contains(product.getBrandId()));
            boolean selectedSubCategory = (selectedSubCategoryList.size() == 0 || selectedSubCategoryList.contains(product.getSubCategoryId()));

            // A max price of 75000 means no upper bound
            if(selectedSubCategory && selectedBrand && ((product.getSalesRate() >= minPrice && product.getSalesRate() <= maxPrice) || (maxPrice == 75000 && product.getSalesRate() > 75000))){
                productList.add(product);
            }
        }

        showProducts();
    }

    private void showCartBadge() {
        // Badges are observed only for a logged-in session whose badge views have already been
        // bound.
        if (SessionManager.getInstance(getApplication()).isLoggedIn()) {
                if (commonViewModel != null && cartCountTxt != null && messageCountText != null) {

                    commonViewModel.getCartCount().observe(ProductActivity.this, new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            // A null or zero count hides the badge instead of showing "0".
                            if (integer != null && integer > 0) {
                                cartCountTxt.setText(String.valueOf(integer));
                                cartCountTxt.setVisibility(View.VISIBLE);
                            } else {
                                cartCountTxt.setVisibility(View.GONE);
                            }
                        }
                    });

                    commonViewModel.getMessageCount().observe(ProductActivity.this, new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer messageCount) {
                            if (messageCount != null && messageCount > 0) {
                                messageCountText.setText(String.valueOf(messageCount));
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


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_item, menu);

        final MenuItem chatItem = menu.findItem(R.id.actionChat);
        final MenuItem cartItem = menu.findItem(R.id.actionCart);
        // The cart and chat items use custom action views, which receive the clicks themselves.
        // The listeners below forward those clicks to onOptionsItemSelected so both paths share
        // one handler.
        View chatActionView = chatItem.getActionView();
        View cartActionView = cartItem.getActionView();

        // Binding the badge views before showCartBadge lets its null check pass, so the count
        // observers are attached at this point.
        messageCountText = chatActionView.findViewById(R.id.messageCountBadge);
        cartCountTxt = cartActionView.findViewById(R.id.cartCountBadge);

        showCartBadge();

        cartActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(cartItem);
            }
        });

        chatActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(chatItem);
            }
        });

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.actionCart:
                // Cart and chat both send a guest to the login screen instead of opening the
                // target screen.
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                }else {
                    NavigationUtils.cartActivity(getApplication());
                }
                break;

            case R.id.actionChat:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                }else {
                    // Opens a shop chat scoped to the session's current location id and name.
                    NavigationUtils.chatActivity(getApplication(), "SHOP_CHAT", session.getLocationId(),session.getLocationName());
                }
                break;

            case R.id.actionSearch:
                SearchBottomSheetFragment searchBottomSheet = SearchBottomSheetFragment.getInstance();
                searchBottomSheet.show(getSupportFragmentManager(),"SEARCH");
                break;

            case android.R.id.home:
                // The toolbar up arrow behaves the same as the back button.
                this.onBackPressed();
                break;

            default:
                break;
        }
        // Every case falls through to the superclass result, whether or not the item was handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for the system connectivity broadcast; each registration here is matched by the
        // unregister in onStop.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws, so this depends on the matching
        // registration in onStart.
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a lost connection acts; regaining the connection does nothing here.
        if(!isConnected){
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
