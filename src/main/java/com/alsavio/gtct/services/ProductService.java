/*
 * Fetches offers, sub-categories, product lists, item descriptions and search results for the
 * shopping screens from WebRepository. Each public method returns a new LiveData at once and fills
 * it from a task on AsyncTask's executor. That task posts the payload when the wrapper is non-null
 * and reports StatusUtils.SUCCESS, and posts null otherwise, so each call yields one value and
 * null stands for failure. Shop-scoped calls send the session's location id, town searches send
 * the current town's taluk id, and the country search sends the session's country id, all read
 * when the task runs. getOfferByLocation also flags every returned product as an offer before
 * posting.
 */
package com.alsavio.gtct.services;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alsavio.gtct.beans.DescriptionBean;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.beans.SearchItemsBean;
import com.alsavio.gtct.beans.SearchShopBean;
import com.alsavio.gtct.beans.SubCategoryBean;
import com.alsavio.gtct.beans.TownSearchBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.beans.WrapperBean;
import com.alsavio.gtct.services.webservice.WebRepository;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;

import java.util.Date;
import java.util.List;

public class ProductService {

    private static final String TAG = ProductService.class.getSimpleName();

    private Application application;
    private WebRepository webRepository;
    private SessionManager session;
    private UserInfoBean userDetails;


    /**
     * userDetails is a snapshot taken here. Every call reads session.getLocationId() at run time,
     * so a shop change after construction reaches all of them.
     */
    private ProductService(Application application) {
        this.application = application;
        this.webRepository = WebRepository.getInstance(application);
        this.session = SessionManager.getInstance(application);
        this.userDetails = session.getUserInfo();
    }

    /**
     * Every call creates a separate instance, each with its own user info snapshot taken at that
     * moment.
     */
    public static ProductService getInstance(Application application) {
        return new ProductService(application);
    }


    public LiveData<List<ProductBean>> getOfferByLocation() {
        MutableLiveData<List<ProductBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // This logs the user info captured when the service was built, not the session's
                // current value.
                Log.i(TAG, "User info : " + userDetails.toString());
                // The current device time, formatted by ConvertUtils as year-month-day
                // hours-minutes-seconds, is sent together with the session's current location id.
                WrapperBean<List<ProductBean>> wrapperBean = webRepository.getOfferByLocation(session.getLocationId(), ConvertUtils.dateToYMDHMSString(new Date()));
                // Products flagged with setOffer(true) in this branch can be told apart from those
                // posted by the category, sub-category and brand calls, which leave the flag as
                // the response set it.
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    List<ProductBean> list = wrapperBean.getResponse();
                    if(list != null){
                       for(ProductBean bean : list){
                           bean.setOffer(true);
                       }
                    }
                    // A successful response with a null list still posts null, which observers
                    // cannot tell apart from a failed request. An empty list is posted as empty.
                    liveData.postValue(list);
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }


    public LiveData<List<SubCategoryBean>> getSubCategoryByCategory(int categoryId) {
        MutableLiveData<List<SubCategoryBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Only the category id is sent, so sub-categories do not depend on the selected
                // shop, unlike the product lists below.
                WrapperBean<List<SubCategoryBean>> wrapperBean = webRepository.getSubCategoryByCategory(categoryId);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }


    public LiveData<List<ProductBean>> getProductByCategory(int categoryId) {
        MutableLiveData<List<ProductBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Products are narrowed by both the category and the shop currently selected in
                // the session.
                WrapperBean<List<ProductBean>> wrapperBean = webRepository.getItemsByCategory(categoryId, session.getLocationId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }


    public LiveData<List<ProductBean>> getProductBySubCategory(int subCategoryId) {
        MutableLiveData<List<ProductBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // This takes the same shape as getProductByCategory, but passes a sub-category id
                // together with the current shop.
                WrapperBean<List<ProductBean>> wrapperBean = webRepository.getItemsBySubCategory(subCategoryId, session.getLocationId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }


    public LiveData<List<ProductBean>> getProductByBrand(int brandId) {
        MutableLiveData<List<ProductBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Brand products are likewise limited to the current shop. A brandId of 0 or an
                // unknown id is sent as given.
                WrapperBean<List<ProductBean>> wrapperBean = webRepository.getItemsByBrand(brandId, session.getLocationId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }


    public LiveData<DescriptionBean> getProductDescription(int itemId) {
        MutableLiveData<DescriptionBean> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Like getSubCategoryByCategory, this lookup sends only the item id and reads
                // nothing from the session.
                WrapperBean<DescriptionBean> wrapperBean = webRepository.getItemDescription(itemId);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });
        return liveData;
    }


    public LiveData<List<SearchItemsBean>> getAllProductForSearch() {
        MutableLiveData<List<SearchItemsBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Loads every item of the current shop in one request with no query or limit,
                // unlike getAvailableItemsForSearch, which sends both.
                WrapperBean<List<SearchItemsBean>> wrapperBean = webRepository.getAllItemsByShop(session.getLocationId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });
        return liveData;
    }


    public LiveData<List<TownSearchBean>> getTownInCountry(String searchQuery, int limit) {
        MutableLiveData<List<TownSearchBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // searchQuery and limit are passed through unchanged. This method does not trim,
                // check or cap them, and the scope is the session's country id.
                WrapperBean<List<TownSearchBean>> wrapperBean = webRepository.getTownInCountry(session.getCountryId(), searchQuery, limit);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    Log.i(TAG, "    ==> loaded");
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });

        return liveData;
    }


    public LiveData<List<SearchItemsBean>> getAvailableItemsForSearch(String searchQuery, int limit) {
        MutableLiveData<List<SearchItemsBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // This is the shop-level search: the same query and limit are scoped by the
                // session's location id instead of a town or country.
                WrapperBean<List<SearchItemsBean>> wrapperBean = webRepository.getAvailableItemDetail(session.getLocationId(), searchQuery, limit);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    Log.i(TAG, "    ==> loaded");
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });

        return liveData;
    }


    public LiveData<List<SearchShopBean>> getTownAvailableShopForSearch(String searchQuery, int limit) {
        MutableLiveData<List<SearchShopBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Town searches are scoped by the current town's taluk id instead of the selected
                // shop's location id, so results are not limited to one shop.
                WrapperBean<List<SearchShopBean>> wrapperBean = webRepository.getAvailableShopInTown(session.getTown().getTalukId(), searchQuery, limit);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    Log.i(TAG, "    ==> town shops loaded");
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });

        return liveData;
    }


    public LiveData<List<SearchItemsBean>> getTownAvailableItemForSearch(String searchQuery, int limit) {
        MutableLiveData<List<SearchItemsBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // This mirrors the town shop search above but returns items. Both depend on the
                // session holding a town when the task runs.
                WrapperBean<List<SearchItemsBean>> wrapperBean = webRepository.getAvailableItemInTown(session.getTown().getTalukId(), searchQuery, limit);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    Log.i(TAG, "    ==> town items loaded");
                    liveData.postValue(wrapperBean.getResponse());
                } else liveData.postValue(null);
            }
        });

        return liveData;
    }

}
