/*
 * Shows categories in a RecyclerView as an image and a name each, and opens the sub-category
 * screen for a tapped category. Glide loads the images with disk caching, keyed by the category's
 * image creation value, so a cached image is reused until that value changes.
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
import com.alsavio.gtct.beans.CategoryBean;
import com.alsavio.gtct.utils.NavigationUtils;

import java.util.List;

/**
 * RecyclerView adapter for Categories
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.SubCategoryViewHolder> {

    private List<CategoryBean> itemList;
    private Application application;

    /**
     * Constructor
     *
     * @param itemList    items
     * @param application application
     */
    public CategoryAdapter(List<CategoryBean> itemList, Application application) {
        this.itemList = itemList;
        this.application = application;
    }

    @NonNull
    @Override
    public SubCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated from the category layout without attaching to the parent, because
        // RecyclerView attaches them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryViewHolder holder, int position) {

        /*
         * get category and set values
         */
        CategoryBean category = itemList.get(position);

        // The image address is a fixed host followed by the category's image path.
        String imageUrl = "https://shop.example" + category.getImageUrl();
        // When imageCreatedAt is null, the key falls back to the current time, which differs on
        // each bind, so no earlier cache entry matches and the image loads again every time the
        // row is bound.
        Glide.with(application)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(category.getImageCreatedAt() != null
                        ? category.getImageCreatedAt()
                        : System.currentTimeMillis()))
                .placeholder(R.drawable.gtct_logo)
                .error(R.drawable.gtct_logo)
                .into(holder.itemImage);

        holder.itemName.setText(category.getName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each category bean; a position at or past the end gives NO_ID.
        if (position < itemList.size()) {
            return itemList.get(position).getId();
        }
        return RecyclerView.NO_ID;
    }

    class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView itemImage;
        TextView itemName;

        SubCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row is clickable, with the holder as its listener.
            itemView.setOnClickListener(this);

            itemImage = itemView.findViewById(R.id.adapterCategoryImage);
            itemName = itemView.findViewById(R.id.adapterCategoryName);
        }

        @Override
        public void onClick(View v) {
            // The category is looked up by the holder's current adapter position at tap time. Its
            // id and name open the sub-category screen from the application context. A row on its
            // way out has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            CategoryBean category = itemList.get(getAdapterPosition());
            NavigationUtils.subCategoryActivity(application, category.getId(), category.getName());
        }

    }

}
