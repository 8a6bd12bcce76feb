/*
 * Lists banks in a RecyclerView, one row per NetBankingBean with its logo and name. Glide loads
 * each logo and caches it on disk in both original and transformed form, with the same bank icon
 * shown while loading and when a load fails. A row tap hands the bean at that position to the
 * optional OnClickListener set through setOnClickListener.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.NetBankingBean;

import java.util.List;

/**
 * RecyclerView adapter for bank list
 */
public class BanksDialogAdapter extends RecyclerView.Adapter<BanksDialogAdapter.BanksViewHolder> {

    private List<NetBankingBean> bankList;
    private Application application;
    private OnClickListener onClickListener;

    /**
     * Constructor
     *
     * @param application application
     * @param bankList    list
     */
    public BanksDialogAdapter(Application application, List<NetBankingBean> bankList) {
        this.application = application;
        this.bankList = bankList;
    }

    @NonNull
    @Override
    public BanksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bank_dialog, parent, false);
        return new BanksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BanksViewHolder holder, int position) {

        /*
         * get bean and set values
         */
        NetBankingBean bean = bankList.get(position);

        /*
         * show/hide divider
         */
        if (position < (bankList.size() - 1)) {
            // The last row's divider is painted white; every other row uses the list divider
            // colour.
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.list_divider));
        } else {
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.white));
        }

        /*
         * Load image using Glide
         */
        Glide.with(application)
                .load(bean.getBankLogoUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_account_balance_dark_24dp)
                .error(R.drawable.ic_account_balance_dark_24dp)
                .into(holder.bankIcon);

        holder.bankName.setText(bean.getBankName());
    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from each bean's id; positions at or past the list size give NO_ID.
        if (position < bankList.size()) {
            return bankList.get(position).getId();
        }
        return RecyclerView.NO_ID;
    }

    /**
     * set onClickListener
     *
     * @param onClickListener listener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class BanksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView bankIcon;
        TextView bankName;
        View divider;

        BanksViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row view is the click target, with the holder itself as the listener.
            itemView.setOnClickListener(this);

            bankIcon = itemView.findViewById(R.id.adapterBankDialogImage);
            bankName = itemView.findViewById(R.id.adapterBankDialogName);
            divider = itemView.findViewById(R.id.adapterBankDialogDivider);
        }

        @Override
        public void onClick(View v) {
            // The bean is read at the holder's current adapter position at tap time, so it matches
            // the row as it is now shown. With no listener set, taps do nothing.
            if (onClickListener != null) {
                onClickListener.clicked(bankList.get(getAdapterPosition()));
            }
        }

    }

    /**
     * Interface for onClick
     */
    public interface OnClickListener {
        /**
         * Receives the bean of the tapped row.
         */
        void clicked(NetBankingBean bean);
    }

}
