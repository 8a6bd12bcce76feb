/*
 * Forwards product catalogue reads to the ProductService singleton and returns each result as
 * LiveData. These cover offers for the current location, sub-categories and products by category,
 * products by sub-category or brand, a product description, and several search queries. No state
 * is kept in the ViewModel, so every call goes to the service.
 */
package com.alsavio.gtct.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.alsavio.gtct.beans.DescriptionBean;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.beans.SearchItemsBean;
import com.alsavio.gtct.beans.SearchShopBean;
import com.alsavio.gtct.beans.SubCategoryBean;
import com.alsavio.gtct.beans.TownSearchBean;
import com.alsavio.gtct.services.ProductService;

import java.util.List;

public class ProductViewModel extends AndroidViewModel {
    private static final String TAG = "ProductViewModel";

    private final ProductService service;

    public ProductViewModel(@NonNull Application application) {
        super(application);
        service = ProductService.getInstance(application);
    }

    public LiveData<List<ProductBean>> getOfferByLocation() {
        return service.getOfferByLocation();
    }

    public LiveData<List<SubCategoryBean>> getSubCategoryByCategory(int id) {
        return service.getSubCategoryByCategory(id);
    }

    public LiveData<List<ProductBean>> getProductByCategory(int categoryId) {
        return service.getProductByCategory(categoryId);
    }

    public LiveData<List<ProductBean>> getProductBySubCategory(int subCategoryId) {
        return service.getProductBySubCategory(subCategoryId);
    }

    public LiveData<List<ProductBean>> getProductByBrand(int brandId) {
        return service.getProductByBrand(brandId);
    }

    public LiveData<DescriptionBean> getProductDescription(int itemId) {
        return service.getProductDescription(itemId);
    }

    /**
     * The public name differs from the service name here and in the last two methods
     * (getAllProductForSearch, getTownAvailableShopForSearch, getTownAvailableItemForSearch). Keep
     * this in mind when tracing callers between the layers.
     */
    public LiveData<List<SearchItemsBean>> getAllProductsForSearch() {
        return service.getAllProductForSearch();
    }

    public LiveData<List<TownSearchBean>> getTownInCountry(String name, int stateId) {
        return service.getTownInCountry(name, stateId);
    }

    /**
     * This method and getAvailableItemInTownForSearch both take a text and a townId but call
     * different service methods, getAvailableItemsForSearch and getTownAvailableItemForSearch.
     */
    public LiveData<List<SearchItemsBean>> getAvailableItemForSearch(String name, int townId) {
        return service.getAvailableItemsForSearch(name, townId);
    }

    public LiveData<List<SearchShopBean>> getAvailableShopInTownForSearch(String query, int townId) {
        return service.getTownAvailableShopForSearch(query,townId);
    }

    public LiveData<List<SearchItemsBean>> getAvailableItemInTownForSearch(String query, int townId) {
        return service.getTownAvailableItemForSearch(query,townId);
    }
}
