/*
 * Shows sub-categories in a RecyclerView, with one image and one name per row, and opens the
 * product list for a row when it is tapped. The adapter reads itemList on every bind, count, id
 * and click, so the list it was given is the data it shows, and any change to that list needs a
 * notify call before it appears. The Application is the Glide context and also the context for
 * navigation.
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
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.SubCategoryBean;
import com.alsavio.gtct.utils.NavigationUtils;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {
    private List<SubCategoryBean> itemList;
    private Application application;

    public SubCategoryAdapter(List<SubCategoryBean> itemList, Application application) {
        this.itemList = itemList;
        this.application = application;
    }

    @NonNull
    @Override
    public SubCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sub_category, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryViewHolder holder, int position) {
        // When getImageCreatedAt is null, the current time becomes the signature, so each bind
        // gets a new cache key and the image is fetched again instead of read from the disk cache.
        SubCategoryBean item = itemList.get(position);

        // The signature refreshes the cached image whenever the image is updated
        Glide.with(application)
                .load("https://shop.example" + item.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(item.getImageCreatedAt() != null ? item.getImageCreatedAt() : Long.valueOf(System.currentTimeMillis())))
                .placeholder(R.drawable.gtct_logo)
                .error(R.drawable.gtct_logo)
                .into(holder.itemImage);

        holder.itemName.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions at or past the end return -1 instead of throwing; in range, the bean's id is
        // returned, which RecyclerView uses only when stable ids are turned on.
        if (position < itemList.size()) {
            return itemList.get(position).getId();
        }
        return -1;
    }

    class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView itemImage;
        TextView itemName;

        SubCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemImage = itemView.findViewById(R.id.adapterSubCategoryImage);
            itemName = itemView.findViewById(R.id.adapterSubCategoryName);
        }

        @Override
        public void onClick(View v) {
            // The click reads the bean at the holder's current adapter position, so it follows the
            // row after items above it move, and it passes the name and id with a fixed type tag
            // to the product screen.
            SubCategoryBean bean = itemList.get(getAdapterPosition());
            NavigationUtils.productActivity(application, "SUB_CATEGORY_TYPE", bean.getName(), bean.getId());
        }
    }
}
