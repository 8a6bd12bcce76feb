/*
 * Shows product categories as image-and-name tiles in a RecyclerView; a tap opens the subcategory
 * screen for that category's id and name. Images load through Glide, keyed by the category's image
 * creation time, and the adapter reads the supplied list directly at bind and tap time.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CategoryBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.utils.NavigationUtils;

import java.util.List;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.CategoryViewHolder> {

    private static final String TAG = DeliveryAddressBean.class.getSimpleName();

    private Application application;
    private List<CategoryBean> categoryList;

    public HomeCategoryAdapter(Application application, List<CategoryBean> categoryList) {
        this.application = application;
        this.categoryList = categoryList;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryBean categoryBean = categoryList.get(position);

        // The image path is appended to a fixed host. The creation time keys the cache, so a
        // changed time fetches a new image. When it is null, the current milliseconds make a new
        // key on every bind and the cached copy is not reused. The logo shows while loading and on
        // error.
        Glide.with(application)
                .load("https://shop.example"+categoryBean.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(categoryBean.getImageCreatedAt() != null ? categoryBean.getImageCreatedAt() : System.currentTimeMillis()))
                .placeholder(R.drawable.gtct_logo)
                .error(R.drawable.gtct_logo)
                .into(holder.image);
        // The name is set on every bind because holders are reused across categories.
        holder.name.setText(categoryBean.getName());
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions give -1; otherwise the category id is returned.
        if(position<categoryList.size()) {
            return categoryList.get(position).getId();
        }
        return -1;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        TextView name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // The tap handler is attached once per holder here, not per bind, which is why onClick
            // looks its category up by position.
            itemView.setOnClickListener(this);
            image = itemView.findViewById(R.id.adapterHomeCategoryImage);
            name = itemView.findViewById(R.id.adapterHomeCategoryName);
        }

        @Override
        public void onClick(View view) {
            // The list is looked up by the position at tap time, not the one captured at bind. A row
            // on its way out has none.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            CategoryBean categoryBean = categoryList.get(getAdapterPosition());
            NavigationUtils.subCategoryActivity(application, categoryBean.getId(), categoryBean.getName());
        }
    }
}
