/*
 * Forwards home-screen reads to the HomeService singleton and returns each result as LiveData:
 * banners by town, dashboard categories, shops per dashboard category, sub-categories with
 * banners, and all categories and brands. Nothing is cached here, and every call returns whatever
 * LiveData the service hands back.
 */
package com.alsavio.gtct.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.alsavio.gtct.beans.BannerBean;
import com.alsavio.gtct.beans.BrandBean;
import com.alsavio.gtct.beans.CategoryBean;
import com.alsavio.gtct.beans.DashboardCategoryBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.SubCategoryWithBannerBean;
import com.alsavio.gtct.beans.TownBannerBean;
import com.alsavio.gtct.services.HomeService;

import java.util.List;

public class HomeViewModel extends AndroidViewModel {
    private static final String TAG = "HomeViewModel";

    private final HomeService service;

    public HomeViewModel(@NonNull Application application) {
        super(application);
        service=HomeService.getInstance(application);
    }

    public LiveData<List<TownBannerBean>> getBannerByTown() {
        return service.getBannerByTown();
    }

    public LiveData<List<DashboardCategoryBean>> getDashboardCategories() {
        return service.getDashboardCategories();
    }

    /**
     * The category string is passed through unchanged; the service decides how it is matched.
     */
    public LiveData<List<LocationBean>> getShopByDashboardCategories(String category) {
        return service.getShopByDashboardCategories(category);
    }

    /**
     * Named getBanners here but calls service.getBanner, which is a separate method from
     * getBannerByTown.
     */
    public LiveData<List<BannerBean>> getBanners() {
        return service.getBanner();
    }

    public LiveData<List<SubCategoryWithBannerBean>> getSubCategoryWithBanner() {
        return service.getSubCategoryWithBanner();
    }

    public LiveData<List<CategoryBean>> getAllCategories() {
        return service.getAllCategories();
    }

    public LiveData<List<BrandBean>> getAllBrands() {
        return service.getAllBrands();
    }
}
