/*
 * Shows the net-banking banks in a non-cancelable dialog and reports the bank the user taps. The
 * list travels through the fragment arguments, is read back in onCreate, and is handed to a
 * BanksDialogAdapter once the view exists. A pick goes to the OnBankFRClickListener, if one is
 * set, and then the dialog closes; the close button is the only other way out.
 */
package com.alsavio.gtct.views.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.alsavio.gtct.beans.NetBankingBean;
import com.alsavio.gtct.views.adapter.BanksDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class BanksDialog extends DialogFragment {
    private static final String TAG = "BanksDialog";
    private static final String BANK_LIST = "BANK_LIST";

    private List<NetBankingBean> netBankingList;

    private RecyclerView bankRecyclerView;
    private TextView closeBtn;
    private BanksDialogAdapter banksDialogAdapter;
    private OnBankFRClickListener onBankFRClickListener;

    public static BanksDialog getInstance(List<NetBankingBean> netBankingList) {
        BanksDialog banksDialog = new BanksDialog();
        Bundle bundle = new Bundle();
        // The list passed in must really be an ArrayList of Parcelable beans, or this cast throws
        // ClassCastException. Making the dialog non-cancelable blocks the back button, and
        // onCreateDialog also blocks touches outside.
        bundle.putParcelableArrayList(BANK_LIST, (ArrayList<? extends Parcelable>) netBankingList);
        banksDialog.setArguments(bundle);
        banksDialog.setCancelable(false);
        return banksDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The list is read from the arguments rather than kept only in a field, so it is still
            // there when the system recreates the fragment.
            netBankingList = getArguments().getParcelableArrayList(BANK_LIST);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_banks, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The transparent window background lets only the layout's own shape show.
            // requestFeature must run before the dialog's content is set, which is why the title
            // is dropped here and not in onViewCreated.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initComponents(view);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });
        showBanks();
    }

    private void initComponents(View view) {
        closeBtn = view.findViewById(R.id.dialogBankClose);
        bankRecyclerView = view.findViewById(R.id.dialogBankRecyclerView);
        bankRecyclerView.setHasFixedSize(true);
        // Relies on getActivity() being non-null, which holds while an attached fragment creates
        // its view.
        bankRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), RecyclerView.VERTICAL, false));
    }

    private void showBanks() {
        banksDialogAdapter = new BanksDialogAdapter(getActivity().getApplication(), netBankingList);
        // Stable ids let the RecyclerView match rows by the adapter's item ids across data
        // changes.
        banksDialogAdapter.setHasStableIds(true);
        bankRecyclerView.setAdapter(banksDialogAdapter);
        banksDialogAdapter.setOnClickListener(new BanksDialogAdapter.OnClickListener() {
            @Override
            public void clicked(NetBankingBean banks) {
                if (onBankFRClickListener != null) {
                    onBankFRClickListener.bankSelected(banks);
                }
                dismiss();
            }
        });
        banksDialogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // When the host activity implements the interface, it becomes the listener here and
        // replaces any listener passed to the setter before the dialog was shown; otherwise the
        // setter's listener is kept.
        if (context instanceof OnBankFRClickListener) {
            onBankFRClickListener = (OnBankFRClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the dialog keeps no reference to the old host; a listener given
        // through the setter is dropped as well and must be set again.
        onBankFRClickListener = null;
    }

    public void setOnBankFRClickListener(OnBankFRClickListener onBankFRClickListener) {
        this.onBankFRClickListener = onBankFRClickListener;
    }

    public interface OnBankFRClickListener {
        public void bankSelected(NetBankingBean netBankingBean);
    }
}
