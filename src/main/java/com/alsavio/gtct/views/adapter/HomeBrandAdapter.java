/*
 * Shows brand logos in a RecyclerView: each row loads its brand image with Glide, and a tap opens
 * the product screen filtered by that brand's name and id. The adapter reads the supplied list
 * directly at bind and tap time.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.BrandBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.utils.NavigationUtils;

import java.util.List;

public class HomeBrandAdapter extends RecyclerView.Adapter<HomeBrandAdapter.BrandViewHolder> {

    private static final String TAG = DeliveryAddressBean.class.getSimpleName();

    private Application application;
    private List<BrandBean> brandList;

    public HomeBrandAdapter(Application application, List<BrandBean> brandList) {
        this.application = application;
        this.brandList = brandList;
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_home_brands, viewGroup, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder brandViewHolder, int i) {
        BrandBean brandBean = brandList.get(i);

        // The image path is appended to a fixed host. The brand's image creation time keys the
        // cache, so a changed time fetches a new image. With no time, the current milliseconds
        // make a fresh key on each bind and the disk copy is not reused. The logo stands in while
        // loading and on failure.
        Glide.with(application)
                .load("https://shop.example"+brandBean.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(brandBean.getImageCreatedAt() != null ? brandBean.getImageCreatedAt() : System.currentTimeMillis()))
                .placeholder(R.drawable.gtct_logo)
                .error(R.drawable.gtct_logo)
                .into(brandViewHolder.image);
    }

    @Override
    public int getItemCount() {
        return brandList.size();
    }

    @Override
    public long getItemId(int i) {
        // Out-of-range positions give -1; otherwise the brand id is returned.
        if(i<brandList.size()) {
            return brandList.get(i).getBrandId();
        }
        return -1;
    }

    class BrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;

        BrandViewHolder(View itemView) {
            super(itemView);
            // The whole row is the tap target, set once per holder rather than on each bind.
            itemView.setOnClickListener(this);
            image = itemView.findViewById(R.id.adapterHomeBrandImage);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it follows moves made after binding. A row on its
            // way out has none.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            BrandBean brandBean = brandList.get(getAdapterPosition());
            NavigationUtils.productActivity(application, "BRAND_TYPE", brandBean.getBrandName(), brandBean.getBrandId());
        }
    }
}
