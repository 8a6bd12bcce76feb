/*
 * Binds search results to RecyclerView rows in one of three layouts: a compact item row, a priced
 * item row with brand and a struck-through price, or a shop card. Two flags pick the layout. When
 * isCommonSearch is false, every row is the compact item row; otherwise isShop picks the shop card
 * or the priced item row. isShop also decides which list gives the row count, the item ids and the
 * bean passed on a tap, and setShop can change it after construction. Every row loads its image
 * through Glide, keyed on the image creation time, and taps go to one OnClickListener that the
 * caller sets.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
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
import com.alsavio.gtct.beans.SearchItemsBean;
import com.alsavio.gtct.beans.SearchShopBean;
import com.alsavio.gtct.utils.SessionManager;

import java.util.List;

public class SearchItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = SearchItemsAdapter.class.getSimpleName();
    /**
     * Shop results, read only while isShop is true. The list is stored as passed and not copied,
     * so any change to it needs a notify call before the rows redraw.
     */
    private List<SearchShopBean> shopList;
    /**
     * Item results, read by both item layouts and whenever isShop is false.
     */
    private List<SearchItemsBean> itemList;
    /**
     * Application context, used for colour lookups and as the Glide owner, so image loads follow
     * the application lifecycle rather than a screen's.
     */
    private Application application;
    private boolean isShop;
    private boolean isCommonSearch;
    private OnClickListener onClickListener;
    /**
     * Read from SessionManager once, in the constructor, so a later change in the session does not
     * reach an adapter that already exists.
     */
    private String currencySymbol;

    public SearchItemsAdapter(List<SearchShopBean> shopList, List<SearchItemsBean> itemList, Application application, boolean isShop, boolean isCommonSearch) {
        this.shopList = shopList;
        this.itemList = itemList;
        this.application = application;
        this.isShop = isShop;
        this.isCommonSearch = isCommonSearch;
        SessionManager sessionManager = SessionManager.getInstance(application);
        currencySymbol = sessionManager.getCurrencySymbol();
    }

    /**
     * Depends only on the two flags and not on position, so all rows in one adapter share a type:
     * 0 when isCommonSearch is false, 1 for a common item search and 2 for a common shop search.
     * It must agree with onBindViewHolder, which casts the holder by the same flags.
     */
    @Override
    public int getItemViewType(int position) {
        Log.e(TAG, "    ==========================> getItemViewType : " + position);
        if (!isCommonSearch) return 0;
        else if (!isShop) return 1;
        else return 2;
    }

    /**
     * Maps 0 to the compact item layout, 1 to the priced item layout, and any other value to the
     * shop card layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        Log.i(TAG, "    ==> onCrateViewHolder  viewType : " + viewType);
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.adapter_search_items, parent, false);
            return new SearchItemViewHolder(view);
        } else if (viewType == 1) {
            Log.i(TAG, "    ==> item");
            View view = layoutInflater.inflate(R.layout.adapter_search_items2, parent, false);
            return new SearchItem2ViewHolder(view);
        } else {
            Log.i(TAG, "    ==> shop");
            View view = layoutInflater.inflate(R.layout.adapter_search_items3, parent, false);
            return new SearchItem3ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchItemsBean searchItemsBean;
        // Tests the flags in the same order as getItemViewType, so each cast matches the holder
        // created for that type. If the flags change after holders exist, the data set has to be
        // reloaded before binding, or a cast fails.
        if (!isCommonSearch) {
            SearchItemViewHolder itemViewHolder = (SearchItemViewHolder) holder;
            searchItemsBean = itemList.get(position);
            // Set on every bind because holders are recycled between positions.
            itemViewHolder.divider.setBackgroundColor(application.getResources().getColor(R.color.white));
            // The ObjectKey signature changes Glide's cache key when the image creation time
            // changes. A null time falls back to the current clock, which gives a new key on each
            // bind, so the cached copy is not reused. The logo shows while loading and on failure.
            Glide.with(application)
                    .load("https://shop.example" + searchItemsBean.getItemImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(searchItemsBean.getImageCreatedAt() != null ? searchItemsBean.getImageCreatedAt() : System.currentTimeMillis()))
                    .placeholder(R.drawable.gtct_logo)
                    .error(R.drawable.gtct_logo)
                    .into(itemViewHolder.itemImage);
            itemViewHolder.itemName.setText(searchItemsBean.getProductName());
            itemViewHolder.regionalItemName.setText(searchItemsBean.getRegionalProductName());
            // TextUtils.isEmpty treats null and "" alike, so both hide the regional name. The
            // visible branch is needed to undo a hide left by a recycled row.
            if (TextUtils.isEmpty(searchItemsBean.getRegionalProductName())) {
                itemViewHolder.regionalItemName.setVisibility(View.GONE);
            } else {
                itemViewHolder.regionalItemName.setVisibility(View.VISIBLE);
            }
            itemViewHolder.itemCode.setText(searchItemsBean.getProductCode());
        }
        else if(!isShop) {
            SearchItem2ViewHolder itemViewHolder = (SearchItem2ViewHolder) holder;
            searchItemsBean = itemList.get(position);
            itemViewHolder.divider.setBackgroundColor(application.getResources().getColor(R.color.white));
            Glide.with(application)
                    .load("https://shop.example" + searchItemsBean.getItemImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(searchItemsBean.getImageCreatedAt() != null ? searchItemsBean.getImageCreatedAt() : System.currentTimeMillis()))
                    .placeholder(R.drawable.gtct_logo)
                    .error(R.drawable.gtct_logo)
                    .into(itemViewHolder.itemImage);
            itemViewHolder.brandName.setText(searchItemsBean.getBrandName());
            itemViewHolder.itemName.setText(searchItemsBean.getProductName());
            itemViewHolder.regionalItemName.setText(searchItemsBean.getRegionalProductName());
            if (TextUtils.isEmpty(searchItemsBean.getRegionalProductName())) {
                itemViewHolder.regionalItemName.setVisibility(View.GONE);
            } else {
                itemViewHolder.regionalItemName.setVisibility(View.VISIBLE);
            }
            // Concatenation turns the rate into text after the symbol; for example, a symbol "$"
            // and a rate of 40 give "$40".
            itemViewHolder.itemPrice.setText(currencySymbol +""+searchItemsBean.getSalesRate());
            // The strike-through look of this text comes from the paint flag set once in the
            // holder constructor.
            itemViewHolder.dummyPrice.setText(currencySymbol+""+searchItemsBean.getDummyPrice());
        }
        else {
            SearchItem3ViewHolder itemViewHolder = (SearchItem3ViewHolder) holder;
            // Margins are in pixels. The first card gets 12 on top and 16 below. Later cards pass
            // 0 for top, which keeps whatever top margin the view already has, and get 16 below.
            if(position == 0)
                setMarginTopAndBottom(itemViewHolder.view, 12, 16);
            else  setMarginTopAndBottom(itemViewHolder.view, 0, 16);
            // Indexed by the same position as the count, which comes from shopList while isShop is
            // true.
            SearchShopBean shopBean = shopList.get(position);
            Glide.with(application)
                    .load("https://shop.example" + shopBean.getImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(shopBean.getImageCreatedAt() != null ? shopBean.getImageCreatedAt() : System.currentTimeMillis()))
                    .placeholder(R.drawable.ic_image_holder_gray_24)
                    .error(R.drawable.ic_image_holder_gray_24)
                    .into(itemViewHolder.shopImage);

            // Comparing from the literal means a null status counts as closed, as does any value
            // other than "true" in any letter case.
            if(!"True".equalsIgnoreCase(shopBean.getStatus())) {
                // A null message shows as empty text, so a recycled row never keeps the previous
                // shop's message.
                itemViewHolder.shopClosedMessage.setText(shopBean.getClosedMessage() != null ? shopBean.getClosedMessage() : "");
                itemViewHolder.shopCont.setAlpha(0.4f);
                itemViewHolder.shopClosedMessage.setVisibility(View.VISIBLE);
                itemViewHolder.closedCont.setVisibility(View.VISIBLE);
                // A disabled view does not run its click listener on a tap, so shops styled as
                // closed cannot be picked from here.
                itemViewHolder.view.setEnabled(false);
            } else {
                // Resets every property the closed branch sets, because holders move between open
                // and closed shops.
                itemViewHolder.shopCont.setAlpha(1f);
                itemViewHolder.shopClosedMessage.setVisibility(View.GONE);
                itemViewHolder.closedCont.setVisibility(View.GONE);
                itemViewHolder.view.setEnabled(true);
            }

            itemViewHolder.shopName.setText(shopBean.getShopName());
            // A null description shows as empty text, which clears text left by a recycled row.
            itemViewHolder.shopDescription.setText(shopBean.getDescription()  != null ? shopBean.getDescription() : "");
        }
    }

    @Override
    public int getItemCount() {
        // Uses isShop alone, so the count follows whichever list matches the current flag.
        return isShop ? shopList.size() : itemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Bounds-checked, so a position past the end of the chosen list returns -1 instead of
        // throwing.
        if (isShop && position < shopList.size()) {
            return shopList.get(position).getShopId();
        } else if (!isShop && position < itemList.size()) {
            return itemList.get(position).getId();
        } else {
            return -1;
        }
    }

    /**
     * Holder for the shop card. It keeps the root view so that binding can set the card's margins
     * and enabled state.
     */
    class SearchItem3ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        ImageView shopImage; 
        TextView shopClosedMessage;
        TextView shopName, shopDescription;
        LinearLayout shopCont, closedCont;

        SearchItem3ViewHolder(View view) {
            super(view);
            this.view = view;
            // The whole card is the tap target. The adapter's listener is read at tap time, so a
            // listener set after binding still receives the click.
            view.setOnClickListener(this);
            shopImage = view.findViewById(R.id.adapterSearchItem3Image);
            shopClosedMessage = view.findViewById(R.id.adapterSearchItem3ClosedMessage);
            shopName = view.findViewById(R.id.adapterSearchItem3Name);
            shopDescription = view.findViewById(R.id.adapterSearchItem3Description);
            shopCont = view.findViewById(R.id.adapterSearchItem3Cont);
            closedCont = view.findViewById(R.id.adapterSearchItem3ClosedCont);


        }

        @Override
        public void onClick(View view) {
            // Exactly one of the two beans is passed and the other is null, decided by isShop at
            // the moment of the click. A row on its way out has no position.
            if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onClickListener.onClick(
                        isShop ? shopList.get(getAbsoluteAdapterPosition()) : null,
                        !isShop ? itemList.get(getAdapterPosition()) : null,
                        isShop);
            }
        }
    }

    /**
     * Holder for the compact item row, used when isCommonSearch is false.
     */
    class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView itemImage;
        TextView itemName, regionalItemName, itemCode;
        View divider;

        SearchItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            itemImage = view.findViewById(R.id.adapterSearchItemImage);
            itemName = view.findViewById(R.id.adapterSearchItemName);
            regionalItemName = view.findViewById(R.id.adapterSearchItemRegionalName);
            itemCode = view.findViewById(R.id.adapterSearchItemCode);
            divider = view.findViewById(R.id.adapterSearchItemDivider);
        }

        @Override
        public void onClick(View view) {
            // A tap is dropped silently when no listener has been set.
            if (onClickListener != null) {
                onClickListener.onClick(
                        isShop ? shopList.get(getAbsoluteAdapterPosition()) : null,
                        !isShop ? itemList.get(getAdapterPosition()) : null,
                        isShop);
            }
        }
    }

    /**
     * Holder for the priced item row, used for common searches while isShop is false.
     */
    class SearchItem2ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView itemImage;
        TextView brandName;
        TextView itemName, regionalItemName, itemPrice,dummyPrice;
        View divider;

        SearchItem2ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            itemImage = view.findViewById(R.id.adapterSearchItem2Image);
            brandName = view.findViewById(R.id.adapterSearchItem2Brand);
            itemName = view.findViewById(R.id.adapterSearchItem2Name);
            regionalItemName = view.findViewById(R.id.adapterSearchItem2RegionalName);
            itemPrice = view.findViewById(R.id.adapterSearchItem2Price);
            dummyPrice = view.findViewById(R.id.adapterSearchItem2DummyPrice);
            divider = view.findViewById(R.id.adapterSearchItem2Divider);
            // OR-ing keeps the paint's other flags and adds the strike-through once per holder, so
            // binds never need to set it again.
            dummyPrice.setPaintFlags(dummyPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                onClickListener.onClick(
                        isShop ? shopList.get(getAbsoluteAdapterPosition()) : null,
                        !isShop ? itemList.get(getAdapterPosition()) : null,
                        isShop);
            }
        }
    }

    /**
     * Sets pixel margins on the view's existing layout params and keeps left and right unchanged.
     * The cast holds for RecyclerView children, whose RecyclerView.LayoutParams extend
     * MarginLayoutParams. A bottom of 0 ignores top and copies the current top margin into the
     * bottom.
     */
    public void setMarginTopAndBottom(View view, int top, int bottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if(bottom == 0)   {
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.topMargin);
            return;
        }

        // A top of 0 means "keep the current top". For example, with a current top of 12, a call
        // with (0, 16) gives top 12 and bottom 16.
        if(top == 0) top = marginLayoutParams.topMargin;

        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, top, marginLayoutParams.rightMargin, bottom);
    }

    /**
     * Changes which list drives count, ids, binding and taps. No notify call happens here, so the
     * caller must reload the rows afterward.
     */
    public void setShop(boolean isShop) {
        this.isShop = isShop;

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The boolean lets a receiver tell which argument is filled without testing for null.
     */
    public interface OnClickListener {
        void onClick(SearchShopBean shopBean, SearchItemsBean itemBean, boolean isShop);
    }
}
