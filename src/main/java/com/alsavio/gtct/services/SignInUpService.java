/*
 * Wraps WebRepository calls for sign-up, login, password recovery, contact-number changes and the
 * country, state, district, taluk and location lookups, each returning a LiveData that a
 * background task fills exactly once. Each method makes its own MutableLiveData, runs the
 * repository call through AsyncTask.execute, and posts the response, a status string or null with
 * postValue, so observers receive it on the main thread. SessionManager holds the shared state:
 * successful login and registration store the user there, getDefaultTown stores the town, and
 * several calls read the user id or stored user from it.
 */
package com.alsavio.gtct.services;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alsavio.gtct.beans.CountryBean;
import com.alsavio.gtct.beans.DefaultTownBean;
import com.alsavio.gtct.beans.DistrictBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.StateBean;
import com.alsavio.gtct.beans.TalukBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.beans.WrapperBean;
import com.alsavio.gtct.services.webservice.WebRepository;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;

import java.util.List;

public class SignInUpService {

    private static final String TAG = "SignInUpService";

    private Application application;
    private WebRepository webRepository;
    private SessionManager session;
    /**
     * Read from the session once, in the constructor, so a user saved later is not seen by
     * checkUser or updateCountryStateDistTalk on this same instance.
     */
    private UserInfoBean userDetails;

    private SignInUpService(Application application){
        this.application = application;
        this.webRepository = WebRepository.getInstance(application);
        this.session = SessionManager.getInstance(application);
        this.userDetails = session.getUserInfo();
    }

    /**
     * Builds a new service on every call rather than sharing one, so each caller gets a fresh
     * userDetails snapshot taken at that moment.
     */
    public static SignInUpService getInstance(Application application){
        return new SignInUpService(application);
    }

    /**
     * Looks up the town for the country id stored in the session and keeps only the first entry of
     * the returned list.
     */
    public LiveData<DefaultTownBean> getDefaultTown(){
        MutableLiveData<DefaultTownBean> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<DefaultTownBean>> wrapper = webRepository.getDefaultTown(session.getCountryId());

                // The size check keeps get(0) from throwing on an empty list; an empty list, a
                // failed call or a null wrapper all post null and leave the stored default town
                // unchanged.
                if(wrapper!=null && wrapper.getResponseCode() == StatusUtils.SUCCESS && wrapper.getResponse()!=null && wrapper.getResponse().size()>0){
                    DefaultTownBean town = wrapper.getResponse().get(0);
                    // Saved to the session before posting, so an observer that reads the session
                    // in its callback already finds the new town.
                    session.setDefaultTown(town);
                    liveData.postValue(town);
                }else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    public LiveData<List<CountryBean>> getCountries(){
        MutableLiveData<List<CountryBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<CountryBean>> wrapper = webRepository.getCountry();

                // The list is posted as returned, so a success with a null body also reaches
                // observers as null, the same value as a failed call.
                if(wrapper!=null && wrapper.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(wrapper.getResponse());
                }else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<List<StateBean>> getState(){
        MutableLiveData<List<StateBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<StateBean>> wrapper = webRepository.getState();

                if(wrapper!=null && wrapper.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(wrapper.getResponse());
                }else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    /**
     * First step of the lookup chain: the id chosen from each posted list feeds the next call,
     * from country to state, district, taluk and location.
     */
    public LiveData<List<StateBean>> getState(int countryId){
        MutableLiveData<List<StateBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<StateBean>> wrapper = webRepository.getState(countryId);

                if(wrapper!=null && wrapper.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(wrapper.getResponse());
                }else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<List<DistrictBean>> getDistrictByState(int stateId){
        MutableLiveData<List<DistrictBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<DistrictBean>> wrapper = webRepository.getDistrictByState(stateId);

                if(wrapper!=null && wrapper.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(wrapper.getResponse());
                }else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<List<TalukBean>> getTalukByDistrict(int distId){
        MutableLiveData<List<TalukBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<TalukBean>> wrapper = webRepository.getTalukByDistrict(distId);

                if(wrapper!=null && wrapper.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(wrapper.getResponse());
                }else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<List<LocationBean>> getLocationByTalukId(int talukId){
        MutableLiveData<List<LocationBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<LocationBean>> wrapper = webRepository.getLocationByTaluk(talukId);

                if(wrapper!=null && wrapper.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(wrapper.getResponse());
                }else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }


    /**
     * Maps the server reply to four outcomes: a user in a SUCCESS reply posts "SUCCESS", while a
     * SUCCESS reply without a body and a PARTIAL_CONTENT code both post "PARTIAL_CONTENT". A
     * FAILED code posts the server's own message, and anything else, including a null wrapper,
     * posts null.
     */
    public LiveData<String> registerUser(UserInfoBean userInfo){
        MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<UserInfoBean> resp = webRepository.registerUser(userInfo);

                if(resp!=null && resp.getResponseCode() == StatusUtils.SUCCESS){
                    if(resp.getResponse()!=null){
                        UserInfoBean user = resp.getResponse();
                        // A newly registered user is always stored with remember set to true,
                        // unlike login, where the caller chooses the flag.
                        user.setRemember(true);
                        session.setUserInfo(user);
                        // Logged at error level even though this is the success branch.
                        Log.e(TAG,"    ==> resp : " + user.getId());
                        liveData.postValue("SUCCESS");
                    }else{
                        liveData.postValue("PARTIAL_CONTENT");
                    }
                }else if(resp!=null && resp.getResponseCode() == StatusUtils.PARTIAL_CONTENT){
                    liveData.postValue("PARTIAL_CONTENT");
                }else if(resp!=null && resp.getResponseCode() == StatusUtils.FAILED){
                    liveData.postValue(resp.getMessage());
                } else{
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * The phone number and password go to the repository exactly as given; on success the returned
     * user, not the arguments, is what the session keeps.
     */
    public LiveData<String> login(String phoneNumber, String password, boolean isRemember){
        MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<UserInfoBean> resp = webRepository.userLogin(phoneNumber,password);

                // The remember flag from the caller is stored with the user. Every other outcome,
                // including a null response or a 200 without a user, posts "FAILED".
                if(resp!=null && resp.getResponseCode() == StatusUtils.SUCCESS && resp.getResponse() != null){
                    UserInfoBean user = resp.getResponse();
                    user.setRemember(isRemember);
                    session.setUserInfo(user);
                    liveData.postValue("SUCCESS");
                }else{
                    liveData.postValue("FAILED");
                }
            }
        });
        return liveData;
    }

    /**
     * Logs in again with the contact number and password from the snapshot, then posts the fresh
     * user without writing it to the session. A failed call or a null wrapper posts null.
     */
    public LiveData<UserInfoBean> checkUser(){
        MutableLiveData<UserInfoBean> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<UserInfoBean> resp = webRepository.userLogin(userDetails.getContactNo(),userDetails.getPassword());

                if(resp!=null && resp.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(resp.getResponse());
                }else{
                    liveData.postValue(null);
                }

            }
        });

        return liveData;
    }

    public LiveData<String> forgotPassword(String phoneNumber, int code){
        MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The caller supplies the code and this service does not keep it; for example,
                // code 4821 becomes the text "4821 is your GTC Smart Shop OTP".
                String content = code+" is your GTC Smart Shop OTP";
                WrapperBean<String> resp = webRepository.forgotPassword(phoneNumber,content);

                // Three outcomes are posted: "SUCCESS", "PARTIAL_CONTENT", or "FAILED" for every
                // other code and for a null wrapper.
                if(resp!=null && resp.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue("SUCCESS");
                }else if(resp!=null && resp.getResponseCode() == StatusUtils.PARTIAL_CONTENT){
                    liveData.postValue("PARTIAL_CONTENT");
                }else{
                    liveData.postValue("FAILED");
                }
            }
        });

