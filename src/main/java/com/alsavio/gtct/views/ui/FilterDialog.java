/*
 * Presents a modal filter over sub-categories, brands and a price range, keeping its committed
 * state in the activity-scoped CommonViewModel. initComponents loads lists, current selections and
 * price bounds from the view model, copies the selections into working sets that the list adapters
 * edit, and builds the two price spinners. Each spinner change updates priceMin or priceMax and
 * rebuilds both spinners, so minimum choices stay below the maximum and maximum choices stay above
 * the minimum. Apply writes the prices and copies the working sets into the view model's sets;
 * Clear resets prices to defaults and empties the sets; Close and Cancel discard edits. The host
 * hears of Apply or Clear through OnClickListener.
 */
package com.alsavio.gtct.views.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CommonFilterBean;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.views.adapter.CommonFilterDialogAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterDialog extends DialogFragment {

    private static final String TAG = FilterDialog.class.getSimpleName();
    private static final String SUB_CATEGORY_LIST = "SUB_CATEGORY_LIST";
    private static final String BRAND_LIST = "BRAND_LIST";
    private static final String SELECTED_BRAND_LIST = "SUB_CATEGORY_LIST";

    private RecyclerView brandRecyclerView;
    private CommonFilterDialogAdapter brandAdapter;
    private RecyclerView subCategoryRecyclerView;
    private CommonFilterDialogAdapter subCategoryAdapter;
    private List<CommonFilterBean> subCategoryList;
    private List<CommonFilterBean> brandList;
    /**
     * Working copies edited by the adapters while the dialog is open. Only Apply copies them into
     * the committed sets, so closing or cancelling leaves the view model's selection as it was.
     */
    private Set<Integer> tempSelectedSubCategoryList;
    private Set<Integer> tempSelectedBrandList;
    /**
     * Sets obtained from the view model and changed in place by Apply and Clear rather than
     * replaced.
     */
    private Set<Integer> selectedSubCategoryList;
    private Set<Integer> selectedBrandList;
    private String currency;
    private String currencySymbol;
    /**
     * Working price bounds that reach the view model only on Apply.
     */
    private double priceMin;
    private double priceMax;
    private TextView priceMinValTxt;
    private TextView priceMaxValTxt;
    private TextView closeBtn;
    private CommonViewModel commonViewModel;
    private Spinner priceMinSpinner;
    private Spinner priceMaxSpinner;
    /**
     * Fixed price steps. priceMinList and priceMaxList are label lists rebuilt from these steps
     * and shared with their adapters, so they are cleared and refilled rather than reassigned.
     */
    private List<Double> pricesList;
    private List<String> priceMinList;
    private List<String> priceMaxList;
    private ArrayAdapter<String> priceMinAdapter;
    private ArrayAdapter<String> priceMaxAdapter;
    // Listener
    private OnClickListener onClickListener;

    /**
     * Host callback. appliedFilter fires after Apply has written the new state, and clearFilter
     * fires after Clear has reset it; both fire before the dialog is dismissed.
     */
    public interface OnClickListener {
        void appliedFilter();

        void clearFilter();
    }

    public FilterDialog() {
        // Required empty public constructor
    }

    /**
     * Non-cancelable, so the back key does not dismiss it; it closes through its own buttons.
     */
    public static FilterDialog getInstance() {
        FilterDialog fragment = new FilterDialog();
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_filter, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A transparent window background means only the inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponents must run first, because the filter lists below need the recycler views,
        // lists and working sets it sets up.
        initComponents(view);
        // Other operation
        showSubCategoryFilter();
        showBrandFilter();
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });
        view.findViewById(R.id.dialogFilterCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });
        view.findViewById(R.id.dialogFilterApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonViewModel.setPriceFilterMin(priceMin);
                commonViewModel.setPriceFilterMax(priceMax);
                // Clearing before addAll removes ids the user unticked, so the view model's sets
                // end up equal to the working copies.
                selectedSubCategoryList.clear();
                selectedBrandList.clear();
                selectedSubCategoryList.addAll(tempSelectedSubCategoryList);
                selectedBrandList.addAll(tempSelectedBrandList);
                if (onClickListener != null)
                    onClickListener.appliedFilter();
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });
        view.findViewById(R.id.dialogFilterClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These match the ends of the price steps: 0.00 for INR or 0.10 otherwise, and
                // 75000 as the top step.
                commonViewModel.setPriceFilterMin(currency.equalsIgnoreCase("INR") ? 0.00 : 0.10);
                commonViewModel.setPriceFilterMax(75000.00);
                selectedSubCategoryList.clear();
                selectedBrandList.clear();
                if (onClickListener != null)
                    onClickListener.clearFilter();
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });
    }

    /**
     * Initialize all class component
     */
    private void initComponents(View view) {
        // Scoped to the activity, so state written here is visible to the host screen through the
        // same CommonViewModel.
        if (commonViewModel == null)
            commonViewModel = new ViewModelProvider(getActivity()).get(CommonViewModel.class);
        SessionManager sessionManager = SessionManager.getInstance(getActivity().getApplication());
        currency = sessionManager.getCurrency();
        currencySymbol = sessionManager.getCurrencySymbol();
        brandList = commonViewModel.getBrandList();
        subCategoryList = commonViewModel.getSubCategoryList();
        selectedSubCategoryList = commonViewModel.getSelectedSubCategoryList();
        selectedBrandList = commonViewModel.getSelectedBrandList();
        priceMin = commonViewModel.getPriceFilterMin();
        priceMax = commonViewModel.getPriceFilterMax();
        closeBtn = view.findViewById(R.id.dialogFilterClose);

        priceMinSpinner = view.findViewById(R.id.dialogFilterPriceMinSpinner);
        priceMaxSpinner = view.findViewById(R.id.dialogFilterPriceMaxSpinner);

        subCategoryRecyclerView = view.findViewById(R.id.dialogFilterSubCategoryList);
        subCategoryRecyclerView.setNestedScrollingEnabled(false);
        subCategoryRecyclerView.setHasFixedSize(true);
        subCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(
                getActivity().getApplicationContext(),
                LinearLayoutManager.VERTICAL, false
        ));

        brandRecyclerView = view.findViewById(R.id.dialogFilterBrandList);
        brandRecyclerView.setNestedScrollingEnabled(false);
        brandRecyclerView.setHasFixedSize(true);
        brandRecyclerView.setLayoutManager(new LinearLayoutManager(
                getActivity().getApplicationContext(),
                LinearLayoutManager.VERTICAL, false
        ));

        priceMinList = new ArrayList<>();
        priceMaxList = new ArrayList<>();
        pricesList = new ArrayList<>();
        // Non-INR currencies get two fractional steps placed before 0.00, so their order starts
        // 0.10, 0.50, 0.00, 50; the INR list starts at 0.00.
        if (!currency.equalsIgnoreCase("INR")) {
            pricesList.add(0.10);
            pricesList.add(0.50);
        }
        pricesList.add(0.00);
        pricesList.add(50.00);
        pricesList.add(100.00);
        pricesList.add(250.00);
        pricesList.add(500.00);
        pricesList.add(1000.00);
        pricesList.add(2000.00);
        pricesList.add(3000.00);
        pricesList.add(4000.00);
        pricesList.add(5000.00);
        pricesList.add(15000.00);
        pricesList.add(25000.00);
        pricesList.add(35000.00);
        pricesList.add(50000.00);
        pricesList.add(75000.00);

        // These are copies, not references, so adapter edits touch only them until Apply.
        tempSelectedSubCategoryList = new HashSet<>();
        tempSelectedBrandList = new HashSet<>();
        tempSelectedSubCategoryList.addAll(selectedSubCategoryList);
        tempSelectedBrandList.addAll(selectedBrandList);

        // Other method call
        showMinPriceSpinner();
        showMaxPriceSpinner();
        reloadMaxAndMinSpinner();
    }

    /**
     * The spinner delivers an onItemSelected call when it is first populated. This flag drops that
     * one call so it does not replace the priceMin loaded from the view model.
     */
    boolean isMinFirstLoad = true;

    /**
     * Show min price spinner
     */
    private void showMinPriceSpinner() {
        priceMinAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, priceMinList);
        priceMinAdapter.setDropDownViewResource(R.layout.spinner_custom_layout);
        priceMinSpinner.setAdapter(priceMinAdapter);
        priceMinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // This styles the displayed item. A failure, such as a missing child view, is only
                // logged, so the selection is still handled.
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isMinFirstLoad) {
                    isMinFirstLoad = false;
                    return;
                }
                // The label becomes a number again by stripping the currency symbol and '+'. The
                // "Min" label maps to the currency's default minimum, for example 0.00 for INR.
                String newPrice = priceMinList.get(position).replace(currencySymbol, "").replace("+", "");
                if (newPrice.equalsIgnoreCase("Min")) {
                    priceMin = currency.equalsIgnoreCase("INR") ? 0.00 : 0.10;
                } else
                    priceMin = Double.parseDouble(newPrice);
                Log.i(TAG, "    min : " + priceMin + ", pos " + position);
                // Rebuilding both lists after each change keeps the max choices above the new
                // minimum and the min choices below the maximum.
                reloadMaxAndMinSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    boolean isMaxFirstLoad = true;

    /**
     * Show max price spinner
     */
    private void showMaxPriceSpinner() {
        priceMaxAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, priceMaxList);
        priceMaxAdapter.setDropDownViewResource(R.layout.spinner_custom_layout);
        priceMaxSpinner.setAdapter(priceMaxAdapter);
        priceMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isMaxFirstLoad) {
                    isMaxFirstLoad = false;
                    return;
                }
                // Max labels never read "Min"; the top label "75000+" parses as 75000 once the '+'
                // is stripped.
                String newPrice = priceMaxList.get(position).replace(currencySymbol, "").replace("+", "");
                priceMax = Double.parseDouble(newPrice);
                Log.i(TAG, "    max : " + priceMax + ", pos " + position);
                reloadMaxAndMinSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        priceMaxSpinner.setSelection(priceMaxList.size() - 1, true);
    }

    /**
     * Rebuilds both label lists from pricesList. A price enters the min list if it is below
     * priceMax and the max list if it is above priceMin, and the positions of the current bounds
     * are recorded for reselection. Example for INR with priceMin 0 and priceMax 75000: the min
     * list holds "Min" plus 50 to 50000 (14 labels, position 0 selected), and the max list holds
     * 50 to 75000+ (14 labels, position 13 selected).
     */
    private void reloadMaxAndMinSpinner() {
        priceMinList.clear();
        priceMaxList.clear();
        int minPosition = 0;
        int maxPosition = 0;
        // These stay 0 when a current bound is not one of the steps, so the first entry is
        // selected in that case.
        int newMaxSelectedPos = 0;
        int newMinSelectedPos = 0;
        double min = currency.equalsIgnoreCase("INR") ? 0.00 : 0.10;
        for (Double price : pricesList) {
            // Math.round yields a long, so 500.0 is labelled "500", not "500.0"; 0.5 stays "0.5".
            String formatedPrice = price.doubleValue() % 1 == 0 ? String.valueOf(Math.round(price.doubleValue())) : String.valueOf(price.doubleValue());
            if (price.doubleValue() < priceMax) {
                // Exact equality matches only values equal to a step, such as those set by these
                // spinners or the Clear defaults.
                if (price.doubleValue() == min)
                    priceMinList.add("Min");
                else {
                    priceMinList.add(currencySymbol + formatedPrice);
                }
                if (price.doubleValue() == priceMin)
                    newMinSelectedPos = minPosition;
                minPosition++;
            }
            if (price.doubleValue() > priceMin) {
                // Only the top step, 75000, gets the '+' suffix, which marks it as open-ended.
                priceMaxList.add(currencySymbol + formatedPrice + (price.doubleValue() == 75000.00 ? "+" : ""));
                if (price.doubleValue() == priceMax)
                    newMaxSelectedPos = maxPosition;
                maxPosition++;
            }
        }
        // The adapters hold these same list objects, so notifying them is enough to show the
        // refilled labels before the bounds are reselected.
        if (priceMinAdapter != null && priceMaxAdapter != null) {
            priceMinAdapter.notifyDataSetChanged();
            priceMaxAdapter.notifyDataSetChanged();
            priceMinSpinner.setSelection(newMinSelectedPos, true);
            priceMaxSpinner.setSelection(newMaxSelectedPos, true);
        }
    }

    /**
     * Used for set value in subCategory filter list
     */
    private void showSubCategoryFilter() {
        // The adapter receives the working set, so ticking items changes
        // tempSelectedSubCategoryList and not the committed set.
        subCategoryAdapter = new CommonFilterDialogAdapter(getActivity().getApplication(), subCategoryList, tempSelectedSubCategoryList);
        subCategoryRecyclerView.setAdapter(subCategoryAdapter);
    }

    /**
     * Used for set value in brand filter list
     */
    private void showBrandFilter() {
        // As with sub-categories, brand ticks land in tempSelectedBrandList until Apply.
        brandAdapter = new CommonFilterDialogAdapter(getActivity().getApplication(), brandList, tempSelectedBrandList);
        brandRecyclerView.setAdapter(brandAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach so the previous host is not called after the dialog
        // leaves it.
        onClickListener = null;
    }

    /**
     * The host must set this for Apply and Clear to be reported; both check for null before
     * calling it.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
