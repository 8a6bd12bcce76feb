/*
 * Shows a product's images as a RecyclerView of image-only cells, each loaded with Glide from an
 * ImagesBean path appended to a fixed host. onCreateViewHolder inflates the cell, the holder finds
 * its ImageView once, and onBindViewHolder loads the image for that position, showing the logo
 * drawable while loading and on failure.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ImagesBean;

import java.util.List;

public class ItemImagesAdapter extends RecyclerView.Adapter<ItemImagesAdapter.ItemImagesViewHolder>{

    private static final String TAG = "ItemImagesAdapter";

    /**
     * Kept by reference; getItemCount and each bind read it directly, so changes to it need a
     * matching notify call.
     */
    private List<ImagesBean> imagesList;
    private Application application;

    public ItemImagesAdapter(Application application, List<ImagesBean> imagesList) {
        this.imagesList = imagesList;
        this.application = application;
    }

    @NonNull
    @Override
    public ItemImagesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_images, parent, false);
        return new ItemImagesAdapter.ItemImagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemImagesViewHolder holder, int position) {
        ImagesBean imagesBean = imagesList.get(position);


        // The signature is the image's creation time, so a changed creation time makes Glide fetch
        // again instead of reusing its disk cache. A null time falls back to the current time,
        // giving a fresh signature and a new fetch on every bind.
        Glide.with(application).load("https://shop.example" + imagesBean.getImagePath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(imagesBean.getImageCreatedAt() != null ? imagesBean.getImageCreatedAt() : System.currentTimeMillis()))
                .placeholder(R.drawable.gtct_logo)
                .error(R.drawable.gtct_logo)
                .into(holder.itemImage);
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    class ItemImagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView itemImage;

        ItemImagesViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemImage = itemView.findViewById(R.id.adapterItemImage);
        }

        @Override
        public void onClick(View view) {
            Log.i(TAG,"    ==> clicked");
        }
    }
}
