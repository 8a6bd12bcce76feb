/*
 * Binds a list of products into RecyclerView cards, each shown either as an offer or as a regular
 * listing depending on that product's isOffer. onBindViewHolder fills the image, names, prices,
 * discount text, rating and purchase count, and calls setMarginBottom so that only the last card
 * gets extra space beneath it. The currency symbol is read once from SessionManager in the
 * constructor. A tap on a card opens the product description screen and passes along the product's
 * offer flag.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;

import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemViewHolder>{

    private List<ProductBean> itemList;
    private Application application;
    /**
     * Cached once in the constructor, so a later currency change in the session is not reflected
     * here.
     */
    private String currencySymbol;
    public ItemsAdapter(List<ProductBean> itemList, Application application) {
        this.itemList = itemList;
        this.application = application;
        this.currencySymbol = SessionManager.getInstance(application).getCurrencySymbol();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_items, parent, false);
        return new ItemsAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ProductBean itemBean = itemList.get(position);

        // Extra space below the last item
        if(position == itemList.size() - 1){
            // Margins set through layout params are in pixels, so this gap is 300 px whatever the
            // screen density.
            setMarginBottom(holder.view,300);
        }else{
            // Every other position must reset the margin, because a holder that once showed the
            // last item is recycled with its 300 px margin still set. In a list of 5, only
            // position 4 gets the gap.
            setMarginBottom(holder.view,0);
        }

        // The offer image is used only when the product is an offer and also has an offer image.
        // Otherwise the plain image and its creation time are used, with the same null-time
        // fallback that forces a new fetch on each bind.
        Glide.with(application).load("https://shop.example" + (itemBean.isOffer() && itemBean.isOfferImage() ? itemBean.getOfferImageUrl() : itemBean.getImageUrl()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(itemBean.isOffer() && itemBean.isOfferImage() ?
                        (itemBean.getOfferImageCreatedAt() != null ? itemBean.getOfferImageCreatedAt() : System.currentTimeMillis())
                        : (itemBean.getImageCreatedAt() != null ? itemBean.getImageCreatedAt() : System.currentTimeMillis())
                ))
                .placeholder(R.drawable.gtct_logo)
                .error(R.drawable.gtct_logo)
                .into(holder.itemImage);

        holder.brandName.setText(itemBean.getBrandName());

        // Offer names replace plain names only for offers whose offer name is non-empty.
        holder.itemName.setText(itemBean.isOffer() && !TextUtils.isEmpty(itemBean.getOfferName()) ? itemBean.getOfferName() : itemBean.getName());
        holder.regionalItemName.setText(itemBean.isOffer() && !TextUtils.isEmpty(itemBean.getRegionalOfferName())  ? itemBean.getRegionalOfferName() : itemBean.getRegionalItemName()  );

        // Checks the text actually set, so the row is hidden whenever the chosen regional name is
        // null or empty.
        if(TextUtils.isEmpty(holder.regionalItemName.getText()))
            holder.regionalItemName.setVisibility(View.GONE);
        else
            holder.regionalItemName.setVisibility(View.VISIBLE);

        // For offers the struck-through price is the sales rate; for regular items it is the
        // separate dummy price.
        String dummyPrice = currencySymbol + (itemBean.isOffer() ? itemBean.getSalesRate() : itemBean.getDummyPrice());
        holder.itemDummyPrice.setText(dummyPrice);

        String itemPrice;
        String offRate;

        // Example with symbol "$": an offer with offer amount 80, sales rate 100 and discount 20
        // shows "$80", a struck "$100" and "20% off". A regular item with sales rate 90 and dummy
        // price 120 shows "$90", a struck "$120" and no discount text.
        if(itemBean.isOffer()){
            itemPrice = currencySymbol  + itemBean.getOfferAmount();
            offRate = itemBean.getOfferDiscountPercentage() + "% off";
        }else{
            itemPrice = currencySymbol + itemBean.getSalesRate();
            // Set to empty rather than left alone, so a recycled holder does not keep a previous
            // offer's discount text.
            offRate = "";
        }

        holder.itemPrice.setText(itemPrice);
        holder.offerRate.setText(offRate);
        holder.itemRating.setText(String.valueOf(itemBean.getRating()));
        // Example: a purchase count of 12 is shown as "(12)".
        String purchasedCount = "(" + itemBean.getPurchaseCount() + ")";
        holder.itemPurchaseCount.setText(purchasedCount);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        if (position < itemList.size()) {
            return itemList.get(position).getId();
        }
        return RecyclerView.NO_ID;
    }

    /**
     * Passing 0 does not clear the bottom margin. It copies the top margin into it, so with a top
     * margin of 8 the reset bottom margin is 8. Any other value replaces only the bottom margin
     * and keeps the left, top and right margins.
     */
    public void setMarginBottom(View view, int newBottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (newBottomMargin == 0) {
            // Reset: bottom margin mirrors the top margin
            layoutParams.setMargins(
                    layoutParams.leftMargin,
                    layoutParams.topMargin,
                    layoutParams.rightMargin,
                    layoutParams.topMargin
            );
        } else {
            layoutParams.setMargins(
                    layoutParams.leftMargin,
                    layoutParams.topMargin,
                    layoutParams.rightMargin,
                    newBottomMargin
            );
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Keeps the card's root view so onBindViewHolder can adjust its margins through
         * setMarginBottom.
         */
        View view;

        ImageView itemImage;
        TextView brandName, itemName, regionalItemName, itemPrice, itemDummyPrice, offerRate, itemRating, itemPurchaseCount;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            itemView.setOnClickListener(this);
            itemImage = itemView.findViewById(R.id.adapterItemImage);
            brandName = itemView.findViewById(R.id.adapterItemBrand);
            itemName = itemView.findViewById(R.id.adapterItemName);
            regionalItemName = itemView.findViewById(R.id.adapterItemRegionalName);
            itemPrice = itemView.findViewById(R.id.adapterItemPrice);
            itemDummyPrice = itemView.findViewById(R.id.adapterItemDummyPrice);
            // Added once per inflated card; the flag stays on the TextView across rebinds.
            itemDummyPrice.setPaintFlags(itemDummyPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            offerRate = itemView.findViewById(R.id.adapterItemOffRate);
            itemRating = itemView.findViewById(R.id.adapterItemRating);
            itemPurchaseCount = itemView.findViewById(R.id.adapterItemPurchasedCount);
        }

        @Override
        public void onClick(View view) {
            // Passes the product's own isOffer value, so regular items open the description screen
            // with the flag false.
            ProductBean itemBean = itemList.get(getAbsoluteAdapterPosition());
            NavigationUtils.productDescActivity(application,itemBean, itemBean.isOffer());
        }
    }
}
