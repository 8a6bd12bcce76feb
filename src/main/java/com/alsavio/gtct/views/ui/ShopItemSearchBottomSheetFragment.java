/*
 * Shows a bottom sheet that searches shops or items in the current town. When a result is tapped,
 * it stores the chosen shop in the session and goes to the home screen, and for an item it then
 * opens that item's product screen. Two toggle buttons switch isShop between shop and item mode.
 * Each toggle, a pull-to-refresh, the first display and every non-empty edit of the search field
 * go through reloadItems, which asks ProductViewModel for results and copies them into shopList or
 * itemList. One SearchItemsAdapter holds references to both lists, so showItems only has to set
 * its mode and notify it; limit is shared state that toggles reset to 10 and the first typed query
 * sets to 0.
 */
package com.alsavio.gtct.views.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.SearchBean;
import com.alsavio.gtct.beans.SearchItemsBean;
import com.alsavio.gtct.beans.SearchShopBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.views.adapter.SearchItemsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopItemSearchBottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = "ShopItemSearchBottomSheetFragment";

    private EditText searchEdt;
    private RecyclerView itemRecyclerView;
    private TextView cancelBtn, shopBtn, itemBtn;
    private SwipeRefreshLayout refreshLayout;

    private ProductViewModel productViewModel;

    private List<SearchItemsBean> itemList;
    private List<SearchItemsBean> tempList;

    private List<SearchShopBean> shopList;
    private List<SearchShopBean> tempShopList;

    private SearchItemsAdapter itemAdapter;

    /**
     * isShop starts true, so the first search when the sheet opens is a shop search.
     */
    private boolean isFirstLoad = true, isShop = true;

    /**
     * Passed with every query to the view model: it is 10 at start and after a mode toggle, and 0
     * once a query has been typed (see afterTextChanged).
     */
    private int limit = 10;

    private TextWatcher searchTextWatcher;

    private View view;

    public static ShopItemSearchBottomSheetFragment getInstance() {
        return new ShopItemSearchBottomSheetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop_item_search_bottom_sheet, container, false);

        // Once laid out, keep the sheet open at the full height of its content
        view.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until the view is attached and measured; before that
                // getParent would not yet be the sheet container and getMeasuredHeight would be 0.
                // The cast relies on the parent using CoordinatorLayout.LayoutParams, as it does
                // inside a BottomSheetDialog.
                BottomSheetBehavior behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) ((View) view.getParent())
                        .getLayoutParams()).getBehavior();
                if (behavior != null) {
                    // Not hideable, so dragging the sheet down does not dismiss it.
                    behavior.setHideable(false);
                    behavior.setPeekHeight(view.getMeasuredHeight());
                }
            }
        });

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the non-hideable behavior, touches outside the sheet do not close it; the
        // cancel button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views and lists must exist before the listeners below are attached and before the first
        // query at the end of this method.
        initializeComponent();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                processSearchQuery();
            }
        });

        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field, including the setText("") done by clear(), does not start a
                // search, so the last results stay shown.
                if (!TextUtils.isEmpty(s)) {
                    // Example: after a toggle limit is 10, typing "r" sets it to 0, and later
                    // keystrokes keep it at 0 until a toggle resets it.
                    if (limit == 10) {
                        limit = 0;
                    }

                    // Typed queries are lower-cased and trimmed, while processSearchQuery only
                    // trims.
                    String qry = s.toString().toLowerCase().trim();

                    reloadItems(qry);
                }
            }
        };
        searchEdt.addTextChangedListener(searchTextWatcher);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dropping the adapter makes showItems build a new one next time; the emptied text
                // is ignored by the watcher.
                clear();
            }
        });

        shopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limit and mode are set before processSearchQuery, so the new search runs in shop
                // mode with limit 10.
                limit = 10;
                isShop = true;
                searchEdt.setHint("Search by shop");
                shopBtn.setBackground(getResources().getDrawable(R.drawable.add_request_button_ripple));
                shopBtn.setTextColor(getResources().getColor(R.color.white));
                itemBtn.setBackground(getResources().getDrawable(R.drawable.add_request_outline_button_ripple));
                itemBtn.setTextColor(getResources().getColor(R.color.black));

                processSearchQuery();
            }
        });

        itemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the shop toggle, but switches to item mode before searching.
                limit = 10;
                isShop = false;
                searchEdt.setHint("Search by item");
                itemBtn.setBackground(getResources().getDrawable(R.drawable.add_request_button_ripple));
                itemBtn.setTextColor(getResources().getColor(R.color.white));
                shopBtn.setBackground(getResources().getDrawable(R.drawable.add_request_outline_button_ripple));
                shopBtn.setTextColor(getResources().getColor(R.color.black));

                processSearchQuery();
            }
        });

        // Initial search: the field is empty and the mode is shop, so the query is "a" with limit
        // 10.
        processSearchQuery();
    }

    /**
     * Re-runs the search for the current field text, falling back to "a" when the field is empty.
     * Example: "  Rice " becomes "Rice" with its case kept, and "" becomes "a".
     */
    private void processSearchQuery() {
        String searchQuery = "a";
        if (!TextUtils.isEmpty(searchEdt.getText())) {
            searchQuery = searchEdt.getText().toString().trim();
        }

        reloadItems(searchQuery);
    }

    private void initializeComponent() {
        searchEdt = view.findViewById(R.id.dialogSearchEdt);
        refreshLayout = view.findViewById(R.id.dialogSearchRefreshLayout);
        itemRecyclerView = view.findViewById(R.id.dialogSearchRecyclerView);
        cancelBtn = view.findViewById(R.id.dialogSearchCancelBtn);
        shopBtn = view.findViewById(R.id.searchShopBtn);
        itemBtn = view.findViewById(R.id.searchItemBtn);

        itemRecyclerView.setHasFixedSize(true);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        if (productViewModel == null) {
            if (getActivity() != null) {
                // Scoped to the hosting activity, so the sheet shares the activity's
                // ProductViewModel instance.
                productViewModel = new ViewModelProvider(getActivity()).get(ProductViewModel.class);
            }
        }

        // The adapter is built on these list instances. Later code clears and refills them rather
        // than replacing them, so the adapter always sees the current data.
        itemList = new ArrayList<>();
        tempList = new ArrayList<>();
        shopList = new ArrayList<>();
        tempShopList = new ArrayList<>();
    }

    private void clear() {
        itemAdapter = null;
        searchEdt.setText("");
    }

    private void loadItems() {
        searchEdt.removeTextChangedListener(searchTextWatcher);

        itemList.clear();
        tempList.clear();

        shopList.clear();
        tempShopList.clear();

        List<SearchItemsBean> list = null;
        List<SearchShopBean> shopArrayList = null;

        if (isShop) {
            shopArrayList = SearchBean.getTownAvailableShop();
        } else {
            list = SearchBean.getTownAvailableItems();
        }

        if (isShop && shopArrayList != null && shopArrayList.size() > 0)  {
            Collections.sort(shopArrayList, new SearchShopBean.SortByShop());

            tempShopList.addAll(shopArrayList);

            String key = searchEdt.getText().toString().toLowerCase().trim();

            if (!TextUtils.isEmpty(key)) {
                for (SearchShopBean item : tempShopList) {
                    if (item.getShopName().toLowerCase().trim().contains(key)
                            || item.containSearchKey(key)) {
                        shopList.add(item);
                    }
                }
            } else {
                shopList.addAll(shopArrayList);
            }
        }

        if (!isShop && list != null && list.size() > 0) {
            Collections.sort(list, new SearchItemsBean.SortByItem());

            tempList.addAll(list);

            String key = searchEdt.getText().toString().toLowerCase().trim();

            if (!TextUtils.isEmpty(key)) {
                for (SearchItemsBean item : tempList) {
                    if (item.getProductName().toLowerCase().trim().contains(key)
                            || item.containSearchKey(key)) {
                        itemList.add(item);
                    }
                }
            } else {
                itemList.addAll(list);
            }
        }

        refreshLayout.setRefreshing(false);
        showItems();
    }

    /**
     * Shows the refresh spinner and asks the view model for shops or items matching query under
     * the current limit. It observes the returned LiveData with the view's lifecycle, so
     * deliveries stop once the view is destroyed. Each delivery replaces the matching list's
     * contents, redraws and hides the spinner; a null or empty result leaves that list empty.
     */
    private void reloadItems(String query) {
        refreshLayout.setRefreshing(true);

        if (isShop) {
            productViewModel.getAvailableShopInTownForSearch(query, limit).observe(getViewLifecycleOwner(), new Observer<List<SearchShopBean>>() {
                @Override
                public void onChanged(List<SearchShopBean> shopList) {
                    // The parameter shadows the field, so the qualified this is needed to reach
                    // the adapter-backed list.
                    ShopItemSearchBottomSheetFragment.this.shopList.clear();
                    if (shopList != null && shopList.size() > 0) {
                        ShopItemSearchBottomSheetFragment.this.shopList.addAll(shopList);
                    }

                    showItems();

                    refreshLayout.setRefreshing(false);

                }
            });
        } else {
            productViewModel.getAvailableItemInTownForSearch(query, limit).observe(getViewLifecycleOwner(), new Observer<List<SearchItemsBean>>() {
                @Override
                public void onChanged(List<SearchItemsBean> itemList) {
                    ShopItemSearchBottomSheetFragment.this.itemList.clear();
                    if (itemList != null && itemList.size() > 0) {
                        ShopItemSearchBottomSheetFragment.this.itemList.addAll(itemList);
                    }

                    showItems();

                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Creates the adapter on first use, or after clear() has dropped it, bound to both shared
     * lists. Later calls reuse it, switch it to the current mode and redraw everything.
     */
    private void showItems() {
        if (itemAdapter == null) {
            itemAdapter = new SearchItemsAdapter(shopList, itemList, getActivity().getApplication(), isShop, true);
            // Stable ids have to be set before the adapter is attached to the RecyclerView.
            itemAdapter.setHasStableIds(true);
            itemRecyclerView.setAdapter(itemAdapter);
            itemAdapter.setOnClickListener(new SearchItemsAdapter.OnClickListener() {
                @Override
                public void onClick(SearchShopBean shop, SearchItemsBean item, boolean isShopClick) {
                    // A shop tap selects that shop. An item tap selects the item's shop and then
                    // opens the item's product screen after the home screen.
                    if (isShopClick) {
                        LocationBean location = new LocationBean();
                        location.setLocationId(shop.getShopId());
                        location.setLocationName(shop.getShopName());
                        location.setDeliveryType(shop.getDeliveryType());

                        SessionManager.getInstance(getActivity().getApplication()).setShop(location);
                        NavigationUtils.homeFromDashboardActivity(getActivity().getApplication());
                    } else {
                        LocationBean location = new LocationBean();
                        location.setLocationId(item.getShopId());
                        location.setLocationName(item.getShopName());
                        location.setDeliveryType(item.getDeliveryType());

                        SessionManager.getInstance(getActivity().getApplication()).setShop(location);
                        NavigationUtils.homeFromDashboardActivity(getActivity().getApplication());
                        NavigationUtils.productActivity(getActivity().getApplication(),
                                "SUB_CATEGORY_TYPE", item.getProductName(), item.getSubCategoryId(), item.getId());
                    }

                    // Reset before dismissing, so the field is empty and the adapter is rebuilt if
                    // this fragment is shown again.
                    clear();
                    dismiss();
                }
            });
        }

        // The mode is set on every call because the adapter may have been built while the other
        // mode was active.
        itemAdapter.setShop(isShop);
        itemAdapter.notifyDataSetChanged();
    }
}
