/*
 * Collects timestamped log entries in a static in-memory list and uploads them to Firestore, under
 * a collection named after the device, into a document named by the current TAG. The first call to
 * log, setData or InitializeCrashReport builds the singleton, which installs a process-wide
 * uncaught-exception handler. That handler packs pending entries into an intent for a crash screen
 * and then exits. Non-empty uploads from writeLog and finish pass through checkUser, which signs
 * in with stored credentials when no Firebase user is current. writeLog uploads and keeps the
 * instance, while finish uploads and then complete() signs out and clears every static field.
 */
package com.alsavio.gtct.utils;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.views.ui.CrashHandlerActivity;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

public class LogReport {

    private static LogReport logReport;
    private Application application;
    /**
     * Pending entries shared by every caller; created in init alongside the instance and set to
     * null by complete().
     */
    private static List<Data> data;
    /**
     * Doubles as the Android log tag and as the Firestore document id in write and flush. log,
     * setData and InitializeCrashReport each overwrite it, so the tag set last decides which
     * document the next upload lands in.
     */
    public static String TAG = "LogReport";
    private CollectionReference logCollection;
    /**
     * Static, so a listener can be registered before any instance exists; complete() clears it
     * right after its onComplete call, so it has to be set again for the next cycle.
     */
    private static OnLogCompleteListener onLogComplete;
    private FirebaseAuth mAuth;
    private Thread.UncaughtExceptionHandler oldhandler;

