/*
 * Shows a bottom sheet listing the products from the activity-scoped ProductViewModel, with a
 * search box that filters them by code or name. tempList keeps the full sorted list and itemList
 * holds what is shown. The search watcher rebuilds itemList from tempList, and showItems refreshes
 * the single adapter built over it. Picking an item hands it to the registered OnClickListener and
 * dismisses the sheet. clear drops the adapter, so a later showItems builds a new one.
 */
package com.alsavio.gtct.views.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.SearchItemsBean;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.views.adapter.SearchItemsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemsBottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = "ItemsBottomSheetFragment";
    private View view;
    private ProductViewModel productViewModel;
    private EditText searchEdt;
    private RecyclerView itemRecyclerView;
    private TextView cancelBtn;
    private SearchItemsAdapter itemAdapter;
    /**
     * Set by the caller and may stay null, in which case a pick only dismisses the sheet.
     */
    private OnClickListener onClickListener;
    /**
     * tempList is the full sorted result from the view model; itemList is the filtered subset the
     * adapter displays.
     */
    private List<SearchItemsBean> itemList, tempList;


    public static ItemsBottomSheetFragment getInstance() {
        return new ItemsBottomSheetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_items_bottom_sheet, container, false);
        // Posted so it runs after layout, when the sheet's parent exists and the view has a
        // measured height; the parent must carry CoordinatorLayout params.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
                if (behavior != null) {
                    behavior.setHideable(false);
                    // A peek height equal to the whole content opens the sheet fully, and with
                    // hiding off it cannot be swiped away.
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
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initializeComponent();
        loadItems();

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Until loadItems first calls showItems, the adapter is null and typing does
                // nothing; the same guard skips the empty text set by clear.
                if (tempList != null && itemAdapter != null) {
                    if (editable.toString().trim().length() > 0) {
                        itemList.clear();
                        for (SearchItemsBean bean : tempList) {
                            // Case-insensitive substring match on the trimmed query: with "ab",
                            // both code XAB1 and name Tablet match. A null code falls back to the
                            // name alone, which is read without a null check.
                            if ((bean.getProductCode() != null &&
                                    bean.getProductCode().toLowerCase().trim().contains(editable.toString().toLowerCase().trim()))
                                    || bean.getProductName().toLowerCase().trim().contains(editable.toString().toLowerCase().trim())) {
                                itemList.add(bean);
                            }
                        }
                        showItems();
                    } else {
                        // A blank query restores the whole list.
                        itemList.clear();
                        itemList.addAll(tempList);
                        showItems();
                    }
                }
            }
        });

        // clear sets itemAdapter to null before emptying the search text, so the watcher call it
        // triggers does no filtering.
        cancelBtn.setOnClickListener(view1 -> {
            dismiss();
            clear();
        });
    }

    private void initializeComponent() {
        searchEdt = view.findViewById(R.id.dialogItemSearchEdt);
        itemRecyclerView = view.findViewById(R.id.dialogItemsRecyclerView);
        cancelBtn = view.findViewById(R.id.dialogItemsCancelBtn);

        itemRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Scoped to the activity, so this is the same instance other owners in that activity get;
        // without an activity it stays null.
        if (productViewModel == null && getActivity() != null) {
            productViewModel = new ViewModelProvider(getActivity()).get(ProductViewModel.class);
        }
        itemList = new ArrayList<>();
        tempList = new ArrayList<>();
    }

    private void clear() {
        itemAdapter = null;
        searchEdt.setText("");
    }

    private void loadItems() {
        // Observed with the view lifecycle, so updates stop when the sheet's view is destroyed;
        // each emission replaces both lists.
        productViewModel.getAllProductsForSearch().observe(getViewLifecycleOwner(), searchItemsBeanList -> {
            itemList.clear();
            tempList.clear();
            if (searchItemsBeanList != null && searchItemsBeanList.size() > 0) {
                // Sorts the emitted list in place before copying it into both lists.
                Collections.sort(searchItemsBeanList, new SearchItemsBean.SortByItem());
                itemList.addAll(searchItemsBeanList);
                tempList.addAll(searchItemsBeanList);
            }
            // Called even for null or empty data, so the adapter still gets built and an empty
            // list is shown.
            showItems();
        });
    }

    /**
     * Builds the adapter once and afterwards only notifies it; filtering changes itemList in place
     * rather than supplying a new list.
     */
    private void showItems() {
        if (itemAdapter == null) {
            itemAdapter = new SearchItemsAdapter(null, itemList, getActivity().getApplication(), false, false);
            itemAdapter.setHasStableIds(true);
            itemRecyclerView.setAdapter(itemAdapter);
            // Only the item bean is forwarded; the shop bean and stock flag the adapter passes are
            // ignored.
            itemAdapter.setOnClickListener((shopBean, itemBean, isThisOutOfStock) -> {
                if (onClickListener != null) {
                    onClickListener.onClick(itemBean);
                }
                dismiss();
                clear();
            });
        }
        itemAdapter.notifyDataSetChanged();
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the product the user tapped; it is called before the sheet dismisses itself.
     */
    public interface OnClickListener {
        public void onClick(SearchItemsBean searchItemsBean);
    }
}
