/*
 * Lists shop locations as cards with an image, a name, a description and a closed notice. A tap
 * stores the card's LocationBean in SessionManager and then calls NavigationUtils. Card margins
 * depend on position, with extra space under the last card. Open or closed styling comes from the
 * status string, and closed cards are disabled so taps on them do nothing. The activity serves as
 * the Glide owner, as the context for the closed-notice views, and as the source of the
 * application context for the tap path.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {

    private List<LocationBean> shopList;
    /**
     * Ties Glide loads to this activity's lifecycle and supplies the context for the views that
     * the TextSwitcher factory creates.
     */
    private Activity activity;

    public ShopAdapter(List<LocationBean> shopList, Activity activity) {
        this.shopList = shopList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.adapter_shop, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShopViewHolder holder, int position) {

        // Example with five shops: position 0 gets top 12 and bottom 16, position 4 keeps its top
        // and gets bottom 300, and positions 1 to 3 keep their top and get bottom 16. A single
        // shop matches position 0 first, so it gets 16 below rather than 300.
        if(position == 0)
            setMarginTopAndBottom(holder.view, 12, 16);
        else if(position == shopList.size() - 1) setMarginTopAndBottom(holder.view, 0, 300);
        else setMarginTopAndBottom(holder.view, 0, 16);

        LocationBean shopBean = shopList.get(position);

        // The image creation time is the cache signature, so a changed time forces a fresh load. A
        // null time uses the clock, so each bind skips the cached copy.
        Glide.with(activity)
                .load("https://shop.example" + shopBean.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(shopBean.getImageCreatedAt() != null ? shopBean.getImageCreatedAt() : System.currentTimeMillis()))
                .placeholder(R.drawable.ic_image_holder_gray_24)
                .error(R.drawable.ic_image_holder_gray_24)
                .into(holder.shopImage);

        // A null status, or any status other than "true" in any letter case, is drawn as closed:
        // dimmed to 40 percent, notice shown, and card disabled so taps do not reach onClick.
        if (!"True".equalsIgnoreCase(shopBean.getShopStatus())) {
            // TextSwitcher.setText fills the switcher's next child, built by the factory in the
            // holder constructor, and shows it.
            holder.shopClosedMessage.setText(shopBean.getClosedMessage() != null ? shopBean.getClosedMessage() : "");
            holder.shopCont.setAlpha(0.4f);
            holder.shopClosedMessage.setVisibility(View.VISIBLE);
            holder.closedCont.setVisibility(View.VISIBLE);
            holder.view.setEnabled(false);
        } else {
            // Resets every property the closed branch changes, because a recycled card may have
            // shown a closed shop.
            holder.shopCont.setAlpha(1f);
            holder.shopClosedMessage.setVisibility(View.GONE);
            holder.closedCont.setVisibility(View.GONE);
            holder.view.setEnabled(true);
        }

        holder.shopName.setText(shopBean.getLocationName());
        holder.shopDescription.setText(shopBean.getDescription() != null ? shopBean.getDescription() : "");
    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end return -1 rather than throwing.
        if (position < shopList.size()) {
            return shopList.get(position).getLocationId();
        } else {
            return -1;
        }
    }

    class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        ImageView shopImage;
        /**
         * A TextSwitcher rather than a plain TextView, so its text views come from the factory set
         * in the constructor.
         */
        TextSwitcher shopClosedMessage;
        TextView shopName, shopDescription;
        LinearLayout shopCont, closedCont;

        ShopViewHolder(View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);

            shopImage = view.findViewById(R.id.adapterShopImage);
            shopClosedMessage = view.findViewById(R.id.adapterShopClosedMessage);
            shopName = view.findViewById(R.id.adapterShopName);
            shopDescription = view.findViewById(R.id.adapterShopDescription);
            shopCont = view.findViewById(R.id.adapterShopCont);
            closedCont = view.findViewById(R.id.adapterShopClosedCont);

            // The factory must be in place before any setText call, because the switcher has no
            // children until then. Each child is a centred sans-serif TextView in the warning
            // colour at size 14, which setTextSize reads as scaled pixels.
            shopClosedMessage.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView myText = new TextView(activity);
                    myText.setTextColor(activity.getResources().getColor(R.color.warning));
                    myText.setTextSize(14);
                    myText.setTypeface(Typeface.SANS_SERIF);
                    myText.setGravity(Gravity.CENTER);
                    return myText;
                }
            });

        }

        @Override
        public void onClick(View view) {
            // Saves the tapped location as the session's shop, then passes the application context
            // to NavigationUtils. No listener is involved here, unlike the search adapters.
            LocationBean shopBean = shopList.get(getAdapterPosition());
            SessionManager sessionManager = SessionManager.getInstance(activity.getApplication());
            sessionManager.setShop(shopBean);
            NavigationUtils.homeFromDashboardActivity(activity.getApplication());
        }
    }

    /**
     * Pixel margins on the card's RecyclerView layout params. A top of 0 keeps the current top, so
     * only the first card sets one. A bottom of 0 copies the current top into the bottom.
     */
    public void setMarginTopAndBottom(View view, int top, int bottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if(bottom == 0)   {
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.topMargin);
            return;
        }

        if(top == 0) top = marginLayoutParams.topMargin;

        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, top, marginLayoutParams.rightMargin, bottom);
    }

}
