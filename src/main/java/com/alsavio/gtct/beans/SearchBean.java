/*
 * Keeps three search result lists in one lazily created shared instance: items available in a
 * shop, shops in a town and items in a town. Static update methods replace a list's contents in
 * place, and static getters return the live lists, so anyone holding an earlier reference sees
 * later updates. destroy drops the shared instance and clears only the lists tied to the given
 * context.
 */
package com.alsavio.gtct.beans;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchBean {
    private static final String TAG = SearchBean.class.getSimpleName();
    /**
     * Created by the first getInstance call and set back to null by destroy.
     */
    private static SearchBean searchBean;

    private List<SearchItemsBean> searchItemList;
    private List<SearchShopBean> searchShopList;
    private List<SearchItemsBean> searchTownItemList;

    private SearchBean() {
        Log.i(TAG, "********************** SearchList : 1-param constructor *****************************");
        searchItemList = new ArrayList<>();
        searchShopList = new ArrayList<>();
        searchTownItemList = new ArrayList<>();
    }

    public static void destroy(boolean fromInnerShop) {
        if (searchBean != null) {
            searchBean.nullify(fromInnerShop);
        }
    }

    /**
     * Clears the chosen lists before dropping them, so a caller still holding one from a getter
     * sees it empty. With fromInnerShop true only the shop item list goes; otherwise the town shop
     * and town item lists go. The next getInstance builds a fresh instance with three new empty
     * lists.
     */
    private void nullify(boolean fromInnerShop) {
        searchBean = null;
        if (fromInnerShop) {
            if (searchItemList != null) searchItemList.clear();
            searchItemList = null;
        } else {
            if (searchShopList != null) searchShopList.clear();
            if (searchTownItemList != null) searchTownItemList.clear();
            searchShopList = null;
            searchTownItemList = null;
        }
    }

    public static SearchBean getInstance() {
        Log.i(TAG, "********************** SearchList : getInstance() *****************************");
        if (searchBean == null) {
            Log.i(TAG, "********************** SearchList new object created *****************************");
            searchBean = new SearchBean();
        }
        return searchBean;
    }

    /**
     * getInstance runs first so searchBean is non-null. clear followed by addAll keeps the same
     * list object, and a null itemList makes addAll throw NullPointerException.
     */
    public static void updateShopAvailableList(List<SearchItemsBean> itemList) {
        getInstance();
        searchBean.searchItemList.clear();
        searchBean.searchItemList.addAll(itemList);
    }

    public static void updateTownAvailableShopList(List<SearchShopBean> shopList) {
        getInstance();
        searchBean.searchShopList.clear();
        searchBean.searchShopList.addAll(shopList);
    }

    public static void updateTownAvailableItemList(List<SearchItemsBean> itemList) {
        getInstance();
        searchBean.searchTownItemList.clear();
        searchBean.searchTownItemList.addAll(itemList);
    }

    public static List<SearchItemsBean> getShopAvailableItems() {
        return getInstance().searchItemList;
    }

    public static List<SearchShopBean> getTownAvailableShop() {
        return getInstance().searchShopList;
    }

    public static List<SearchItemsBean> getTownAvailableItems() {
        return getInstance().searchTownItemList;
    }

}