    private LogReport(Application application) {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        // For a brand B, model M and release 13 the path is LOG_REPORT/Android_Client/B_M_13, so
        // each brand, model and release combination gets its own collection.
        String device = Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;

        this.application = application;
        logCollection = db.collection("LOG_REPORT").document("Android_Client").collection(device);
        oldhandler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler for every thread in the process; the stack trace is printed
        // into a StringWriter so it can travel as a plain string extra.
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread t, Throwable e) {
                        Writer result = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(result);
                        e.printStackTrace(printWriter);
                        handleException(e.getMessage(), result.toString());
                    }
                }
        );
    }

    private void handleException(String message, String error) {
        Log.i(TAG, "    ==> handle exception");
        //start intent
        Type listType = new TypeToken<List<Data>>() {
        }.getType();
        // Serialize the list and copy TAG before complete(false) runs, because complete() sets
        // both static fields to null. After an earlier complete() there is no list to hand on.
        String dataArray = data == null ? null : new Gson().toJson(data, listType);
        String tag = LogReport.TAG;
        LogReport.complete(false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                Intent intent = new Intent(application, CrashHandlerActivity.class);
                // Starting from the Application context needs NEW_TASK; CLEAR_TASK drops the
                // crashed task so the crash screen starts on its own.
                intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("MESSAGE", message);
                intent.putExtra("ERROR", error);
                intent.putExtra("TAG", tag);
                // A JSON array of the pending entries, or null when no list existed; setData
                // parses this same format back into entries.
                intent.putExtra("JSON_DATA", dataArray);
                application.startActivity(intent);
            }
        };
        thread.start();
        // Ends the process with status 2 once the launcher thread has handed the intent on.
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        System.exit(2);
    }

    /**
     * Appends entries parsed from a JSON array of Data, such as the JSON_DATA extra written by
     * handleException, after any entries already pending, and makes tag the current document id.
     * Two parsed entries plus three pending ones leave five in the list.
     */
    public static void setData(Application application, String dataArray, String tag) {
        if (logReport == null) init(application);
        LogReport.TAG = tag;
        Type listType = new TypeToken<List<Data>>() {
        }.getType();
        List<Data> list = new Gson().fromJson(dataArray, listType);
        data.addAll(list);
    }

    /**
     * isFinish picks the upload: true goes to flush, which tears everything down afterwards, false
     * goes to write, which keeps the instance. With a user already signed in the choice runs at
     * once; otherwise it waits for the asynchronous sign-in below.
     */
    private void checkUser(boolean isFinish) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Log.e(TAG, "        ==> checkUser : " + auth.getCurrentUser());
        if (auth.getCurrentUser() == null) {
            UserInfoBean bean = ObjectFactory.getAuth(application);
            auth.signInWithEmailAndPassword(bean.getName(), bean.getPassword())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.e(TAG, "    ==> signInWithEmail:success");
                                if (isFinish) {
                                    flush();
                                } else {
                                    write();
                                }
                            } else {
                                // If sign-in fails, nothing is written: a finish tears down as a
                                // failed flush does, and a write reports writeCompleted.
                                Log.e(TAG, "==> signInWithEmail:failure", task.getException());
                                if (isFinish) {
                                    complete(false);
                                } else if (onLogComplete != null) {
                                    onLogComplete.writeCompleted();
                                }
                            }
                        }
                    });
        } else {
            if (isFinish) {
                flush();
            } else {
                write();
            }
        }
    }

    /**
     * The null guard keeps a second call from installing another crash handler or replacing the
     * list and losing pending entries.
     */
    private static void init(Application application) {
        if (logReport == null) {
            logReport = new LogReport(application);
            data = new ArrayList<>();
        }
    }

    /**
     * TAG is set even when an instance already exists, so calling this again only changes the
     * destination document of pending entries.
     */
    public static void InitializeCrashReport(Application application, String tag) {
        LogReport.TAG = tag;
        if (logReport == null) {
            init(application);
        }
    }

    /**
     * Each entry holds the current time formatted by ConvertUtils, the header and msg as given;
     * the local named data shadows the static list, hence the qualified LogReport.data below.
     */
    public static void log(Application application, String tag, String header, Object msg) {
        if (logReport == null) init(application);
        TAG = tag;
        Date date = GregorianCalendar.getInstance().getTime();
        Data data = new Data(ConvertUtils.dateToDMYHMSString(date), header, msg);
        LogReport.data.add(data);
    }

    /**
     * With an instance and an empty list it tears down at once, with no sign-in or network. With
     * entries it signs in if needed and flushes. Without an instance nothing happens and no
     * listener is called.
     */
    public static void finish() {
        if ((logReport != null && data != null) && data.size() <= 0) {
            Log.i(TAG, " ==> finish on no report " + logReport.hashCode());
            complete(false);
        } else if (logReport != null) {
            logReport.checkUser(true);
        }
    }

    public static void setOnLogCompleteListener(OnLogCompleteListener event) {
        onLogComplete = event;
    }

    /**
     * Without an instance nothing is uploaded and, unlike checkData's empty case, no
     * writeCompleted is sent.
     */
    public static void writeLog() {
        if (logReport != null) {
            logReport.checkData();
        }
    }

    private void checkData() {
        if (data != null && data.size() > 0) {
            checkUser(false);
        } else {
            Log.i(TAG, " ==> nothing write log");
            if (onLogComplete != null) onLogComplete.writeCompleted();
        }
    }

    /**
     * The field key is the current time in milliseconds, and SetOptions.merge adds it beside
     * fields from earlier uploads to the same document instead of replacing them; the copy in sent
     * fixes what this upload carries.
     */
    private void write() {
        Log.i(TAG, " ==> write log");
        Map<String, Object> map = new HashMap<>();
        List<Data> sent = new ArrayList<>(data);
        map.put(String.valueOf(GregorianCalendar.getInstance().getTimeInMillis()), sent);
        logCollection.document(TAG).set(map, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i(TAG, " ==> complete - data.size() " + data.size());
                        // The sent entries are removed only after a confirmed write, so entries
                        // logged meanwhile stay. On failure all stay and go out with the next write.
                        data.removeAll(sent);
                        if (onLogComplete != null) onLogComplete.writeCompleted();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "    ==> " + e.getMessage());
                        if (onLogComplete != null) onLogComplete.writeCompleted();
                    }
                });
    }

    /**
     * Unlike write, the live list is sent as it is and nothing is removed, since complete() drops
     * the whole list whether the upload succeeds or fails.
     */
    private void flush() {
        Log.i(TAG, " ==> finish on log message");
        Map<String, Object> map = new HashMap<>();
        map.put(String.valueOf(GregorianCalendar.getInstance().getTimeInMillis()), data);
        logCollection.document(TAG).set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                complete(true);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "    ==> " + e.getMessage());
                complete(false);
            }
        });
    }

    /**
     * Also runs after an earlier complete(), from the crash hook that instance left installed. The
     * listener is notified before it is cleared, then every static field is reset, so the next log
     * call creates a new instance and a new list.
     */
    private static void complete(boolean isSuccess) {
        Log.i(TAG, " ==> complete - data.size() " + (data == null ? 0 : data.size()));
        if (onLogComplete != null) onLogComplete.onComplete(isSuccess);
        // After sign-out, the next cycle's checkUser signs in again with the stored credentials.
        FirebaseAuth.getInstance().signOut();
        if (logReport != null) logReport.logCollection = null;
        logReport = null;
        data = null;
        onLogComplete = null;
        TAG = null;
    }

    /**
     * One log entry of formatted time, header and message; Gson reads its fields for the
     * crash-screen JSON, and Firestore maps it through its getters when the list is uploaded.
     */
    private static class Data implements Serializable {

        private String date;
        private String header;
        private Object message;

        public Data(String date, String header, Object message) {
            this.date = date;
            this.header = header;
            this.message = message;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public Object getMessage() {
            return message;
        }

        public void setMessage(Object message) {
            this.message = message;
        }
    }


    /**
     * onComplete fires once per teardown with whether the final flush succeeded; writeCompleted
     * follows a writeLog on a live instance, whether it sent, found nothing, or failed at sign-in
     * or upload.
     */
    public interface OnLogCompleteListener {
        void onComplete(boolean isSuccess);

        void writeCompleted();
    }

}
