/*
 * Shows a list of popular net-banking choices, each with a logo and bank name, and reports a
 * tapped entry to an optional OnClickListener. A bean with id 0 is drawn as a "View all banks"
 * entry with a bundled icon instead of a downloaded logo. The holder registers itself as its row's
 * click handler and reads the adapter's listener at click time, so setOnClickListener may be
 * called before or after the rows are bound.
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
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.NetBankingBean;

import java.util.List;

public class PopularNetBankingAdapter extends RecyclerView.Adapter<PopularNetBankingAdapter.PopularNetBankingViewHolder> {
    private static final String TAG=DeliveryAddressBean.class.getSimpleName();
    private Application application;
    private List<NetBankingBean> netBankingList;
    private OnClickListener onClickListener;

    public PopularNetBankingAdapter(Application application,List<NetBankingBean> netBankingList) {
        this.application = application;
        this.netBankingList=netBankingList;
    }

    @NonNull
    @Override
    public PopularNetBankingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_popular_net_banking,parent,false);
        return new PopularNetBankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PopularNetBankingViewHolder holder, int position) {
        NetBankingBean netBankingBean=netBankingList.get(position);
        // Id 0 marks the "View all banks" entry, which uses a bundled icon and fixed text. Every
        // other id loads its logo URL and falls back to the same icon while loading or on error.
        if(netBankingBean.getId()==0){
            holder.logo.setImageDrawable(application.getResources().getDrawable(R.drawable.ic_account_balance_dark_24dp));
            holder.bankName.setText("View all banks");
        }else {
            Glide.with(application)
                    .load(netBankingBean.getBankLogoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_account_balance_dark_24dp)
                    .error(R.drawable.ic_account_balance_dark_24dp)
                    .into(holder.logo);
            holder.bankName.setText(netBankingBean.getBankName());
        }
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions give -1; otherwise the result is the bank id, which is 0 for the
        // view-all entry.
        if(position<netBankingList.size()){
            return netBankingList.get(position).getId();
        }else{
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return netBankingList.size();
    }

    public void setOnClickListener(OnClickListener listener){
        this.onClickListener=listener;
    }

    public interface OnClickListener{
        void bankSelected(NetBankingBean netBankingBean);
    }

    class PopularNetBankingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView logo;
        TextView bankName;
        PopularNetBankingViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            logo=itemView.findViewById(R.id.adapterPopularNetBankImage);
            bankName=itemView.findViewById(R.id.adapterPopularNetBankName);
        }

        @Override
        public void onClick(View view) {
            // The view-all entry is passed to the listener like any bank, so the listener has to
            // check for id 0 itself.
            if(onClickListener!=null){
                onClickListener.bankSelected(netBankingList.get(getAdapterPosition()));
            }
        }
    }
}
