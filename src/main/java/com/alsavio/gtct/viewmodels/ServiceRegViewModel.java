/*
 * Forwards service-registration work to the ServiceRegService singleton: loading complaint types,
 * submitting a registration with a file, listing registrations and cancelling one by id. Each call
 * returns the service's LiveData unchanged, and no state is kept here.
 */
package com.alsavio.gtct.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.alsavio.gtct.beans.NatureOfComplaintBean;
import com.alsavio.gtct.beans.ServiceRegistrationBean;
import com.alsavio.gtct.services.ServiceRegService;

import java.io.File;
import java.util.List;

public class ServiceRegViewModel extends AndroidViewModel {
    private static final String TAG = "ServiceRegViewModel";
    private final ServiceRegService service;

    public ServiceRegViewModel(@NonNull Application application) {
        super(application);
        service=ServiceRegService.getInstance(application);
    }

    public LiveData<List<NatureOfComplaintBean>> getNatureOfComplaint() {
        return service.getNatureOfComplaint();
    }

    /**
     * The bean and the file go to the service together, and this layer checks neither of them for
     * null.
     */
    public LiveData<String> insertServiceRegistration(ServiceRegistrationBean bean, File file) {
        return service.insertServiceRegistration(bean,file);
    }

    public LiveData<List<ServiceRegistrationBean>> getRegisteredService() {
        return service.getRegisteredService();
    }

    public LiveData<String> cancelService(int id) {
        return service.cancelService(id);
    }
}
