/*
 * Builds and caches process-wide singletons in static fields: a Retrofit client for the app's web
 * service, one for the Google Maps API base, and a Room database. Each is created on the first
 * getter call and reused until a clear method nulls it. It also hashes the app's first signing
 * certificate with SHA-1 and passes that hex string to native methods from native-lib, whose
 * results the static getters return. Every such getter stores the Application in a static field
 * and creates the private instance before hashing, because generateKey reads that field and the
 * native methods need an instance.
 */
package com.alsavio.gtct.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.room.Room;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.services.db.GtctDatabase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ObjectFactory {

    /**
     * Created lazily by getInstance and used only to call the native instance methods; the class
     * has no instance fields of its own.
     */
    private static ObjectFactory objectFactory;
    /**
     * Read once from the gtct.server system property when the class loads, with a default.
     * BASE_URL appends the service path directly, so an override needs a trailing slash.
     */
    public static final String DOMAIN_NAME = System.getProperty("gtct.server", "https://api-host.example/");
    private static final String BASE_URL = DOMAIN_NAME + "WebServiceAPIV2.asmx/";
    private static final String GOOGLE_API_BASE_URL = System.getProperty("gtct.maps", "https://maps.googleapis.com/maps/api/");
    private static Retrofit retrofit = null;
    private static Retrofit googleRetrofit = null;
    private static GtctDatabase appDatabase = null;
    private static Application application = null;
    private static final String TAG = ObjectFactory.class.getSimpleName();
    static {
        // Runs when the class initializes, so the library is loaded before any native method below
        // can be called.
        System.loadLibrary("native-lib");
    }

    /**
     * Also drops the stored Application. The static getters set it again before hashing, so they
     * still work after this call.
     */
    public static void destroyInstance() {
        objectFactory = null;
        application = null;
    }

    public static void getInstance() {
        if(objectFactory == null){
            objectFactory = new ObjectFactory();
        }
    }

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);

            // HTTP/1.1 only, 30-second timeouts, and up to 5 idle connections kept for 5 minutes.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                    .protocols(CollectionUtils.listOf(Protocol.HTTP_1_1))
                    .build();

            // Lenient parsing accepts loosely formed JSON and dates use this pattern.
            // BooleanTypeAdapter is registered for primitive boolean only, not for Boolean.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                    .create();

            retrofit = new Retrofit.Builder()
                    .client(okClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getGoogleApiRetrofitInstance() {
        if (googleRetrofit == null) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Uses default OkHttp settings and a plain Gson, unlike the main client, and stays
            // cached until destroyGoogleApi.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .build();

            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

            googleRetrofit = new Retrofit.Builder()
                    .client(okClient)
                    .baseUrl(GOOGLE_API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return googleRetrofit;
    }

    public static GtctDatabase getGtctDatabaseInstance(Context context) {
        if(appDatabase == null) {
            // The context is used only on the first call, and later arguments are ignored.
            // addMigrations() with no arguments adds none, so with fallbackToDestructiveMigration
            // any schema version change drops and recreates the tables, losing local data.
            appDatabase = Room.databaseBuilder(context, GtctDatabase.class, "gtctClient")
                    .fallbackToDestructiveMigration()
                    .addMigrations()
                    .build();
        }
        return appDatabase;
    }

    /**
     * Hashes the certificate once, sends that string and each native result to LogReport, then
     * calls writeLog.
     */
    public static void getApiKey(Application app) {
        application = app;
        getInstance();
        String s = objectFactory.generateKey();
        LogReport.log(application, TAG, "generated key", s);
        LogReport.log(application, TAG, "key", s);
        LogReport.log(application, TAG, "fbAuth", objectFactory.getFBAuth(s));
        LogReport.log(application, TAG, "status", objectFactory.getStatus(s));
        LogReport.log(application, TAG, "web api key", objectFactory.getWebApiKey(s));
        LogReport.log(application, TAG, "razorpay key", objectFactory.getRazorpayKey(s));
        LogReport.writeLog();
    }

    public static UserInfoBean getAuth(Application app) {
        application = app;
        getInstance();
        // Splits the native result on underscores. "abc_xyz" gives name "abc" and password "xyz",
        // and any parts after a second underscore are dropped. A result with no underscore makes
        // split[1] throw ArrayIndexOutOfBoundsException.
        String[] split = objectFactory.getFBAuth(objectFactory.generateKey())
                .split("_");
        UserInfoBean bean = new UserInfoBean();
        bean.setName(split[0]);
        bean.setPassword(split[1]);
        return bean;
    }

    public static String getStatus(Application app) {
        application = app;
        getInstance();
        // Each call recomputes the certificate hash, and nothing is cached between calls.
        return objectFactory.getStatus(objectFactory.generateKey());
    }

    public static String getWebApiKey(Application app) {
        application = app;
        getInstance();
        return objectFactory.getWebApiKey(objectFactory.generateKey());
    }

    public static String getRazorpayKey(Application app) {
        application = app;
        getInstance();
        return objectFactory.getRazorpayKey(objectFactory.generateKey());
    }

    private native String getFBAuth(String key);
    private native String getStatus(String key);
    private native String getWebApiKey(String key);
    private native String getRazorpayKey(String key);

    /*
        method to find out respective sha1 key for your app from shared application
     */
    private String generateKey() {
        // Reads the static application field, so callers must set it first. Takes the first
        // signature, parses it as an X.509 certificate, then SHA-1 hashes its DER encoding.
        PackageManager pm = application.getPackageManager();
        String packageName = application.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            String message = "NameNotFoundException :: " + e.getMessage();
        }

        Signature[] signatures = packageInfo.signatures;
        byte[] certificate = signatures[0].toByteArray();

        InputStream input = new ByteArrayInputStream(certificate);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
            String message = "CertificateException1 :: " + e.getMessage();
        }

        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
            String message = "CertificateException2 :: " + e.getMessage();
        }

        // If SHA-1 is unavailable or encoding fails, the returned key is the error text instead of
        // a hex hash.
        String key = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            key = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            key = "NoSuchAlgorithmException :: " + e.getMessage();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
            key = "CertificateEncodingException :: " + e.getMessage();
        }
        return key;
    }

    /**
     * Formats bytes as upper-case two-digit hex joined by colons, e.g. {10, -128} gives "0A:80". n
     * bytes give 3n−1 characters, and an empty array gives an empty string.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // toHexString sign-extends negative bytes, so -128 becomes "ffffff80" and only the
            // last two characters are kept. 10 becomes "a" and gets a leading zero.
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }

    public static void destroyGoogleApi() {
        googleRetrofit = null;
    }

    /**
     * Clears only the main Retrofit; the Google client and the database stay cached.
     */
    public static void onDestroy() {
        retrofit = null;
    }
}
