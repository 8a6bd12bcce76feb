/*
 * Connects UI callers to a web repository, Firestore and the device's external storage for
 * location lookups, order actions and chat file transfers. Most public methods create a
 * MutableLiveData, run a blocking web call on an AsyncTask background runnable, and post either
 * the response or a fallback (null or "FAILED"), so callers observe the result rather than receive
 * it. A chat upload chains several steps: the file is uploaded as Base64, and on success the
 * message is marked complete, written into the Firestore chat document, counted in the last-seen
 * status through a transaction, announced by a push message and copied to local storage; on
 * failure the field keyed by the message timestamp is deleted. User details are read once at
 * construction, while the location id is read from the session on each call. When the chat
 * document update fails, or the seen-status transaction finds no document, a read checks for the
 * document and creates it with set only if it is absent.
 */
package com.alsavio.gtct.services;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.alsavio.gtct.beans.ChatConfigBean;
import com.alsavio.gtct.beans.ChatFilesBean;
import com.alsavio.gtct.beans.ChatMessageBean;
import com.alsavio.gtct.beans.ChatSeenStatusBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.MyOrderBean;
import com.alsavio.gtct.beans.SubLocationBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.beans.WrapperBean;
import com.alsavio.gtct.services.webservice.WebRepository;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.ImageUtil;
import com.alsavio.gtct.utils.SessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonService {

    private static final String TAG = ProductService.class.getSimpleName();

    private Application application;
    private WebRepository webRepository;
    private SessionManager session;
    private UserInfoBean userDetails;
    private FirebaseFirestore firestoreDb;

    /**
     * userDetails is read once here; the shop is read from the session at each call.
     */
    private CommonService(Application application) {
        this.application = application;
        this.webRepository = WebRepository.getInstance(application);
        this.session = SessionManager.getInstance(application);
        this.userDetails = session.getUserInfo();

        this.firestoreDb = FirebaseFirestore.getInstance();
    }

    /**
     * Returns a new instance on every call rather than a cached one, so userDetails reflects the
     * session as it is at the moment of this call.
     */
    public static CommonService getInstance(Application application) {
        return new CommonService(application);
    }

    /**
     * Delegates to ImageUtil.compressToFile; any exception is printed and null is returned, so
     * callers must handle a null file.
     */
    public File compressImageFile(File inputFile) {
        File outputfile = null;
        try {
            ImageUtil imageUtil = new ImageUtil(application);

            outputfile = imageUtil.compressToFile(inputFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputfile;
    }

    /**
     * Uses the session's current location. Posts null on any non-200 or
     * missing response.
     */
    public LiveData<List<SubLocationBean>> getSubLocationByLocation() {

        final MutableLiveData<List<SubLocationBean>> liveData = new MutableLiveData<>();

        // AsyncTask.execute runs the runnable on a background executor, so the returned LiveData
        // is still empty when this method returns; postValue delivers the result to observers
        // later on the main thread. Every LiveData method below uses the same pattern.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<SubLocationBean>> res = webRepository.getSubLocationByLocation(session.getLocationId());

                if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    liveData.postValue(res.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    /**
     * Fetches locations for the given taluk id, posting the list on HTTP 200 and null for any
     * other code or a null wrapper.
     */
    public LiveData<List<LocationBean>> getLocationByTalukId(int talukId) {

        final MutableLiveData<List<LocationBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<LocationBean>> res = webRepository.getLocationByTaluk(talukId);

                if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    liveData.postValue(res.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    /**
     * Sends the user id and country id cached at construction together with the new state,
     * district and taluk ids. Any failure posts the literal "FAILED" instead of null, so observers
     * must compare against that string.
     */
    public LiveData<String> updateStateDistTownShop(final int stateId, final int distId, final int talukId, final int townShopId) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<String> res = webRepository.updateCountryStateDistTalk(userDetails.getId(), userDetails.getCountryId(), stateId, distId, talukId);

                if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    liveData.postValue(res.getResponse());
                } else {
                    liveData.postValue("FAILED");
                }
            }
        });

        return liveData;
    }

    /**
     * Loads orders for the user id cached in userDetails, posting the list on HTTP 200 and null
     * otherwise.
     */
    public LiveData<List<MyOrderBean>> getUserOrder() {

        final MutableLiveData<List<MyOrderBean>> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<MyOrderBean>> res = webRepository.getUserOrder(userDetails.getId());

                if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    liveData.postValue(res.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    public LiveData<String> cancelOrder(final int orderId) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                Log.i(TAG, "==> cancel order orderId : " + orderId);

                WrapperBean<String> res = webRepository.cancelOrder(orderId);

                // HTTP 200 and HTTP 404 both post the server's response body, so an observer
                // receives message text in either case. Only other codes or a null wrapper post
                // null.
                if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    liveData.postValue(res.getResponse());
                } else if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    liveData.postValue(res.getResponse());
                }else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }


    /**
     * Uploads a chat attachment and then either finalises or rolls back the chat message that
     * refers to it. Observers get the server response on success and null on failure.
     */
    public LiveData<String> uploadFile(final ChatConfigBean chatConfig, final ChatMessageBean chatMessage, final String fileName, final File file) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                String rootFolder;

                // PDFs go under rootFolder/Documents and every other type under rootFolder/Images.
                // writeFileToStorage later receives the part after the root and its slash, so for
                // root "r" the string "r/Documents" becomes substring(2), which is "Documents".
                if (chatMessage.getFileType().equalsIgnoreCase("PDF")) {
                    rootFolder = chatConfig.getRootFolder() + "/Documents";
                }else {
                    rootFolder = chatConfig.getRootFolder() + "/Images";
                }

                // A null file still triggers the upload call, with an empty content string.
                String fileContent = "";

                if (file != null) {
                    fileContent = ConvertUtils.convertFileToBase64(file);

                    Log.i(TAG, "    ==> file size : " + ConvertUtils.getReadableFileSize(file.length()));
                }

                Log.i(TAG, "    ==> document id : " + chatConfig.toString());

                // The upload path includes the type sub-folder, while the Firestore writes below
                // address documents by the bare root folder.
                WrapperBean<String> res = webRepository.uploadFile(rootFolder, fileName, fileContent);

                if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // The flag must be set before updateMessage runs, because updateMessage copies
                    // isFileUploadCompleted into the Firestore message map.
                    chatMessage.setFileUploadCompleted(true);

                    updateMessage(chatMessage, chatConfig);

                    // store the file image to actual Storage
                    writeFileToStorage(chatConfig.getRootFolder(), rootFolder.substring(chatConfig.getRootFolder().length() + 1), fileName, file);

                    liveData.postValue(res.getResponse());
                } else {

                    // Removes the field keyed by this message's timestamp from the chat document.
                    // This is the same key that updateMessage writes, so no entry stays behind for
                    // an upload that did not succeed.
                    deleteField(chatMessage, chatConfig.getChatDocId(), chatConfig.getRootFolder());

                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    /**
     * Builds the download URL from a base read from the gtct.chatFiles system property, or a
     * built-in default, followed by rootFolder/subFolder/fileName. For "r", "Images" and "a.jpg"
     * the suffix is "r/Images/a.jpg". WebRepository performs the download and supplies the
     * LiveData.
     */
    public LiveData<File> downloadFile(String rootFolder, String subFolder, String fileName) {

        String fileUrl = System.getProperty("gtct.chatFiles", "https://shop-server.example/ChatFiles/") + rootFolder + "/" + subFolder + "/" + fileName;

        return webRepository.downloadFile(rootFolder, subFolder, fileName, fileUrl);
    }

    /**
     * Deletes each remote file and then its local copy, in list order, on one background thread.
     * "SUCCESS" is posted after the loop whatever each deleteUploadFile call returned; an empty
     * list posts it immediately.
     */
    public LiveData<String> deleteUploadedFile(final String rootFolder, final List<ChatFilesBean> chatFileList) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                for (ChatFilesBean bean: chatFileList) {
                    webRepository.deleteUploadFile(bean);

                    deleteFileFromStorage(rootFolder, bean.getSubFolder(), bean.getFileName());
                }

                liveData.postValue("SUCCESS");
            }
        });

        return liveData;
    }
    /**
     * Single-file variant: the local copy is deleted only when the server returns HTTP 200.
     * Otherwise null is posted and the local file stays in place.
     */
    public LiveData<String> deleteUploadedFile(final String rootFolder, final ChatFilesBean chatFile) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                WrapperBean<String> res = webRepository.deleteUploadFile(chatFile);

                if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    deleteFileFromStorage(rootFolder, chatFile.getSubFolder(), chatFile.getFileName());

                    liveData.postValue(res.getResponse());
                }else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    /**
     * Serialises the string map to JSON text and sends it as the payload for the topic.
     * updateMessage also calls this and ignores the returned LiveData.
     */
    public LiveData<String> sendPushMessage(final String topic, final Map<String, String> data) {

        final MutableLiveData<String> liveData = new MutableLiveData<>();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // A JSONObject built from a map of strings gives a flat object with one string
                // property per map entry.
                JSONObject dataObject = new JSONObject(data);

                WrapperBean<String> res = webRepository.sendPushMessage(topic, dataObject.toString());

                if (res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    liveData.postValue(res.getResponse());
                }else {
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    /**
     * Copies file to external storage under "GTC Smart Shop"/rootFolder/subFolder/fileName.
     * FileOutputStream truncates, so an existing file of the same name is overwritten.
     */
    private void writeFileToStorage(String rootFolder, String subFolder, String fileName, File file) {

        InputStream in = null;
        OutputStream out = null;

        File rootFile = new File(Environment.getExternalStorageDirectory(), "GTC Smart Shop");

        // root folder
        if (!rootFile.exists()) {
            // mkdir creates only one level, so the folders are created in turn from the top down;
            // if a parent were skipped, the mkdir for its child would return false.
            rootFile.mkdir();
        }
        rootFile = new File(rootFile, rootFolder);

        if (!rootFile.exists()) {
            rootFile.mkdir();
        }
        rootFile = new File(rootFile, subFolder);
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }
        rootFile = new File(rootFile, fileName);

        try {

            // Copies in 4096-byte chunks until read returns -1 at end of file. Only the filled
            // part of the buffer is written on each pass.
            byte[] buffer = new byte[4096]; //buffer size
            int read;
            in = new FileInputStream(file);
            out = new FileOutputStream(rootFile);

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            Log.d(TAG, "            === > file download: completed ");

            out.flush();

        } catch (IOException e) {
            // nothing to do
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {

            // Both streams are closed here whether or not the copy succeeded. An IOException while
            // closing is ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Resolves the same path layout as writeFileToStorage and deletes the file. Missing folders on
     * the path are created first; if the file itself is absent, delete returns false and only the
     * log records it.
     */
    public void deleteFileFromStorage(String rootFolder, String subFolder, String fileName) {

        try {
            File rootFile = new File(Environment.getExternalStorageDirectory(), "GTC Smart Shop");

            // root folder
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }
            rootFile = new File(rootFile, rootFolder);

            if (!rootFile.exists()) {
                rootFile.mkdir();
            }

            rootFile = new File(rootFile, subFolder);
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }

            // file
            rootFile = new File(rootFile, fileName);

            boolean isDeleted = rootFile.delete();

            // Logs both the existence check after deletion and delete's own result, so a failed
            // delete shows as true and false.
            Log.i(TAG, "    ==> after deleting isExist : " + rootFile.exists() + " , isDeleted : " + isDeleted);

        } catch (Exception e) {
            Log.e(TAG, "    ==> fileDelete error : " + e.getMessage());
        }
    }

    /**
     * Writes the uploaded-file message into the Firestore chat document, updates the last-seen
     * status and sends a push notification. The message map is stored under a field named by the
     * message timestamp, so a message whose dateTime converts to 1234 lands in field "1234".
     * Top-level sender and receiver fields sit next to it and are overwritten by every message.
     */
    private void updateMessage(ChatMessageBean chatMessageBean, ChatConfigBean chatConfigBean) {

        final Map root = new HashMap();

        Map messageMap = new HashMap();

        long dateTimestamp = ConvertUtils.dateToTimestamp(chatMessageBean.getDateTime());
        messageMap.put("senderId", chatConfigBean.getSenderId());
        messageMap.put("fileName", chatMessageBean.getFileName());
        messageMap.put("readableName", chatMessageBean.getReadableName());
        messageMap.put("fileType", chatMessageBean.getFileType());
        messageMap.put("fileSize", chatMessageBean.getFileSize());
        messageMap.put("isFileUploadCompleted", chatMessageBean.isFileUploadCompleted());
        messageMap.put("dateTime", dateTimestamp);
        // A new message starts unviewed, with viewedAt set to its own timestamp.
        messageMap.put("isViewed", false);
        messageMap.put("viewedAt", dateTimestamp);
        messageMap.put("senderType", chatConfigBean.getSenderType());

        // deleteField builds the same String.valueOf(timestamp) key, which lets a failed upload
        // remove exactly this entry.
        root.put(String.valueOf(dateTimestamp), messageMap);
        root.put("dateTime", dateTimestamp);
        root.put("senderId", chatConfigBean.getSenderId());
        root.put("senderName", chatConfigBean.getSenderName());
        root.put("senderPhoneNo", chatConfigBean.getSenderPhoneNo());
        root.put("receiverId", chatConfigBean.getReceiverId());
        root.put("receiverName", chatConfigBean.getReceiverName());

        String lastMessage;

        // The preview text is "Document" for PDF and "Photo" for any other type. Because the
        // constant is the receiver of equalsIgnoreCase, a null type also gives "Photo".
        if ("PDF".equalsIgnoreCase(chatMessageBean.getFileType())) {
            lastMessage = "Document";
        }else {
            lastMessage = "Photo";
        }

        // The seen-status transaction starts before the chat update. The two writes are
        // independent asynchronous tasks, so they can finish in either order.
        updateSeenStatus(chatMessageBean.getDateTime(), lastMessage ,chatConfigBean);

        // A Firestore update fails if the document does not exist. On any failure, checkIdExist
        // reads the document and creates it with this same map if it is absent.
        firestoreDb.collection("Chat_Room").document(chatConfigBean.getRootFolder()).collection("Chat").document(chatConfigBean.getChatDocId()).update(root).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "    ==> chat updated");
                } else {
                    Log.i(TAG, "    ==> failed to update chat");
                    checkIdExist(root, chatConfigBean.getChatDocId(), chatConfigBean.getRootFolder());
                }
            }
        });

        // send push message
        String fbTopic = chatConfigBean.getMessageTopic();

        // The push payload carries the sub-topic, the sender type, the sender's name as title and
        // the same preview text that is stored as lastMessage.
        Map<String, String> fbData = new HashMap<>();
        fbData.put("sub_topic", chatConfigBean.getMessageSubTopic());
        fbData.put("sender_type", chatConfigBean.getSenderType());
        fbData.put("title", chatConfigBean.getSenderName());
        fbData.put("message", lastMessage);

        sendPushMessage(fbTopic, fbData);
    }

    /**
     * Removes the single message field named by the message timestamp using FieldValue.delete().
     * Top-level chat fields are left untouched, and the outcome is only logged.
     */
    private void deleteField(ChatMessageBean chatMessageBean, String chatDocId, String rootFolder) {

        Map<String, Object> deleteMap = new HashMap<>();

        long dateTimestamp = ConvertUtils.dateToTimestamp(chatMessageBean.getDateTime());

        deleteMap.put(String.valueOf(dateTimestamp), FieldValue.delete());

        firestoreDb.collection("Chat_Room").document(rootFolder).collection("Chat").document(chatDocId)
                .update(deleteMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "    ==> chat deleted");
                        } else {
                            Log.i(TAG, "    ==> failed to delete chat");
                        }
                    }
                });
    }

    /**
     * Runs after a failed chat update. If the document exists nothing more is done; if it is
     * absent the full root map is written with set. A failed read is only logged, so the message
     * is then not stored.
     */
    private void checkIdExist(Map<String, Object> root, String id, String rootDocument) {

        DocumentReference docRef = firestoreDb.collection("Chat_Room").document(rootDocument).collection("Chat").document(id);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful() && task.getResult() != null) {

                    Log.i(TAG, "==> success cehck id");
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "Document exists!");


                    } else {
                        Log.d(TAG, "Document does not exist!");

                        insertFirst(root, id, rootDocument);
                    }
                } else {
                    Log.i(TAG, "==> not failed check id");
                }
            }
        });
    }

    /**
     * Creates the chat document with exactly the given map, including the nested message under its
     * timestamp key.
     */
    private void insertFirst(Map<String, Object> root, String id, String rootDocument) {

        firestoreDb.collection("Chat_Room").document(rootDocument).collection("Chat").document(id)
                .set(root)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "    ==> first chat saved");
                        } else {
                            Log.i(TAG, "    ==> first failed to save chat");
                        }
                    }
                });
    }

    /**
     * Keeps the per-chat Last_Seen_Status document current inside a transaction. When a write
     * happens, adminCount is raised by one on the server through FieldValue.increment, which
     * treats a missing count as zero.
     */
    private void updateSeenStatus(Date dateTimeStamp, String  msg ,ChatConfigBean chatConfigBean) {

        final Map root = new HashMap();
        root.put("adminCount", FieldValue.increment(1));

        final String finalMsg = msg;
        final Date dateTime = dateTimeStamp;

        final DocumentReference docRef = firestoreDb.collection("Chat_Room")
                .document(chatConfigBean.getRootFolder())
                .collection("Last_Seen_Status").document(chatConfigBean.getLastSeenStatusDocId());

        firestoreDb.runTransaction(new Transaction.Function<String>() {
            @Override
            public String apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(docRef);

                try {
                    ChatSeenStatusBean chatSeenStatusBean = snapshot.toObject(ChatSeenStatusBean.class);

                    // Three cases. If the document exists and this message is strictly newer than
                    // lastUpdatedAt (2000 against 1500), the count is bumped and lastMessage,
                    // lastUpdatedAt and newPostInsertedAt are set. If it exists but the message is
                    // not newer (1500 or 2000 against 2000), only the count is bumped. If it is
                    // missing, nothing is written.
                    if (chatSeenStatusBean != null && dateTime.compareTo(new Date(chatSeenStatusBean.getLastUpdatedAt())) > 0) {

                        Log.i(TAG, "    ==> document read no new records");

                        // post date
                        root.put("lastMessage", finalMsg);
                        root.put("lastUpdatedAt", ConvertUtils.dateToTimestamp(dateTime));
                        root.put("newPostInsertedAt", ConvertUtils.dateToTimestamp(dateTime));

                        transaction.update(docRef, root);
                    } else if (chatSeenStatusBean == null) {
                        Log.i(TAG, "    ==> document read not exist");

                        // A missing document returns a marker instead of a write, so the document
                        // is created outside the transaction in the completion listener below.
                        return "Not Exist";
                    } else {
                        Log.i(TAG, "    ==> document read new record found");

                        // only increment the admin count
                        transaction.update(docRef, root);

                    }
                } catch (Exception e) {
                    // An exception while mapping or comparing is logged and apply then returns
                    // null, so the listener does not treat the document as missing.
                    Log.e(TAG, "    ==> updateSeenStatus toChatSeenStatusBean Ex : " + e.getMessage());
                }

                // Success
                return null;
            }
        }).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // A failed transaction yields null, which never matches "Not Exist"; the failure
                // listener logs the exception separately.
                String res = task.isSuccessful() ? task.getResult() : null;
                Log.i(TAG, "    ==> transaction completed res : " + res);
                if ("Not Exist".equalsIgnoreCase(res)) {

                    // A new status document records the admin (the chat receiver) with one unread
                    // message and the client (the sender) with zero, and stamps both time fields
                    // with this message's time.
                    ChatSeenStatusBean bean = new ChatSeenStatusBean();
                    bean.setAdminId(chatConfigBean.getReceiverId());
                    bean.setAdminName(chatConfigBean.getReceiverName());
                    bean.setAdminCount(1);
                    bean.setClientId(chatConfigBean.getSenderId());
                    bean.setClientName(chatConfigBean.getSenderName());
                    bean.setClientPhoneNo(chatConfigBean.getSenderPhoneNo());
                    bean.setClientCount(0);
                    bean.setLastMessage(finalMsg);
                    bean.setLastUpdatedAt(ConvertUtils.dateToTimestamp(dateTime));
                    bean.setNewPostInsertedAt(ConvertUtils.dateToTimestamp(dateTime));

                    // Re-reads before creating, so a status document written since the transaction
                    // ran is left as it is instead of being replaced.
                    checkSeenStatusIdExist(bean, chatConfigBean.getLastSeenStatusDocId(), chatConfigBean.getRootFolder());

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w(TAG, "Transaction failure.", e);
            }
        });
    }

    /**
     * Mirrors checkIdExist for the Last_Seen_Status collection: insertFirstSeenStatus runs only
     * when a successful read finds no document.
     */
    private void checkSeenStatusIdExist(ChatSeenStatusBean bean, String id, String rootDocument) {

        DocumentReference docRef = firestoreDb.collection("Chat_Room").document(rootDocument)
                .collection("Last_Seen_Status").document(id);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful() && task.getResult() != null) {

                    Log.i(TAG, "==> success check seen status id");
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "Seen Status Document exists!");


                    } else {
                        Log.d(TAG, "Seen Status Document does not exist!");

                        insertFirstSeenStatus(bean, id, rootDocument);
                    }
                } else {
                    Log.i(TAG, "==> not failed check id");
                }
            }
        });
    }

    /**
     * set stores the bean's properties as the fields of the new document.
     */
    private void insertFirstSeenStatus(ChatSeenStatusBean bean, String id, String rootDocument) {

        firestoreDb.collection("Chat_Room").document(rootDocument)
                .collection("Last_Seen_Status").document(id)
                .set(bean)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "    ==> first seen status saved");

                        } else {
                            Log.i(TAG, "    ==> first failed to save seen status");
                        }
                    }
                });
    }
}
