/*
 * Runs the service-registration web calls off the main thread and hands their results back as
 * LiveData. Each method creates a MutableLiveData and queues a Runnable on AsyncTask's shared
 * serial executor. The Runnable calls WebRepository and posts either the response or null. The
 * LiveData is returned at once, before the call finishes, so callers must observe it for the
 * result.
 */
package com.alsavio.gtct.services;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alsavio.gtct.beans.NatureOfComplaintBean;
import com.alsavio.gtct.beans.ServiceRegistrationBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.beans.WrapperBean;
import com.alsavio.gtct.services.webservice.WebRepository;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ServiceRegService {

    private static final String TAG = ServiceRegService.class.getSimpleName();

    private WebRepository webRepository;
    private Application application;

    private ServiceRegService(Application application){
        this.application = application;
        webRepository = WebRepository.getInstance(application);
    }

    /**
     * Builds a new instance on every call; nothing is cached here, and the repository comes from
     * WebRepository.getInstance.
     */
    public static ServiceRegService getInstance(Application application){
        return new ServiceRegService(application);
    }

    public LiveData<List<NatureOfComplaintBean>> getNatureOfComplaint(){
        // This MutableLiveData is raw, so the value posted from getResponse is unchecked. It has
        // to really be a list of NatureOfComplaintBean for observers to use it.
        MutableLiveData liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                WrapperBean natureOfComplaint = webRepository.getNatureOfComplaint();

                // Null is posted both when no wrapper comes back and for any non-success code.
                // Observers cannot tell these two cases apart.
                if(natureOfComplaint != null && natureOfComplaint.getResponseCode() == StatusUtils.SUCCESS ){
                    liveData.postValue(natureOfComplaint.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<String> insertServiceRegistration(ServiceRegistrationBean registrationBean, File imageFile){
        MutableLiveData liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Without an image file, an empty string is sent in place of the image.
                String imageBase64 = "";
                if(imageFile != null){
                    imageBase64 = ConvertUtils.convertFileToBase64(imageFile);
                    Log.i(TAG, "    ==> image file size : " + ConvertUtils.getReadableFileSize(imageFile.length()));
                }
                // The registration time is read from the device clock when the task runs on the
                // executor, not when the method is called.
                String registrationDate = ConvertUtils.dateToYMDHMSString(new Date());

                // The user info must be present in the session, since it supplies both the user id
                // and the location id.
                UserInfoBean userInfo = SessionManager.getInstance(application).getUserInfo();
                WrapperBean bean = webRepository.insertServiceRegistration(userInfo.getId(), userInfo.getLocationId(),
                        registrationBean,
                        registrationDate,
                        imageBase64);

                if(bean != null && bean.getResponseCode() == StatusUtils.SUCCESS ){
                    liveData.postValue(bean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<List<ServiceRegistrationBean>> getRegisteredService(){
        MutableLiveData liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                SessionManager sessionManager = SessionManager.getInstance(application);
                WrapperBean service = webRepository.getService(sessionManager.getUserId());

                if(service != null && service.getResponseCode() == StatusUtils.SUCCESS ){
                    liveData.postValue(service.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<String> cancelService(int RegistrationId){
        MutableLiveData liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean bean = webRepository.cancelServiceRegistration(RegistrationId);
                // Unlike the other methods, a FAILED code also posts the server response, so
                // observers get a message when a cancellation is refused. Null is posted only when
                // no wrapper comes back or the code is neither SUCCESS nor FAILED.
                if(bean != null && bean.getResponseCode() == StatusUtils.SUCCESS ){
                    liveData.postValue(bean.getResponse());
                } else if(bean != null && bean.getResponseCode() == StatusUtils.FAILED){
                    liveData.postValue(bean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }
}
