/*
 * Shows a bottom sheet where the user picks a shop, from a spinner of the locations in their saved
 * taluk. initializeComponent binds the views and builds the spinner over shopNames, then loadShop
 * fills it from CommonViewModel and preselects the session's current location. Spinner position 0
 * is a "-- Select --" placeholder, so position p maps to shopList index p - 1 and sets shopBean
 * and shopId. Save first validates that a shop is chosen, then sends the user's state, district
 * and taluk ids with the shop id to CommonViewModel. Only a "SUCCESS" reply updates the session,
 * notifies the listener and dismisses the sheet.
 */
package com.alsavio.gtct.views.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.SubLocationBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;

import java.util.ArrayList;
import java.util.List;

public class ShopBottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = ShopBottomSheetFragment.class.getSimpleName();

    private SessionManager session;
    private CommonViewModel commonViewModel;

    private View view;

    private LinearLayout shopCont;
    private Spinner shopSpinner;
    private ProgressBar shopProgress;
    private TextView shopError;
    private ProgressBar shopSaveProgress;
    private Button cancelBtn;
    private Button saveBtn;

    /**
     * Locations in the spinner order, offset by one from shopNames because of the placeholder
     * entry.
     */
    private List<LocationBean> shopList;
    /**
     * Backing list of the spinner's ArrayAdapter; index 0 is always the "-- Select --"
     * placeholder.
     */
    private List<String> shopNames;
    private ArrayAdapter<String> shopAdapter;

    /**
     * The chosen location id, or 0 when the placeholder is selected; validate rejects any value of
     * 0 or below.
     */
    private int shopId;
    private LocationBean shopBean;
    /**
     * Optional callback told after a successful save, before the sheet is dismissed.
     */
    private OnShopChangeListener onShopChangeListener;

    public interface OnShopChangeListener{
        void changed();
    }

    public static ShopBottomSheetFragment getInstance(){
        return new ShopBottomSheetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop_bottom_sheet, container, false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the sheet; only cancel or a successful save closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        initializeComponent();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    // Both buttons are disabled and dimmed while the request runs, so a second
                    // save or a cancel cannot start mid-request.
                    saveBtn.setEnabled(false);
                    cancelBtn.setEnabled(false);
                    saveBtn.setAlpha(0.4f);
                    cancelBtn.setAlpha(0.4f);
                    shopSaveProgress.setVisibility(View.VISIBLE);
                    UserInfoBean userInfoBean = session.getUserInfo();
                    // The state, district and taluk ids are taken from the saved user info; only
                    // the shop id comes from this sheet.
                    commonViewModel.updateStateDistTownShop(userInfoBean.getStateId(), userInfoBean.getDistrictId(), userInfoBean.getTalukId(), shopId).observe(getViewLifecycleOwner(), new Observer<String>() {
                        @Override
                        public void onChanged(String s) {
                            // The controls are restored on every reply, so after a failure the
                            // user can retry or cancel.
                            saveBtn.setEnabled(true);
                            cancelBtn.setEnabled(true);
                            saveBtn.setAlpha(1f);
                            cancelBtn.setAlpha(1f);
                            shopSaveProgress.setVisibility(View.GONE);
                            // Compared case-insensitively and null-checked; any other reply leaves
                            // the sheet open with the session untouched.
                            if(s != null && s.equalsIgnoreCase("SUCCESS")) {
                                // Choosing a new shop replaces the saved village with an empty
                                // SubLocationBean before the new location is stored.
                                session.setVillage(new SubLocationBean());
                                session.setLocation(shopBean);
                                if(onShopChangeListener != null){
                                    onShopChangeListener.changed();
                                }
                                dismiss();
                            }
                        }
                    });
                }
            }
        });

    }

    private void initializeComponent(){
        shopCont = view.findViewById(R.id.dialogShopCont);
        shopSpinner = view.findViewById(R.id.dialogShopSpinner);
        shopProgress = view.findViewById(R.id.dialogShopProgress);
        shopError = view.findViewById(R.id.dialogShopError);
        shopSaveProgress = view.findViewById(R.id.dialogShopSaveProgress);
        cancelBtn = view.findViewById(R.id.dialogShopCancelBtn);
        saveBtn = view.findViewById(R.id.dialogShopSaveBtn);

        if(commonViewModel == null){
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }

        session = SessionManager.getInstance(getActivity().getApplication());

        shopList = new ArrayList<>();
        shopNames = new ArrayList<>();
        // The placeholder is added before the adapter is built, so the spinner never shows an
        // empty list.
        shopNames.add("-- Select --");

        // The spinner adapter must exist before loadShop, whose callback notifies it.
        shopSpinner();

        loadShop();
    }

    private void loadShop(){
        shopSpinner.setEnabled(false);
        shopProgress.setVisibility(View.VISIBLE);
        // Observed with the sheet's view lifecycle, so a dismissed sheet is let go.
        commonViewModel.getLocationByTalukId(session.getUserInfo().getTalukId()).observe(getViewLifecycleOwner(), new Observer<List<LocationBean>>() {
            @Override
            public void onChanged(List<LocationBean> locationBeans) {
                shopList.clear();
                // Names are rebuilt from scratch with the placeholder first, keeping the
                // one-position offset from shopList.
                shopNames.clear();
                shopNames.add("-- Select --");
                int location = 0;
                if (locationBeans != null && locationBeans.size() > 0) {
                    shopList.addAll(locationBeans);
                    // Counting starts at 1 to match the placeholder offset, e.g. a saved location
                    // at shopList index 2 is selected as spinner position 3.
                    int count=1;
                    // The location id saved in the session, not the shopId field; a match
                    // preselects it, otherwise the placeholder stays selected.
                    int shopId = session.getLocationId();
                    for (LocationBean bean : shopList) {
                        shopNames.add(bean.getLocationName());
                        if(shopId == bean.getLocationId()){
                            location = count;
                        }
                        count++;
                    }
                }
                shopSpinner.setEnabled(true);
                shopProgress.setVisibility(View.GONE);
                // Passing true animates the change, and the selection listener then sets shopBean
                // and shopId from that position.
                shopSpinner.setSelection(location, true);
                shopAdapter.notifyDataSetChanged();
            }
        });
    }

    private void shopSpinner(){
        shopAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, shopNames);
        shopAdapter.setDropDownViewResource(R.layout.spinner_custom_layout);
        shopSpinner.setAdapter(shopAdapter);
        shopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.i(TAG, "    ==> shopSpinner "+position);
                if(position > 0){
                    // Maps the spinner position back past the placeholder, e.g. position 1 is
                    // shopList index 0.
                    shopBean = shopList.get(position-1);
                    shopId = shopBean.getLocationId();
                }else{
                    // Choosing the placeholder clears the selection, so validate blocks saving.
                    shopId = 0;
                    shopBean = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private boolean validate() {

        // The normal background is restored and the error hidden first, so an earlier failed check
        // does not stay visible.
        shopCont.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
        shopError.setVisibility(View.GONE);

        // A zero or negative id means no shop is selected; the container is outlined as an error
        // and focused.
        if (shopId <= 0) {
            shopCont.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            shopCont.requestFocus();
            shopError.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    /**
     * Set by the caller before showing the sheet; without it a successful save still updates the
     * session and dismisses.
     */
    public void setOnShopChangeListener(OnShopChangeListener onShopChangeListener) {
        this.onShopChangeListener = onShopChangeListener;
    }
}
