/*
 * Loads the home screen's banners, categories, shops and brands from WebRepository without
 * blocking the caller, handing each result back through LiveData. Every public method creates a
 * new MutableLiveData, returns it at once, and runs one repository call as a task on AsyncTask's
 * shared executor. The task posts the response when the wrapper is non-null and its code equals
 * StatusUtils.SUCCESS, and posts null otherwise, so each call delivers exactly one value and null
 * means failure. Town-scoped calls use the taluk id of the session's current town and shop-scoped
 * calls use the session's location id, both read when the task runs rather than when the method is
 * called.
 */
package com.alsavio.gtct.services;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alsavio.gtct.beans.BannerBean;
import com.alsavio.gtct.beans.BrandBean;
import com.alsavio.gtct.beans.CategoryBean;
import com.alsavio.gtct.beans.DashboardCategoryBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.SubCategoryWithBannerBean;
import com.alsavio.gtct.beans.TownBannerBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.beans.WrapperBean;
import com.alsavio.gtct.services.webservice.WebRepository;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;

import java.util.List;

public class HomeService {

    private static final String TAG = HomeService.class.getSimpleName();

    private Application application;
    private WebRepository webRepository;
    private SessionManager session;
    private UserInfoBean userDetails;


    /**
     * The repository and session come from their getInstance calls. The user info is read only
     * once, here, so later changes to it in the session are not seen by this object.
     */
    private HomeService(Application application) {
        this.application = application;
        this.webRepository = WebRepository.getInstance(application);
        this.session = SessionManager.getInstance(application);
        this.userDetails = session.getUserInfo();
    }

    /**
     * Each call builds a new HomeService rather than returning a cached one, so each instance
     * holds its own user info snapshot.
     */
    public static HomeService getInstance(Application application) {
        return new HomeService(application);
    }


    public LiveData<List<TownBannerBean>> getBannerByTown() {

        MutableLiveData<List<TownBannerBean>> liveData = new MutableLiveData<>();

        // postValue is needed because this runs off the main thread. If posts pile up before the
        // main thread handles them, only the last one is delivered, but each task here posts only
        // once.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The taluk id is taken from the session's town when the task runs, so if the town
                // is switched between the call and the task starting, the banners for the new town
                // are fetched.
                WrapperBean<List<TownBannerBean>> wrapperBean = webRepository.getBannerByTown(session.getTown().getTalukId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });
        return liveData;
    }

    public LiveData<List<DashboardCategoryBean>> getDashboardCategories() {

        MutableLiveData<List<DashboardCategoryBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // No session value is sent, so this result is the same whichever town or shop is
                // selected.
                WrapperBean<List<DashboardCategoryBean>> wrapperBean = webRepository.getDashboardCategories();
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });
        return liveData;
    }

    public LiveData<List<LocationBean>> getShopByDashboardCategories(String keyName) {

        MutableLiveData<List<LocationBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // keyName is sent unchanged together with the current town's taluk id, so the same
                // key can return different shops in different towns.
                WrapperBean<List<LocationBean>> wrapperBean = webRepository.getShopByDashboardCategories(session.getTown().getTalukId(), keyName);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });
        return liveData;
    }


    public LiveData<List<BannerBean>> getBanner() {

        MutableLiveData<List<BannerBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike getBannerByTown, this scopes banners to the selected shop through the
                // session's location id instead of the town.
                WrapperBean<List<BannerBean>> wrapperBean = webRepository.getBannerByShop(session.getLocationId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });
        return liveData;
    }


    public LiveData<List<SubCategoryWithBannerBean>> getSubCategoryWithBanner() {

        MutableLiveData<List<SubCategoryWithBannerBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<SubCategoryWithBannerBean>> wrapperBean = webRepository.getSubCategoryWithBannerByShop(session.getLocationId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });
        return liveData;
    }


    public LiveData<List<CategoryBean>> getAllCategories() {

        MutableLiveData<List<CategoryBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<CategoryBean>> wrapperBean = webRepository.getAllCategoriesByShop(session.getLocationId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });
        return liveData;
    }


    public LiveData<List<BrandBean>> getAllBrands() {

        MutableLiveData<List<BrandBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // As with categories and sub-categories, brands are scoped to the selected shop,
                // so observers get an empty or null list if no shop id is set in the session.
                WrapperBean<List<BrandBean>> wrapperBean = webRepository.getAllBrandsByShop(session.getLocationId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });
        return liveData;
    }

}
