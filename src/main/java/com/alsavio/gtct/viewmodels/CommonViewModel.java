/*
 * Backs shared screens with two service singletons. CommonService handles locations, orders, chat
 * file upload, download and delete, and push messages, and CartService supplies the cart and
 * message counters. The class also carries state between screens: a photo file delivered through
 * PhotoLoadListener, a confirmed file forwarded through FileConfirmListener, and the product
 * filter choices (sub-category and brand lists, their selected ids and a price range). Each
 * listener is a single slot, so registering one replaces the previous one, and events raised while
 * none is registered are dropped.
 */
package com.alsavio.gtct.viewmodels;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.alsavio.gtct.beans.ChatConfigBean;
import com.alsavio.gtct.beans.ChatFilesBean;
import com.alsavio.gtct.beans.ChatMessageBean;
import com.alsavio.gtct.beans.CommonFilterBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.MyOrderBean;
import com.alsavio.gtct.beans.SubLocationBean;
import com.alsavio.gtct.services.CartService;
import com.alsavio.gtct.services.CommonService;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonViewModel extends AndroidViewModel {
    private static final String TAG = "CommonViewModel";

    private final CommonService service;
    private final CartService cartService;

    /**
     * Holds the latest photo, written either by compressImage on a worker thread or by setFile. It
     * is a plain field, so a read made right after compressImage may still return the earlier
     * file.
     */
    private File file;
    private PhotoLoadListener photoLoadListener;
    private FileConfirmListener fileConfirmListener;

    /**
     * Filter state kept only in memory. The lists and sets start null and both price bounds start
     * at 0.0 until set, so readers must handle the unset case. The setters store the reference
     * they are given, so later changes to the caller's collection show up here too.
     */
    private List<CommonFilterBean> subCategoryList;
    private List<CommonFilterBean> brandList;
    private Set<Integer> selectedSubCategoryList;
    private Set<Integer> selectedBrandList;
    private double priceFilterMin;
    private double priceFilterMax;

    public CommonViewModel(@NonNull Application application) {
        super(application);
        service = CommonService.getInstance(application);
        cartService = CartService.getInstance(application);
    }

    /**
     * AsyncTask.execute runs the runnable on the serial background executor, so several
     * compressions queue one after another. imageLoaded is then called on that worker thread, not
     * the main thread, so a listener that touches views must hand off to the main thread first. If
     * the listener is replaced while compression is running, the new listener receives the result.
     */
    public void compressImage(File photo) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                file = service.compressImageFile(photo);
                if (photoLoadListener != null)
                    photoLoadListener.imageLoaded(file);
            }
        });
    }

    /**
     * Unlike compressImage, this stores the file and calls fileLoaded at once on the caller's
     * thread.
     */
    public void setFile(File file) {
        this.file = file;
        if(photoLoadListener != null)
            photoLoadListener.fileLoaded(file);
    }

    public File getFile() {
        return file;
    }

    /**
     * The file is only forwarded and never stored, so getFile keeps returning the earlier photo.
     */
    public void setConfirmedFile(File newFile,String message, String type) {
        if (fileConfirmListener != null)
            fileConfirmListener.fileLoaded(newFile,message,type);
    }

    public void setPhotoLoadListener(PhotoLoadListener listener) {
        this.photoLoadListener = listener;
    }

    public void setFileConfirmListener(FileConfirmListener listener) {
        this.fileConfirmListener = listener;
    }

    public LiveData<List<SubLocationBean>> getSubLocationByLocation() {
        return service.getSubLocationByLocation();
    }

    public LiveData<List<LocationBean>> getLocationByTalukId(int talukId) {
        return service.getLocationByTalukId(talukId);
    }

    /**
     * Four int ids, in the fixed order state, district, town, shop. The compiler cannot detect
     * them swapped.
     */
    public LiveData<String> updateStateDistTownShop(int stateId, int districtId, int townId, int shopId) {
        return service.updateStateDistTownShop(stateId,districtId,townId,shopId);
    }

    public LiveData<List<MyOrderBean>> getUserOrder() {
        return service.getUserOrder();
    }

    public LiveData<String> cancelOrder(int id) {
        return service.cancelOrder(id);
    }

    public void setSubCategoryList(List<CommonFilterBean> subList) {
        this.subCategoryList = subList;
    }

    public List<CommonFilterBean> getSubCategoryList(){
        return subCategoryList;
    }

    public List<CommonFilterBean> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<CommonFilterBean> brandList) {
        this.brandList = brandList;
    }

    public Set<Integer> getSelectedSubCategoryList() {
        return selectedSubCategoryList;
    }

    public void setSelectedSubCategoryList(Set<Integer> selectedSubCategoryList) {
        this.selectedSubCategoryList = selectedSubCategoryList;
    }

    public Set<Integer> getSelectedBrandList() {
        return selectedBrandList;
    }

    public void setSelectedBrandList(Set<Integer> selectedBrandList) {
        this.selectedBrandList = selectedBrandList;
    }

    public double getPriceFilterMin() {
        return priceFilterMin;
    }

    public void setPriceFilterMin(double priceFilterMin) {
        this.priceFilterMin = priceFilterMin;
    }

    public double getPriceFilterMax() {
        return priceFilterMax;
    }

    public void setPriceFilterMax(double priceFilterMax) {
        this.priceFilterMax = priceFilterMax;
    }

    /**
     * Cart and message counts go through cartService rather than the common service.
     */
    public LiveData<Integer> getCartCount() {
        return cartService.getCartCount();
    }

    public void insertMessageCount(int messageCount) {
        cartService.insertMessageCount(messageCount);
    }

    public LiveData<Integer> getMessageCount() {
        return cartService.getMessageCount();
    }

    public LiveData<String> uploadFile(ChatConfigBean chatConfigBean, ChatMessageBean chatBean, String filePath, File file) {
        return service.uploadFile(chatConfigBean,chatBean,filePath, file);
    }

    public LiveData<File> downloadFile(String url, String directoryPath, String fileName) {
        return service.downloadFile(url,directoryPath,fileName);
    }

    public LiveData<String> deleteUploadedFile(String filePath, List<ChatFilesBean> chatFilesList) {
        return service.deleteUploadedFile(filePath,chatFilesList);
    }

    /**
     * Overload of the method above: this one passes a single chat file record instead of a list,
     * with the same file path.
     */
    public LiveData<String> deleteUploadedFile(String filePath, ChatFilesBean chatFilesBean) {
        return service.deleteUploadedFile(filePath,chatFilesBean);
    }

    public LiveData<String> sendPushMessage(String title, Map<String,String> dataMap) {
        return service.sendPushMessage(title,dataMap);
    }

    /**
     * imageLoaded is raised by compressImage from its worker thread, and fileLoaded by setFile on
     * the caller's thread.
     */
    public interface PhotoLoadListener {
        void imageLoaded(File file);
        void fileLoaded(File file);
    }

    public interface FileConfirmListener {
        void fileLoaded(File file, String message, String type);
    }
}
