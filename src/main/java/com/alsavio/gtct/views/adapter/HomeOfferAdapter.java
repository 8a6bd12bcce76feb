/*
 * Binds a list of offer products into RecyclerView cards, each showing an image, brand, offer or
 * plain name, an optional regional name, the offer price, the struck-through sales rate and the
 * discount percentage. The currency symbol is read from SessionManager once, in the constructor,
 * and put in front of both prices on every bind. onCreateViewHolder inflates a card and
 * OfferViewHolder looks up its views once. onBindViewHolder fills them for each position, and a
 * tap on a card opens the product description screen for that product.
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
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;

import java.util.List;

public class HomeOfferAdapter extends RecyclerView.Adapter<HomeOfferAdapter.OfferViewHolder>{

    private static final String TAG = DeliveryAddressBean.class.getSimpleName();

    /**
     * Held by reference, not copied, and read on every bind, count and tap, so any change to the
     * list needs a matching RecyclerView notify call.
     */
    private List<ProductBean> offerList;
    private Application application;
    private String currencySymbol;

    public HomeOfferAdapter(Application application, List<ProductBean> offerList){
        this.application = application;
        this.offerList = offerList;
        // Cached once, so a currency change in the session shows only in adapters built after it.
        this.currencySymbol = SessionManager.getInstance(application).getCurrencySymbol();
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_home_offer, parent, false);
        return new HomeOfferAdapter.OfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {
        // When isOfferImage is true, both the URL and the cache signature come from the offer
        // image fields; otherwise both come from the plain image fields. A null creation time
        // falls back to the current time, which gives a new signature, and so a new fetch, on
        // every bind of that product.
        ProductBean itemBean = offerList.get(position);

        // The signature changes with the image's creation time so updated images bypass the disk cache
        Glide.with(application)
                .load("https://shop.example" + (itemBean.isOfferImage()?itemBean.getOfferImageUrl():itemBean.getImageUrl()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(itemBean.isOfferImage()?
                        (itemBean.getOfferImageCreatedAt() != null ? itemBean.getOfferImageCreatedAt() : System.currentTimeMillis())
                        :(itemBean.getImageCreatedAt() != null ? itemBean.getImageCreatedAt() : System.currentTimeMillis())
                ))
                .placeholder(R.drawable.gtct_logo)
                .error(R.drawable.gtct_logo)
                .into(holder.image);

        holder.brandName.setText(itemBean.getBrandName());
        // The offer name is used unless it is null or empty, in which case the plain product name
        // is shown.
        holder.itemName.setText(TextUtils.isEmpty(itemBean.getOfferName()) ? itemBean.getName() : itemBean.getOfferName());
        holder.regionalItemName.setText(
                TextUtils.isEmpty(itemBean.getRegionalOfferName()) ? itemBean.getRegionalItemName() : itemBean.getRegionalOfferName()
        );
        // Hidden only when both regional names are empty; if only the offer's regional name is
        // empty, the item's regional name chosen above stays visible.
        if(TextUtils.isEmpty(itemBean.getRegionalItemName())  && TextUtils.isEmpty(itemBean.getRegionalOfferName()))
            holder.regionalItemName.setVisibility(View.GONE);
        else
            holder.regionalItemName.setVisibility(View.VISIBLE);

        // Example with symbol "$", offer amount 80, sales rate 100 and discount 20: the card reads
        // "$80", a struck-through "$100" and "20% off". The percentage is taken from the product,
        // not computed here.
        String salesPrice = currencySymbol + itemBean.getOfferAmount();
        holder.salesPrice.setText(salesPrice);

        String dummyPrice = currencySymbol + itemBean.getSalesRate();
        holder.dummyPrice.setText(dummyPrice);

        String offerRate = itemBean.getOfferDiscountPercentage() + "% off";
        holder.offerRate.setText(offerRate);
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the product's id for positions inside the list and NO_ID for positions at or
        // past its end.
        if (position < offerList.size()) {
            return offerList.get(position).getId();
        }
        return RecyclerView.NO_ID;
    }

    /**
     * Finds the card's views once per inflated card, and they are reused across rebinds.
     */
    class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView image;
        TextView brandName, itemName, regionalItemName, salesPrice, dummyPrice, offerRate;

        OfferViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = itemView.findViewById(R.id.adapterHomeOfferImage);
            brandName = itemView.findViewById(R.id.adapterHomeOfferItemBrand);
            itemName = itemView.findViewById(R.id.adapterHomeOfferItemName);
            regionalItemName = itemView.findViewById(R.id.adapterHomeOfferRegionalItemName);
            salesPrice = itemView.findViewById(R.id.adapterHomeOfferItemSalesPrice);
            dummyPrice = itemView.findViewById(R.id.adapterHomeOfferItemDummyPrice);
            offerRate = itemView.findViewById(R.id.adapterHomeOfferItemOffRate);

            // The strike-through flag is added once here, since it stays on the reused TextView
            // across binds.
            dummyPrice.setPaintFlags(dummyPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void onClick(View view) {
            // Reads the product at the holder's current position at tap time and always passes
            // true as the offer flag.
            ProductBean itemBean = offerList.get(getAbsoluteAdapterPosition());
            NavigationUtils.productDescActivity(application, itemBean, true);
        }
    }
}
