/*
 * Holds one category together with its sub-categories and banners, as Gson parses them from a
 * single JSON object. The scalar keys fill the id, the two names and the image fields. The
 * subCategories and banners arrays become lists of SubCategoryBean and SubCategoryBannerBean.
 */
package com.alsavio.gtct.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubCategoryWithBannerBean {
    @SerializedName("CategoryID")
    private int categoryId;
    @SerializedName("CategoryName")
    private String categoryName;
    /**
     * Read from CategoryNameMLM, a second name string kept beside CategoryName.
     */
    @SerializedName("CategoryNameMLM")
    private String categoryNameMLM;
    @SerializedName("imagepath")
    private String imageUrl;
    /**
     * Unparsed timestamp from img_updated_at, the same key ProductBean reads.
     */
    @SerializedName("img_updated_at")
    private String imageCreatedAt;

    /**
     * Both lists stay null, not empty, when the response omits their key, and the getters return
     * the stored lists themselves.
     */
    @SerializedName("subCategories")
    private List<SubCategoryBean> subCategoryList;

    @SerializedName("banners")
    private List<SubCategoryBannerBean> bannerList;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryNameMLM() {
        return categoryNameMLM;
    }

    public void setCategoryNameMLM(String categoryNameMLM) {
        this.categoryNameMLM = categoryNameMLM;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageCreatedAt() {
        return imageCreatedAt;
    }

    public void setImageCreatedAt(String imageCreatedAt) {
        this.imageCreatedAt = imageCreatedAt;
    }

    public List<SubCategoryBean> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(List<SubCategoryBean> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }

    public List<SubCategoryBannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<SubCategoryBannerBean> bannerList) {
        this.bannerList = bannerList;
    }
}
