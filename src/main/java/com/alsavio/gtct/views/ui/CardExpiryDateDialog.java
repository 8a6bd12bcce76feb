/*
 * Shows a non-cancelable picker dialog that lists either card expiry months or expiry years,
 * chosen by a type string kept in the fragment arguments. getInstance stores the type, onCreate
 * reads it into dialogType, and onViewCreated binds the views, builds the matching list and
 * attaches an adapter. A tap on an item is parsed into an int and handed to the month or year
 * listener the host registered, then the dialog closes. The host must set the listeners after
 * creating the dialog, and they are cleared again on detach.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.views.adapter.QuantityDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardExpiryDateDialog extends DialogFragment {

    private static final String TAG = CardExpiryDateDialog.class.getSimpleName();

    /* View Elements */
    private TextView dialogTitle;
    private TextView closeBtn;
    private RecyclerView dialogRecyclerView;

    /* Data Parts */
    private List<String> expiryList;
    private String dialogType;

    /* Click Listeners */
    private OnMonthClickListener onMonthClickListener;
    private OnYearClickListener onYearClickListener;

    private static final String TYPE = "TYPE";
    /**
     * The type goes into the arguments bundle rather than a field so it is still there when the
     * system re-creates the fragment; setCancelable(false) means only the close button or a pick
     * can dismiss it.
     */
    public static CardExpiryDateDialog getInstance(String type) {
        CardExpiryDateDialog cardExpiryDateDialog = new CardExpiryDateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        cardExpiryDateDialog.setArguments(bundle);
        cardExpiryDateDialog.setCancelable(false);
        return cardExpiryDateDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments dialogType stays null, and the later equalsIgnoreCase calls rely on it
        // being set.
        if(getArguments()!= null) {
            dialogType = getArguments().getString(TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_card_expiry_date, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "        OnCreateDialog()");
        // The base dialog is built first, then its window is adjusted before any content is
        // attached, which requestFeature requires.
        Dialog customDialog = super.onCreateDialog(savedInstanceState);
        if(customDialog.getWindow() != null) {
            // Clearing the window background leaves only the inflated layout drawn.
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            customDialog.setCanceledOnTouchOutside(false);
        }
        return customDialog;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the close listener and loadData, since both use the fields it assigns.
        initComponents(view);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });
        loadData();
    }

    private void initComponents(View rootView) {
        dialogTitle = rootView.findViewById(R.id.dialogCardExpiryDateHead);
        closeBtn = rootView.findViewById(R.id.dialogCardExpiryDateClose);
        dialogRecyclerView = rootView.findViewById(R.id.dialogCardExpiryDateRecyclerView);
        dialogRecyclerView.setHasFixedSize(true);
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        // For a type other than the two known ones the title stays empty.
        String title = "";
        if(dialogType.equalsIgnoreCase("EXPIRY_MONTH")) {
            title = "Expiry month";
        }
        if(dialogType.equalsIgnoreCase("EXPIRY_YEAR")) {
            title = "Expiry year";
        }
        dialogTitle.setText(title);

        // The list stays empty for an unknown type, so the recycler then shows no rows.
        expiryList = new ArrayList<>();

        if(dialogType.equalsIgnoreCase("EXPIRY_MONTH")) {
            expiryList.add("01 (Jan)");
            expiryList.add("02 (Feb)");
            expiryList.add("03 (Mar)");
            expiryList.add("04 (Apr)");
            expiryList.add("05 (May)");
            expiryList.add("06 (Jun)");
            expiryList.add("07 (Jul)");
            expiryList.add("08 (Aug)");
            expiryList.add("09 (Sep)");
            expiryList.add("10 (Oct)");
            expiryList.add("11 (Nov)");
            expiryList.add("12 (Dec)");
        }

        if(dialogType.equalsIgnoreCase("EXPIRY_YEAR")) {
            // Adds 41 entries, 2020 through 2060 inclusive, as plain digit strings.
            for(int i = 2020; i <= 2060; i++) {
                expiryList.add(String.valueOf(i));
            }
        }
    }

    private void loadData() {
        // The adapter receives the same list built in initComponents, so loadData has to follow
        // it.
        QuantityDialogAdapter adapter = new QuantityDialogAdapter(getActivity().getApplication(), expiryList);
        dialogRecyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new QuantityDialogAdapter.OnClickListener() {
            @Override
            public void clicked(String item) {
                if(item == null) {
                    return;
                }
                if(dialogType.equalsIgnoreCase("EXPIRY_MONTH")) {
                    // Month rows look like "03 (Mar)": splitting on the space gives "03" and
                    // "(Mar)", and parseInt("03") yields 3, so the listener gets 1 to 12.
                    String[] arr = item.split(" ");
                    if(arr.length > 0) {
                        int month = Integer.parseInt(arr[0]);
                        if(onMonthClickListener != null) {
                            onMonthClickListener.onClicked(month);
                        }
                    }
                }
                if(dialogType.equalsIgnoreCase("EXPIRY_YEAR")) {
                    // Year rows hold only digits, so "2025" parses straight to 2025.
                    final int year = Integer.parseInt(item);
                    if(onYearClickListener != null) {
                        onYearClickListener.onClicked(year);
                    }
                }
                // The dialog closes after every non-null pick, even when no listener was
                // registered.
                if(getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listeners here stops the dialog from holding the host after detach; a host
        // that reattaches must call the setters again.
        onMonthClickListener = null;
        onYearClickListener = null;
    }

    public void setOnMonthClickListener(OnMonthClickListener onMonthClickListener) {
        this.onMonthClickListener = onMonthClickListener;
    }

    public void setOnYearClickListener(OnYearClickListener onYearClickListener) {
        this.onYearClickListener = onYearClickListener;
    }

    public interface OnMonthClickListener {
        void onClicked(int month);
    }

    public interface OnYearClickListener {
        void onClicked(int year);
    }
}
