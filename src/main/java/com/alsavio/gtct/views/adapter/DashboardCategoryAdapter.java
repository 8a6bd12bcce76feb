/*
 * Displays shop categories as image-and-name tiles and opens the shop screen for a tapped
 * category. onBindViewHolder loads each image with Glide and sets the name. The holder's tap
 * handler reads the bean at its current position and passes its name and key name to
 * NavigationUtils.shopActivity.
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
import com.alsavio.gtct.beans.DashboardCategoryBean;
import com.alsavio.gtct.utils.NavigationUtils;

import java.util.List;

public class DashboardCategoryAdapter extends RecyclerView.Adapter<DashboardCategoryAdapter.DashboardCategoryViewHolder> {

    private List<DashboardCategoryBean> dashboardCategoryList;
    private Application application;

    public DashboardCategoryAdapter(List<DashboardCategoryBean> dashboardCategoryList, Application application) {
        this.dashboardCategoryList = dashboardCategoryList;
        this.application = application;
    }

    @NonNull
    @Override
    public DashboardCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dashboard_category, parent, false);
        return new DashboardCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardCategoryViewHolder holder, int position) {

        DashboardCategoryBean object = dashboardCategoryList.get(position);

        Glide.with(application)
                .load("https://shop.example" + object.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(object.getImageCreatedAt() != null ? object.getImageCreatedAt()
                        : System.currentTimeMillis()))
                .placeholder(R.drawable.gtct_icon)
                .error(R.drawable.gtct_icon)
                .into(holder.image);

        holder.name.setText(object.getName());
    }

    @Override
    public int getItemCount() {
        return dashboardCategoryList.size();
    }

    @Override
    public long getItemId(int position) {

        // Returns the bean's id, or -1 for a position past the end. RecyclerView consults this
        // only when stable ids are enabled.
        return position < dashboardCategoryList.size() ? dashboardCategoryList.get(position).getId() : -1;
    }

    class DashboardCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        TextView name;

        DashboardCategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            image = itemView.findViewById(R.id.adapterDashboardCategoryImage);
            name = itemView.findViewById(R.id.adapterDashboardCategoryName);
        }

        @Override
        public void onClick(View view) {

            // The position is read at tap time, so the category that opens matches the row as it
            // is now.
            DashboardCategoryBean object = dashboardCategoryList.get(getAbsoluteAdapterPosition());
            NavigationUtils.shopActivity(application, object.getName(), object.getKeyName());
        }
    }
}
