/*
 * Binds each line of an order to a row showing the product image, brand, name, quantity with unit,
 * net price and an optional special request. RecyclerView calls onCreateViewHolder to inflate the
 * row, and MyOrderViewHolder looks up its views once. onBindViewHolder then fills them from the
 * bean at the given position. The list, application and currency symbol are passed in once, and
 * the adapter reads the caller's list in place, so changes to it show only after the caller
 * notifies the adapter.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.MyOrderDetailBean;
import com.alsavio.gtct.utils.ConvertUtils;

import java.util.List;

public class MyOrderDetailsAdapter extends RecyclerView.Adapter<MyOrderDetailsAdapter.MyOrderViewHolder> {
    private static final String TAG = MyOrderDetailsAdapter.class.getName();
    private List<MyOrderDetailBean> orderDetailList;
    private Application application;
    private String currencySymbol;

    /**
     * The currency symbol is put directly in front of every net price, so it must carry any
     * spacing wanted before the amount.
     */
    public MyOrderDetailsAdapter(List<MyOrderDetailBean> orderDetailList, Application application, String currencySymbol) {
        this.orderDetailList = orderDetailList;
        this.application = application;
        this.currencySymbol = currencySymbol;
    }

    @NonNull
    @Override
    public MyOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_order_details,parent,false);
        return new MyOrderViewHolder(view,orderDetailList,application);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOrderViewHolder holder, int position) {
        MyOrderDetailBean orderDetailBean=orderDetailList.get(position);

        // A missing image path is replaced with a fixed default path and written back onto the
        // bean. This means the URL below is not built from null, and later binds of the same bean
        // skip this step.
        if(orderDetailBean.getImagePath()==null){
            orderDetailBean.setImagePath("/img");
        }
        // The cache signature is the bean's image creation time when present, so the disk-cached
        // copy is reused until that time changes. Without it, the current time makes each bind a
        // new cache key and the image is fetched again.
        Glide.with(application)
                .load("https://store.example"+orderDetailBean.getImagePath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(orderDetailBean.getImageCreatedAt()!=null?orderDetailBean.getImageCreatedAt():System.currentTimeMillis()))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.itemImage);

        holder.itemBrand.setText(orderDetailBean.getItemBrand());
        String itemFinalName;
        // A null or empty regional name leaves just the item name; otherwise the regional name
        // goes on a second line beneath it.
        if(TextUtils.isEmpty(orderDetailBean.getRegionalItemName())){
            itemFinalName=orderDetailBean.getItemName();
        }else{
            itemFinalName=orderDetailBean.getItemName()+"\n"+orderDetailBean.getRegionalItemName();
        }
        holder.itemName.setText(itemFinalName);
        double qty;
        // Quantities in ml or g are multiplied by 1000 and passed through
        // ConvertUtils.formatTwoDecimal before display. For example, a stored 0.25 with unit g
        // becomes 250.0 and shows as "( 250.0 g )". Other units show the stored value unchanged.
        if(orderDetailBean.getUnit().equalsIgnoreCase("ml")||
                orderDetailBean.getUnit().equalsIgnoreCase("g")){
            qty=ConvertUtils.formatTwoDecimal(orderDetailBean.getItemQty()*1000);
        }else {
            qty = orderDetailBean.getItemQty();
        }
        holder.itemQty.setText("( "+qty+" "+orderDetailBean.getUnit()+" )");
        holder.itemNet.setText(currencySymbol+orderDetailBean.getNetPrice());

        // Both branches set the container's visibility, so a recycled row that showed an earlier
        // item's request is hidden again when the new item has none.
        if(TextUtils.isEmpty(orderDetailBean.getSpecialRequest())){
            holder.specialRequestCont.setVisibility(View.GONE);
        }else{
            holder.specialRequest.setText(orderDetailBean.getSpecialRequest());
            holder.specialRequestCont.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end of the list give -1 instead of throwing; in range, the id is the
        // bean's item id.
        if(position<orderDetailList.size()){
            return orderDetailList.get(position).getItemId();
        }else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return orderDetailList.size();
    }

    public class MyOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        private List<MyOrderDetailBean> orderDetailList;
        private ImageView itemImage;
        private TextView itemBrand,itemName,itemQty,itemNet,specialRequest;
        private LinearLayout specialRequestCont;

        /**
         * The view lookups run once per inflated row, so each later bind only sets content.
         */
        public MyOrderViewHolder(@NonNull View itemView, List<MyOrderDetailBean> orderDetailList, Context context) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.orderDetailList=orderDetailList;
            this.context=context;
            itemImage=itemView.findViewById(R.id.myOrderDetailImage);
            itemBrand=itemView.findViewById(R.id.myOrderDetailBrand);
            itemName=itemView.findViewById(R.id.myOrderDetailItem);
            itemNet=itemView.findViewById(R.id.myOrderDetailPrice);
            itemQty=itemView.findViewById(R.id.myOrderDetailQty);
            specialRequestCont=itemView.findViewById(R.id.myOrderDetailSpecialRequestCont);
            specialRequest=itemView.findViewById(R.id.myOrderDetailSpecialRequest);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
