/*
 * Shows a bottom sheet where the user searches for towns and picks one; it cannot be dragged away
 * or closed by touching outside it. Results come from the activity-scoped ProductViewModel through
 * reloadTown, which refills a single list shared with SearchTownAdapter. The sheet starts with the
 * query "a" and reloads on every non-empty edit and on swipe refresh. Picking a town passes it to
 * the listener set through setOnClickListener, then resets the adapter and search text and
 * dismisses. The cancel button dismisses and resets without a callback.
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
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.TownSearchBean;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.views.adapter.SearchTownAdapter;

import java.util.ArrayList;
import java.util.List;

public class TownSearchBottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = TownSearchBottomSheetFragment.class.getSimpleName();
    private EditText searchEdt;
    private View view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView townRecyclerView;
    private TextWatcher searchTextWatcher;
    private TextView cancelBtn;
    private ProductViewModel viewModel;
    private List<TownSearchBean> townList;
    private SearchTownAdapter townAdapter;
    private OnClickListener onClickListener;
    /**
     * limit starts at 10 for the first query, and the first non-empty edit switches it to 0.
     * Nothing in this class sets it back to 10.
     */
    private int districtId, limit = 10;

    public static TownSearchBottomSheetFragment getInstance() {
        return new TownSearchBottomSheetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_town_bottom_sheet, container, false);
        // Posted so it runs after layout, when the parent's CoordinatorLayout params and the
        // measured height exist. A peek height equal to the content height opens the sheet fully,
        // and setHideable(false) stops it from being dragged away.
        view.post(new Runnable() {
            @Override
            public void run() {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
                CoordinatorLayout.Behavior cb = params.getBehavior();

                BottomSheetBehavior myBottomSheetBehavior = (BottomSheetBehavior) cb;
                if (myBottomSheetBehavior != null) {
                    myBottomSheetBehavior.setHideable(false);
                    myBottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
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
        // Touches outside the sheet do not close it, so it closes through the cancel button, a
        // town pick or the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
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
                // Empty text, including the reset done by clear(), triggers no reload. For
                // example, with limit 10, typing "Ko" sets limit to 0 and searches for "ko". Typed
                // queries are lower-cased and trimmed, while refreshes only trim.
                if (!TextUtils.isEmpty(s)) {
                    if (limit == 10) {
                        limit = 0;
                    }
                    String query = s.toString().toLowerCase().trim();
                    reloadTown(query);
                }
            }
        };
        searchEdt.addTextChangedListener(searchTextWatcher);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                clear();
            }
        });

        processSearchQuery();
    }

    private void processSearchQuery() {
        // An empty search box falls back to the query "a", so towns are listed before anything is
        // typed.
        String query = "a";
        if (!TextUtils.isEmpty(searchEdt.getText())) {
            query = searchEdt.getText().toString().trim();
        }
        reloadTown(query);
    }

    private void initializeComponent() {
        searchEdt = view.findViewById(R.id.dialogTownSearchEdt);
        refreshLayout = view.findViewById(R.id.dialogTownSearchRefreshLayout);
        townRecyclerView = view.findViewById(R.id.dialogTownSearchRecyclerView);
        cancelBtn = view.findViewById(R.id.dialogTownSearchCancelBtn);

        townRecyclerView.setHasFixedSize(true);
        townRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Scoped to the host activity, so the fragment shares that activity's ProductViewModel
        // instance.
        if (viewModel == null && getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(ProductViewModel.class);
        }

        townList = new ArrayList<>();
        districtId = SessionManager.getInstance(getActivity().getApplication()).getUserInfo().getDistrictId();
    }

    private void clear() {
        // Dropping the adapter makes the next showTown build a new one and register its click
        // handler again.
        townAdapter = null;
        searchEdt.setText("");
    }

    private void reloadTown(String locationQuery) {
        refreshLayout.setRefreshing(true);
        // Observed with the view lifecycle owner, so updates stop once the sheet's view is
        // destroyed.
        viewModel.getTownInCountry(locationQuery, limit).observe(getViewLifecycleOwner(), new Observer<List<TownSearchBean>>() {
            @Override
            public void onChanged(List<TownSearchBean> towns) {
                townList.clear();
                if (towns != null && towns.size() > 0) {
                    townList.addAll(towns);
                }

                refreshLayout.setRefreshing(false);
                showTown();
            }
        });
    }

    private void showTown() {
        // Built on the first result only. It is rebuilt after clear() has dropped it, and
        // otherwise the shared list change is just notified.
        if (townAdapter == null) {
            townAdapter = new SearchTownAdapter(townList, getActivity().getApplication());
            townAdapter.setHasStableIds(true);
            townRecyclerView.setAdapter(townAdapter);

            townAdapter.setOnClickListener(new SearchTownAdapter.OnClickListener() {
                @Override
                public void onClick(TownSearchBean town) {
                    // Having no listener is allowed; the sheet still resets and closes after a
                    // pick.
                    if (onClickListener != null) {
                        onClickListener.onClick(town);
                    }
                    clear();
                    dismiss();
                }
            });
        }
        townAdapter.notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnClickListener {
        void onClick(TownSearchBean town);
    }
}
