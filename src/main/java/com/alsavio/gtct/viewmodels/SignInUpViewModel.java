/*
 * Forwards registration, login, password, phone-number verification and country, state, district,
 * taluk and location lookups to the SignInUpService singleton, returning each result as LiveData.
 * No state is kept here, so every call reaches the service.
 */
package com.alsavio.gtct.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.alsavio.gtct.beans.CountryBean;
import com.alsavio.gtct.beans.DefaultTownBean;
import com.alsavio.gtct.beans.DistrictBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.StateBean;
import com.alsavio.gtct.beans.TalukBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.services.SignInUpService;

import java.util.List;

public class SignInUpViewModel extends AndroidViewModel {
    private static final String TAG = "SignInUpViewModel";

    private final SignInUpService service;

    public SignInUpViewModel(@NonNull Application application) {
        super(application);
        service=SignInUpService.getInstance(application);
    }

    public LiveData<DefaultTownBean> getDefaultTown(){
        return service.getDefaultTown();
    }

    /**
     * getCountry calls service.getCountries. The two getState overloads below reach the service's
     * no-argument and id-taking methods respectively.
     */
    public LiveData<List<CountryBean>> getCountry() {
        return service.getCountries();
    }

    public LiveData<List<StateBean>> getState() {
        return service.getState();
    }

    public LiveData<List<StateBean>> getState(int id) {
        return service.getState(id);
    }

    public LiveData<List<DistrictBean>> getDistrictByState(int id) { return service.getDistrictByState(id); }

    public LiveData<List<TalukBean>> getTalukByDistrict(int id) {
        return service.getTalukByDistrict(id);
    }

    public LiveData<List<LocationBean>> getLocationByTalukId(int id) {
        return service.getLocationByTalukId(id);
    }

    public LiveData<String> registerUser(UserInfoBean bean) {
        return service.registerUser(bean);
    }

    /**
     * The credentials and the isSeller flag are handed to the service as given, with no trimming
     * or validation in this layer.
     */
    public LiveData<String> login(String mobileNo, String password,boolean isSeller) {
        return service.login(mobileNo,password,isSeller);
    }

    public LiveData<UserInfoBean> checkUser(){ return service.checkUser(); }

    /**
     * The int type is passed through unchanged, and its meaning is defined in the service.
     */
    public LiveData<String> forgotPassword(String mobileNo,int type) {
        return service.forgotPassword(mobileNo,type);
    }

    public LiveData<String> resetPassword(String oldPassword, String newPassword) {
        return service.resetPassword(oldPassword,newPassword);
    }

    public LiveData<String> verifyMobileNo(int id, String mobileNo) {
        return service.verifyMobileNo(id,mobileNo);
    }

    /**
     * Argument order varies across the phone calls: verifyMobileNo takes the id first, while
     * updateUserContact and verifyNewMobileNo take the number first. The types differ, so the
     * compiler rejects a swap.
     */
    public LiveData<String> updateUserContact(String phone, int id) {
        return service.updateUserContact(phone,id);
    }

    public LiveData<String> verifyNewMobileNo(String mobileNo, int userId) {
        return service.verifyNewMobileNo(mobileNo,userId);
    }

    /**
     * Four int ids, in the fixed order country, state, district, taluk. The compiler cannot detect
     * them swapped.
     */
    public LiveData<String> updateCountryStateDistTalk(int countryId, int stateId, int districtId, int talukId) {
        return service.updateCountryStateDistTalk(countryId,stateId,districtId,talukId);
    }

}
