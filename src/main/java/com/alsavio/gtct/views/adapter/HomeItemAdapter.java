/*
 * Builds the home screen's category sections: each row is one category with an optional banner,
 * its name, up to four subcategory tiles and a See all button. Binding shows the first banner if
 * there is one, sets slot visibility from the subcategory count, then fills slots in list order
 * and stops after the fourth. A tile tap opens the product screen for that subcategory under the
 * parent category's name, and See all opens the subcategory screen for the parent category. Every
 * visibility is set on each bind because holders are recycled between sections.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.SubCategoryBannerBean;
import com.alsavio.gtct.beans.SubCategoryBean;
import com.alsavio.gtct.beans.SubCategoryWithBannerBean;
import com.alsavio.gtct.utils.NavigationUtils;

import java.util.List;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.HomeItemViewHolder> {

    private static final String TAG = "HomeItemAdapter";

    private List<SubCategoryWithBannerBean> subCategoryWithBannerList;
    private Application application;

    public HomeItemAdapter(List<SubCategoryWithBannerBean> subCategoryWithBannerList, Application application) {
        this.subCategoryWithBannerList = subCategoryWithBannerList;
        this.application = application;
    }

    @Override
    public HomeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_item, parent, false);
        return new HomeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeItemViewHolder holder, int position) {
        SubCategoryWithBannerBean subCategoryWithBannerBean = subCategoryWithBannerList.get(position);
        // Only the first banner is shown; a null or empty banner list hides the banner view.
        if(subCategoryWithBannerBean.getBannerList()!=null && subCategoryWithBannerBean.getBannerList().size()>0){
            SubCategoryBannerBean subCategoryBannerBean = subCategoryWithBannerBean.getBannerList().get(0);
            // Same cache keying as the tiles: the banner's creation time, or the current time when
            // it has none, which gives a new key on each bind.
            Glide.with(application)
                    .load("https://shop.example"+subCategoryBannerBean.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(subCategoryBannerBean.getImageCreatedAt() != null ? subCategoryBannerBean.getImageCreatedAt() : System.currentTimeMillis()))
                    .placeholder(R.drawable.gtct_logo)
                    .error(R.drawable.gtct_logo)
                    .into(holder.categoryBanner);
            holder.categoryBanner.setVisibility(View.VISIBLE);
        }else{
            holder.categoryBanner.setVisibility(View.GONE);
        }
        holder.categoryName.setText(subCategoryWithBannerBean.getCategoryName());
        // See all appears only when there are more subcategories than the four slots, e.g. five or
        // more. The subcategory list must not be null, since its size is read without a check.
        if(subCategoryWithBannerBean.getSubCategoryList().size()>4){
            holder.seeAllBtn.setVisibility(View.VISIBLE);
        }else{
            holder.seeAllBtn.setVisibility(View.GONE);
        }
        // An empty list hides the name, divider and all four slots; See all is hidden too, since
        // zero is not above four.
        if(subCategoryWithBannerBean.getSubCategoryList().size()>0){
            holder.categoryName.setVisibility(View.VISIBLE);
            holder.topDivider.setVisibility(View.VISIBLE);
            Log.e(TAG, "visible ---------");
            List<SubCategoryBean> subCategoryBeanList = subCategoryWithBannerBean.getSubCategoryList();
            // The number of visible slots equals the list size, capped at four: 2 subcategories
            // show slots 1 and 2 and hide 3 and 4, and 7 show all four.
            if(subCategoryBeanList.size()==1){
                holder.item1Cont.setVisibility(View.VISIBLE);
                holder.item2Cont.setVisibility(View.GONE);
                holder.item3Cont.setVisibility(View.GONE);
                holder.item4Cont.setVisibility(View.GONE);
            }else if(subCategoryBeanList.size()==2){
                holder.item1Cont.setVisibility(View.VISIBLE);
                holder.item2Cont.setVisibility(View.VISIBLE);
                holder.item3Cont.setVisibility(View.GONE);
                holder.item4Cont.setVisibility(View.GONE);
            }else if(subCategoryBeanList.size()==3){
                holder.item1Cont.setVisibility(View.VISIBLE);
                holder.item2Cont.setVisibility(View.VISIBLE);
                holder.item3Cont.setVisibility(View.VISIBLE);
                holder.item4Cont.setVisibility(View.GONE);
            }else{
                holder.item1Cont.setVisibility(View.VISIBLE);
                holder.item2Cont.setVisibility(View.VISIBLE);
                holder.item3Cont.setVisibility(View.VISIBLE);
                holder.item4Cont.setVisibility(View.VISIBLE);
            }
            ImageView imageView;
            TextView itemName;
            LinearLayout itemCont;
            // Counts from 1 to choose the slot. With 7 subcategories only the first four are
            // drawn, and the rest are reached through See all.
            int subCategoryNo = 1;
            for(SubCategoryBean subCategoryBean : subCategoryWithBannerBean.getSubCategoryList()){
                if(subCategoryNo==1){
                    itemCont = holder.item1Cont;
                    imageView = holder.item1;
                    itemName = holder.itemName1;
                }else if(subCategoryNo==2){
                    itemCont = holder.item2Cont;
                    imageView = holder.item2;
                    itemName = holder.itemName2;
                }else if(subCategoryNo==3){
                    itemCont = holder.item3Cont;
                    imageView = holder.item3;
                    itemName = holder.itemName3;
                }else{
                    itemCont = holder.item4Cont;
                    imageView = holder.item4;
                    itemName = holder.itemName4;
                }
                Glide.with(application)
                        .load("https://shop.example"+subCategoryBean.getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(subCategoryBean.getImageCreatedAt() != null ? subCategoryBean.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(imageView);
                itemName.setText(subCategoryBean.getName());
                // The listener captures this bind's parent bean and subcategory, and a recycled
                // holder gets new listeners on its next bind. The product screen receives the
                // parent category's name with the subcategory's id.
                itemCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "    ==> sub categoryId : "+subCategoryBean.getId());
                        NavigationUtils.productActivity(application, "SUB_CATEGORY_TYPE", subCategoryWithBannerBean.getCategoryName(), subCategoryBean.getId());
                    }
                });
                // The loop breaks once the fourth slot is filled, before the counter can pass 4,
                // so the last else branch always means slot 4.
                if(subCategoryNo==4){
                    break;
                }
                subCategoryNo++;
            }
        }else{
            holder.categoryName.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.GONE);
            holder.item1Cont.setVisibility(View.GONE);
            holder.item2Cont.setVisibility(View.GONE);
            holder.item3Cont.setVisibility(View.GONE);
            holder.item4Cont.setVisibility(View.GONE);
        }
        // Set on every bind, hidden or not, so the button opens the section the holder currently
        // shows.
        holder.seeAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.subCategoryActivity(application, subCategoryWithBannerBean.getCategoryId(), subCategoryWithBannerBean.getCategoryName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return subCategoryWithBannerList.size();
    }

    /**
     * Holds the banner, name, divider, See all button and four fixed tile slots; each slot has a
     * container that takes taps, an image and a name.
     */
    class HomeItemViewHolder extends RecyclerView.ViewHolder{

        ImageView categoryBanner, item1, item2, item3, item4;
        TextView categoryName, itemName1, itemName2, itemName3, itemName4;
        LinearLayout item1Cont, item2Cont, item3Cont, item4Cont;
        View topDivider;
        Button seeAllBtn;

        public HomeItemViewHolder(View itemView) {
            super(itemView);
            categoryBanner = itemView.findViewById(R.id.homeAdapterCategoryBanner);
            categoryName = itemView.findViewById(R.id.homeAdapterCategoryName);
            topDivider = itemView.findViewById(R.id.homeAdapterTopDivider);

            item1Cont = itemView.findViewById(R.id.homeAdapterCategory1Cont);
            item2Cont = itemView.findViewById(R.id.homeAdapterCategory2Cont);
            item3Cont = itemView.findViewById(R.id.homeAdapterCategory3Cont);
            item4Cont = itemView.findViewById(R.id.homeAdapterCategory4Cont);

            item1 = itemView.findViewById(R.id.homeAdapterCategory1);
            item2 = itemView.findViewById(R.id.homeAdapterCategory2);
            item3 = itemView.findViewById(R.id.homeAdapterCategory3);
            item4 = itemView.findViewById(R.id.homeAdapterCategory4);

            itemName1 = itemView.findViewById(R.id.homeAdapterCategory1Name);
            itemName2 = itemView.findViewById(R.id.homeAdapterCategory2Name);
            itemName3 = itemView.findViewById(R.id.homeAdapterCategory3Name);
            itemName4 = itemView.findViewById(R.id.homeAdapterCategory4Name);
            seeAllBtn = itemView.findViewById(R.id.homeAdapterCategorySeeAll);
        }
    }
}
