/*
 * Shows a search bottom sheet that asks the activity-scoped ProductViewModel for matching items
 * and lists them in a RecyclerView. onViewCreated binds the views and wires the refresh,
 * text-change and cancel listeners, then runs a first search for "a". Each view-model search goes
 * through reloadItems, which refills the itemList field in place and hands it to showItems.
 * showItems builds the adapter once over that same list and only notifies it on later calls.
 * Tapping an item opens the product screen, then clears the sheet and dismisses it.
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
import com.alsavio.gtct.beans.SearchBean;
import com.alsavio.gtct.beans.SearchItemsBean;
import com.alsavio.gtct.beans.SearchShopBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.views.adapter.SearchItemsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchBottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = SearchBottomSheetFragment.class.getSimpleName();

    /**
     * Created lazily by showItems and set back to null by clear, so the next showItems builds a
     * fresh adapter.
     */
    private SearchItemsAdapter itemAdapter;

    private View view;

    private EditText searchEdt;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView itemRecyclerView;
    private TextView cancelBtn;

    private ProductViewModel productViewModel;

    /**
     * The list the adapter displays; it is always cleared and refilled in place rather than
     * replaced, because the adapter keeps this exact reference.
     */
    private List<SearchItemsBean> itemList;
    /**
     * Scratch copy of the sorted shop items that loadItems filters into itemList.
     */
    private List<SearchItemsBean> tempList;

    private boolean isFirstLoad = true;
    /**
     * Sent with every search request; starts at 10 and is switched to 0 by the first non-empty
     * edit, after which every search, refresh included, sends 0.
     */
    private int limit = 10;
    /**
     * Held in a field so loadItems can detach the same listener instance from the search box.
     */
    private TextWatcher searchTextWatcher;

    public static SearchBottomSheetFragment getInstance(){
        return new SearchBottomSheetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom bottom sheet theme; setStyle must run before the dialog is created,
        // which is why it sits in onCreate.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_bottom_sheet, container, false);

        // Deferred with post so it runs after the sheet is laid out: only then does the view have
        // its parent container and a measured height.
        view.post(new Runnable() {
            @Override
            public void run() {
                View bottomSheet = (View)view.getParent();
                // The view's parent is the bottom sheet container inside a CoordinatorLayout, so
                // its layout params carry the BottomSheetBehavior.
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).getBehavior();
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setHideable(false);
                    // Peek height equals the content height, so the sheet opens fully expanded,
                    // and with hiding off it cannot be swiped away.
                    bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
                }
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the sheet; the cancel button is the way out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        initializeComponent();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty search box falls back to the same "a" query used for the first load.
                String query = "a";
                if(!TextUtils.isEmpty(searchEdt.getText())) {
                    query = searchEdt.getText().toString().trim();
                }
                reloadItems(query);
            }
        });

        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the box, including the setText("") in clear,
                // keeps the last results on screen.
                if(!TextUtils.isEmpty(s)){
                    // One-way switch: for example the first typed letter turns limit 10 into 0,
                    // and later edits leave it at 0.
                    if(limit == 10){
                        limit = 0;
                    }
                    // Lower-cased and trimmed here, while the refresh path only trims the query.
                    String query = s.toString().toLowerCase().trim();
                    reloadItems(query);
                }
            }
        };

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear runs after dismiss; it resets the text and drops the adapter so a reopened
                // sheet starts empty.
                dismiss();
                clear();
            }
        });

        searchEdt.addTextChangedListener(searchTextWatcher);

        reloadItems("a");
    }

    private void initializeComponent(){
        searchEdt = view.findViewById(R.id.dialogSearchEdt);
        refreshLayout = view.findViewById(R.id.dialogSearchRefreshLayout);
        itemRecyclerView = view.findViewById(R.id.dialogSearchRecyclerView);
        cancelBtn = view.findViewById(R.id.dialogSearchCancelBtn);

        itemRecyclerView.setHasFixedSize(true);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The view model comes from the host activity, so this sheet shares its ProductViewModel
        // instance with the activity and its other fragments; it stays null if the fragment has no
        // activity yet.
        if(productViewModel == null){
            if(getActivity() != null) {
                productViewModel = new ViewModelProvider(getActivity()).get(ProductViewModel.class);
            }
        }

        itemList = new ArrayList<>();
        tempList = new ArrayList<>();
    }

    private void clear(){
        itemAdapter = null;
        searchEdt.setText("");
    }

    private void loadItems(){
        // Detaches the search listener before reading the box, so filtering here triggers no
        // network search.
        searchEdt.removeTextChangedListener(searchTextWatcher);
        itemList.clear();
        tempList.clear();
        List<SearchItemsBean> searchItemsBeans = SearchBean.getShopAvailableItems();
        if(searchItemsBeans != null && searchItemsBeans.size() > 0){
            Collections.sort(searchItemsBeans, new SearchItemsBean.SortByItem());
            tempList.addAll(searchItemsBeans);
            String query = searchEdt.getText().toString().toLowerCase().trim();
            if(!TextUtils.isEmpty(query)) {
                for(SearchItemsBean itemsBean : tempList){
                    // An item matches when its lower-cased name contains the query or its own
                    // search keys match it, e.g. query "rice" matches "Basmati Rice".
                    if(itemsBean.getProductName().toLowerCase().trim().contains(query) || itemsBean.containSearchKey(query)){
                        itemList.add(itemsBean);
                    }
                }
            }else{
                itemList.addAll(searchItemsBeans);
            }
        }
        // Stops the spinner in both cases, including when there are no shop items and the list is
        // shown empty.
        refreshLayout.setRefreshing(false);
        showItems();
    }

    private void reloadItems(String query){
        refreshLayout.setRefreshing(true);
        // Observed with the view lifecycle owner, so results stop arriving once the sheet's view
        // is destroyed.
        productViewModel.getAvailableItemForSearch(query, limit).observe(getViewLifecycleOwner(), new Observer<List<SearchItemsBean>>() {
            @Override
            public void onChanged(List<SearchItemsBean> searchItemsBeans) {
                itemList.clear();
                // A null or empty result leaves itemList empty, and the list then shows nothing.
                if(searchItemsBeans != null && searchItemsBeans.size() > 0){
                    itemList.addAll(searchItemsBeans);
                }
                showItems();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void showItems(){
        if(itemAdapter == null){
            itemAdapter = new SearchItemsAdapter(null, itemList, getActivity().getApplication(), false, true);
            // Stable ids must be switched on before setAdapter, since RecyclerView refuses the
            // change once the adapter has observers.
            itemAdapter.setHasStableIds(true);
            itemRecyclerView.setAdapter(itemAdapter);
            itemAdapter.setOnClickListener(new SearchItemsAdapter.OnClickListener() {
                @Override
                public void onClick(SearchShopBean shopBean, SearchItemsBean itemBean, boolean isFavourite) {
                    // Opens the product screen for the tapped item, passing its name, sub-category
                    // id and item id under the sub-category type.
                    NavigationUtils.productActivity(getActivity().getApplication(), "SUB_CATEGORY_TYPE", itemBean.getProductName(), itemBean.getSubCategoryId(), itemBean.getId());
                    clear();
                    dismiss();
                }
            });
        }
        // Runs on every call, so a newly created adapter and an existing one both redraw from
        // itemList.
        itemAdapter.notifyDataSetChanged();
    }
}