        return liveData;
    }

    public LiveData<String> resetPassword(String phoneNumber, String password){
        MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                WrapperBean<String> resp = webRepository.resetPassword(phoneNumber,password);

                // Only a SUCCESS code counts, and the response body is ignored; every other
                // outcome posts "FAILED".
                if(resp!=null && resp.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue("SUCCESS");
                }else{
                    liveData.postValue("FAILED");
                }
            }
        });

        return liveData;
    }

    public LiveData<String> verifyMobileNo(int oldCountryCode, String newPhoneNumber){
        MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the userDetails snapshot, this reads the stored user when the task runs,
                // so a user saved after construction is used here.
                UserInfoBean user = session.getUserInfo();

                // The current number and its stored country code come from the session user; the
                // caller's oldCountryCode is passed as the last argument, alongside
                // newPhoneNumber.
                WrapperBean<String> resp = webRepository.verifyMobileNo(session.getUserId(),user.getContactNo(),user.getContactCountryCode(),newPhoneNumber,oldCountryCode);

                if(resp!=null && resp.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(resp.getResponse());
                }else{
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<String> updateUserContact(String phoneNumber, int countryCode){
        MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Only the server call is made here; the user held in the session keeps its old
                // contact number.
                WrapperBean<String> resp = webRepository.updateUserContact(session.getUserId(),phoneNumber,countryCode);

                if(resp!=null && resp.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(resp.getResponse());
                }else{
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<String> verifyNewMobileNo(String newPhoneNumber, int countryCode){
        MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Uses the two-argument repository call, which takes no user id and does not read
                // the session.
                WrapperBean<String> resp = webRepository.verifyMobileNo(newPhoneNumber,countryCode);

                if(resp!=null && resp.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(resp.getResponse());
                }else{
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }



    public LiveData<String> updateCountryStateDistTalk(int countryId, int stateId, int distId, int talukId){
        MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Takes the user id from the constructor snapshot, not from the session at run
                // time.
                WrapperBean<String> resp = webRepository.updateCountryStateDistTalk(userDetails.getId(),countryId,stateId,distId,talukId);

                if(resp!=null && resp.getResponseCode() == StatusUtils.SUCCESS){
                    liveData.postValue(resp.getResponse());
                }else{
                    // Failure posts the literal "FAILED" rather than null, so callers of this
                    // method test for that string instead of a null check.
                    liveData.postValue("FAILED");
                }
            }
        });

        return liveData;
    }
}
