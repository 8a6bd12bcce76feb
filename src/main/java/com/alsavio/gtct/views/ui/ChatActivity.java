/*
 * Runs a one-to-one chat screen between the signed-in client and one receiver chosen by the
 * launching intent, backed by Firestore documents under Chat_Room. onCreate builds a
 * ChatConfigBean from the session user and the intent extras, then the storage permission check
 * leads to permissionGranted, which wires the input, picker and upload callbacks and signs in to
 * Firebase before loadData attaches the adapter and three snapshot listeners. Each message is
 * stored as a map field inside one chat document, keyed by the timestamp of its date, while a
 * separate Last_Seen_Status document keeps unread counters and the last message text. The
 * listeners are removed in onPause and re-created from onResume through the same permission path,
 * and chatList and selectedList are shared with ChatAdapter and changed in place.
 */
package com.alsavio.gtct.views.ui;

import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ChatConfigBean;
import com.alsavio.gtct.beans.ChatFilesBean;
import com.alsavio.gtct.beans.ChatMessageBean;
import com.alsavio.gtct.beans.ChatSeenStatusBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.ObjectFactory;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.views.adapter.ChatAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends AppCompatActivity {

    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Public static flag that other classes can read; it is true from onCreate or onResume until
     * onPause, so it reflects whether this chat screen is in the foreground.
     */
    public static boolean IS_ACTIVITY_ACTIVE = false;

    /**
     * The session supplies the signed-in user, whose id, name and contact number become the sender
     * fields of every message written here.
     */
    private SessionManager session;
    private CommonViewModel commonViewModel;
    private FirebaseFirestore firestoreDb;
    private UserInfoBean userInfo;
    private String locationName;

    /**
     * Toolbar container and counter shown only in selection mode; showChat's adapter callback
     * shows them and clearSelection hides them again.
     */
    private LinearLayout selectionCont;
    private TextView selectedCountTxt;


    /**
     * The same list instance is handed to ChatAdapter in showChat, and the document listener
     * clears and refills it in place, so it must never be reassigned once the adapter exists.
     */
    private List<ChatMessageBean> chatList;
    private ChatAdapter chatAdapter;
    /**
     * Built once in setChatConfig; every Firestore path, document id, push topic and sender or
     * receiver field used in this class is read from it.
     */
    private ChatConfigBean chatConfig;

    private EditText chatMessageEdt;
    private ImageView chatSendBtn, attachBtn;
    private RecyclerView chatRecyclerView;

    /**
     * Holds the trimmed text of the current send; sendMessage reads this field rather than a
     * parameter for text messages, so it must be set before sendMessage(false, null) is called.
     */
    private String message = "";
    /**
     * Starts true and is set again by each send; the next snapshot that rebuilds the list scrolls
     * to the last row once and then clears it.
     */
    private boolean isScrollToBottomEnabled = true;

    /**
     * Both references double as a marker: onResume re-creates the listeners only when they are
     * null, which onPause guarantees by nulling them after removal.
     */
    private ListenerRegistration documentListener = null;
    private ListenerRegistration lastSeenListener = null;


    /**
     * Collection name and document id under Chat_Room/USER_STATUS whose isOnline and timestamp
     * fields drive the toolbar subtitle; both are set in setChatConfig.
     */
    private String userStatusSubDoc, userStatusSubDocId;
    private ListenerRegistration userStatusListener;

    /**
     * selectedList is passed to ChatAdapter by reference, and message ids chosen in the list end
     * up in it; isSelectionEnabled tracks whether the delete item and selection bar are showing.
     */
    MenuItem menuItemDelete;
    boolean isSelectionEnabled;
    List<String> selectedList = new ArrayList<>();

    /**
     * Prefix of Last_Seen_Status document ids, combined as prefix + senderId + "_" + receiverId
     * both in setChatConfig and in getSeenStatusDocumentId.
     */
    private String clientSeenStatusSuffix;

    /**
     * Set true by onPause and reset to false when getMessages attaches listeners, letting onResume
     * tell a return to the screen from the first start, when onCreate has already begun the
     * permission path.
     */
    boolean isOnPauseCalled = false;

    /**
     * Marks the screen active and cancels the chat notification, since the conversation is now
     * visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChatActivity.IS_ACTIVITY_ACTIVE = true;
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(StatusUtils.CHAT_NOTIFICATION_ID);

        // On the first resume the flag is still false, so setup is left to onCreate; after a pause
        // the listeners are null and the permission path runs again to re-attach them.
        if (isOnPauseCalled && documentListener == null && lastSeenListener == null) {
            callRuntimePermission();
        }
    }

    /**
     * Removes all three Firestore listeners so no snapshot touches the UI while hidden, and nulls
     * them so onResume sees them as absent.
     */
    @Override
    protected void onPause() {
        ChatActivity.IS_ACTIVITY_ACTIVE = false;
        if (documentListener != null) {
            documentListener.remove();
            documentListener = null;
        }

        if (lastSeenListener != null) {
            lastSeenListener.remove();
            lastSeenListener = null;
        }

        if (userStatusListener != null) {
            userStatusListener.remove();
            userStatusListener = null;
        }
        super.onPause();
        // Set after the listeners are gone; together with their null references it is the
        // condition onResume checks before setting up again.
        isOnPauseCalled = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Order matters here: initComponents must load userInfo before setChatConfig reads it, and the
     * permission request starts only when the config was built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ChatActivity.IS_ACTIVITY_ACTIVE = true;
        CommonUtil.isOnline(getApplication());
        initComponents();
        // setChatConfig returns false and leaves the screen when the CHAT_TYPE extra is missing;
        // then no permission request is made and no listener starts.
        if (setChatConfig()) {
            callRuntimePermission();
        }
    }

    /**
     * Runs once the storage permission is granted: wires the input box, send and attach buttons
     * and the picker and confirm callbacks, and starts sign-in, which in turn loads the chat.
     */
    private void permissionGranted() {
        // Sign-in is asynchronous; loadData runs from its callback, so the listeners start only
        // after Firebase has a current user.
        checkUser();
        chatMessageEdt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The send button is visible only while the box holds text; text made only of spaces
            // still shows it, and the click handler then trims it and sends nothing.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    chatSendBtn.setVisibility(View.VISIBLE);
                } else {
                    chatSendBtn.setVisibility(View.GONE);
                }
            }
        });

        chatSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text goes into the field because sendMessage reads message instead
                // of taking it as an argument; blank input resets it to "" and only clears the
                // box.
                message = chatMessageEdt.getText().toString().trim();
                if (!TextUtils.isEmpty(message)) {
                    sendMessage(false, null);
                } else {
                    message = "";
                }
                // Clearing runs after sendMessage has already copied the text into its maps, so
                // the watcher hiding the button has no effect on the send.
                chatMessageEdt.setText("");
            }
        });


        attachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo picker sheet; whatever it picks comes back through the
                // PhotoLoadListener registered below on the shared CommonViewModel.
                PhotoBottomSheetFragment.getInstance(true)
                        .show(getSupportFragmentManager(), "Photo");
            }
        });

        // An image leads to a confirmation sheet of type "JPG" and a document to one of type
        // "PDF"; the user's confirmation then arrives through the FileConfirmListener below.
        commonViewModel.setPhotoLoadListener(new CommonViewModel.PhotoLoadListener() {
            @Override
            public void imageLoaded(File file) {
                if (file != null) {
                    // runOnUiThread makes the sheet show on the main thread whichever thread calls
                    // imageLoaded; a null file is ignored and no sheet appears.
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "file.getName() : " + file.getName());
                            Log.i(TAG, "file.size() : " + ConvertUtils.getReadableFileSize(file.length()));
                            FileSelectConfirmBottomSheetFragment.getInstance("JPG")
                                    .show(getSupportFragmentManager(), "FileChooseConfirm");
                        }
                    });
                }
            }

            @Override
            public void fileLoaded(File file) {
                FileSelectConfirmBottomSheetFragment.getInstance("PDF")
                        .show(getSupportFragmentManager(), "FileChooseConfirm");
            }
        });

        // A confirmed file, its type and readable name go straight to uploadFile, which writes the
        // message record and starts the upload.
        commonViewModel.setFileConfirmListener(new CommonViewModel.FileConfirmListener() {
            @Override
            public void fileLoaded(File file, String fileType, String readableName) {
                uploadFile(file, fileType, readableName);
            }
        });
    }

    /**
     * Builds a file message named from the current timestamp plus an extension: if dateToTimestamp
     * returned 1700000000000 for type "JPG", the name is "1700000000000.jpg"; every type other
     * than JPG, case ignored, gets ".pdf".
     */
    private void uploadFile(File file, String fileType, String readableName) {
        String fileNameTemp;
        if (fileType.equalsIgnoreCase("JPG")) {
            fileNameTemp = ConvertUtils.dateToTimestamp(new Date()) + ".jpg";
        } else {
            fileNameTemp = ConvertUtils.dateToTimestamp(new Date()) + ".pdf";
        }
        String fileName = fileNameTemp;
        ChatMessageBean messageBean = new ChatMessageBean();
        // The bean's date is a second new Date, separate from the one used for the file name;
        // sendMessage takes the message's field key from this date, not from the file name.
        messageBean.setDateTime(new Date());
        messageBean.setFileName(fileName);
        // A null readable name is stored as an empty string so the message map never carries a
        // null for it.
        messageBean.setReadableName(readableName != null ? readableName : "");
        messageBean.setFileType(fileType);
        messageBean.setSenderId(chatConfig.getSenderId());
        messageBean.setFileSize(ConvertUtils.getReadableFileSize(file.length()));
        // The record is written before the upload with this flag false; the document listener
        // shows files from other senders only once the stored flag reads true.
        messageBean.setFileUploadCompleted(false);

        // Passing true makes sendMessage skip the seen-status update and the push message that
        // text messages trigger.
        sendMessage(true, messageBean);

        // The LiveData is observed with this activity as owner, so the observer is dropped
        // automatically when the activity is destroyed.
        commonViewModel.uploadFile(chatConfig, messageBean, fileName, file).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String fileResult) {
                // The upload result is not acted upon here.
            }
        });
    }


    /**
     * Signs in with the credentials from ObjectFactory.getAuth, using their name as the email,
     * only when Firebase has no current user; otherwise it loads at once. On a failed sign-in a
     * toast is shown and nothing is loaded.
     */
    private void checkUser() {
        FirebaseAuth chatAuth = FirebaseAuth.getInstance();
        Log.e(TAG, "        ==> checkUser : " + chatAuth.getCurrentUser());
        if (chatAuth.getCurrentUser() == null) {
            UserInfoBean authBean = ObjectFactory.getAuth(getApplication());
            chatAuth.signInWithEmailAndPassword(authBean.getName(), authBean.getPassword())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.e(TAG, "    ==> signInWithEmail:success");
                                loadData();
                            } else {
                                Toast.makeText(getApplicationContext(), "Oops Something went wrong! Chat may not work properly", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "==> signInWithEmail:failure", task.getException());
                            }
                        }
                    });
        } else {
            loadData();
        }
    }

    /**
     * Builds one update for the chat document: root holds the message map under the key
     * String.valueOf(timestamp), next to a top-level dateTime and the sender and receiver header
     * fields. With a timestamp of 1700000000000, a text message becomes field "1700000000000"
     * holding senderId, senderType, isViewed false, viewedAt, message and dateTime, all equal to
     * the send time where a time is involved.
     */
    private void sendMessage(boolean isFileContain, ChatMessageBean fileMessageBean) {
        Map<String, Object> root = new HashMap<>();
        Map<String, Object> messageMap = new HashMap<>();

        // File messages reuse the bean's date so their key and dateTime match the record built in
        // uploadFile; text messages take the current time.
        Date dateTime = fileMessageBean != null ? fileMessageBean.getDateTime() : new Date();
        long timestamp = ConvertUtils.dateToTimestamp(dateTime);

        messageMap.put("senderId", chatConfig.getSenderId());
        messageMap.put("senderType", chatConfig.getSenderType());
        messageMap.put("isViewed", false);
        // viewedAt starts as the send time and is overwritten by updateViewedDoc on the receiving
        // side when the message is marked viewed.
        messageMap.put("viewedAt", timestamp);
        String lastMessage;
        // The file branch needs both a type and a name; the stored fields mirror the bean,
        // including the upload flag that the listener's filter reads.
        if (fileMessageBean != null && fileMessageBean.getFileType() != null && fileMessageBean.getFileName() != null) {
            lastMessage = "Photo";
            messageMap.put("fileName", fileMessageBean.getFileName());
            messageMap.put("readableName", fileMessageBean.getReadableName());
            messageMap.put("fileType", fileMessageBean.getFileType());
            messageMap.put("fileSize", fileMessageBean.getFileSize());
            messageMap.put("isFileUploadCompleted", fileMessageBean.isFileUploadCompleted());
            root.put("dateTime", timestamp);
            root.put(String.valueOf(timestamp), messageMap);
            // Added after messageMap was put into root, yet still written, because root holds a
            // reference to the same map object rather than a copy.
            messageMap.put("dateTime", timestamp);
        } else {
            lastMessage = message;
            messageMap.put("message", message);
            root.put("dateTime", timestamp);
            root.put(String.valueOf(timestamp), messageMap);
            messageMap.put("dateTime", timestamp);
        }

        // These top-level fields are what documentListener's whereEqualTo filters match on, and
        // its parsing loop skips these keys so they are not read as messages.
        root.put("senderId", chatConfig.getSenderId());
        root.put("senderName", chatConfig.getSenderName());
        root.put("senderPhoneNo", chatConfig.getSenderPhoneNo());
        root.put("receiverId", chatConfig.getReceiverId());
        root.put("receiverName", chatConfig.getReceiverName());
        // The snapshot caused by this write will scroll the list to the new last row.
        isScrollToBottomEnabled = true;

        // update fails when the document does not exist yet, as for the first message of a
        // conversation; the failure path checks and then creates it with set.
        firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Chat").document(chatConfig.getChatDocId()).update(root)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "    ==> chat saved");
                            // Text messages add one to the unread count; file messages skip this
                            // step.
                            if (!isFileContain) {
                                updateSeenStatus(lastMessage, 1);
                            }
                            sendFCM(message);
                        } else {
                            Log.i(TAG, "    ==> failed to save chat");
                            checkIdExist(root, lastMessage, isFileContain);
                        }
                    }
                });
        // The push request is sent right away for text messages, without waiting for the Firestore
        // write to finish or checking whether it succeeded.
        if (!isFileContain) {
            String dataPath = chatConfig.getMessageTopic();
            Map<String, String> values = new HashMap<>();
            values.put("sub_topic", chatConfig.getMessageSubTopic());
            values.put("sender_type", chatConfig.getSenderType());
            values.put("title", chatConfig.getReceiverName());
            values.put("message", lastMessage);

            commonViewModel.sendPushMessage(dataPath, values);
        }
    }

    /**
     * Reads the chat document after a failed update and creates it only when it is missing; if it
     * exists, or the read fails, the send is only logged and not retried.
     */
    private void checkIdExist(Map<String, Object> root, String lastMessage, boolean isFileContain) {
        firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Chat").document(chatConfig.getChatDocId())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            Log.i(TAG, "==> success cehck id");
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "Document exists!");
                            } else {
                                Log.d(TAG, "Document does not exist!");
                                insertFirst(root, lastMessage, isFileContain);
                            }
                        } else {
                            Log.i(TAG, "==> not failed check id");
                        }
                    }
                });
    }

    /**
     * set writes the same root map as a new document, so the header fields and the first message
     * arrive together in one write.
     */
    private void insertFirst(Map<String, Object> map, String lastMessage, boolean isFileContain) {
        firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Chat").document(chatConfig.getChatDocId())
                .set(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "    ==> first chat saved");
                            if (!isFileContain) {
                                updateSeenStatus(lastMessage, 1);
                            }
                            sendFCM(message);
                        } else {
                            Log.i(TAG, "    ==> first failed to save chat");
                        }
                    }
                });
    }

    /**
     * Adds i to adminCount with an atomic increment, resets clientCount to 0 and stores
     * lastMessage and lastUpdatedAt. Sending passes 1; single delete passes -1 for an unread
     * message and 0 for a read one, so a count of 3 becomes 2 when an unread message is deleted.
     */
    private void updateSeenStatus(String lastMessage, int i) {
        Map<String, Object> data = new HashMap<>();
        long timeStamp = ConvertUtils.dateToTimestamp(new Date());
        data.put("adminCount", FieldValue.increment(i));
        data.put("clientCount", 0);
        data.put("lastMessage", lastMessage);

        data.put("lastUpdatedAt", timeStamp);
        // Only a new message, where i is 1, moves newPostInsertedAt; deletions leave it unchanged.
        if (i == 1)
            data.put("newPostInsertedAt", timeStamp);

        firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Last_Seen_Status")
                .document(chatConfig.getLastSeenStatusDocId()).update(data)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "    ==> chat updated");
                            sendFCM(message);
                        } else {
                            // A failed update is taken to mean the status document may be missing:
                            // a full bean is built, with the receiver as admin and this user as
                            // client, and is written only if the document does not exist.
                            Log.i(TAG, "    ==> failed to update chat");
                            ChatSeenStatusBean statusBean = new ChatSeenStatusBean();
                            statusBean.setAdminId(chatConfig.getReceiverId());
                            statusBean.setAdminName(chatConfig.getReceiverName());
                            statusBean.setAdminCount(i);
                            statusBean.setClientId(chatConfig.getSenderId());
                            statusBean.setClientName(chatConfig.getSenderName());
                            statusBean.setClientPhoneNo(chatConfig.getSenderPhoneNo());
                            statusBean.setClientCount(0);
                            statusBean.setLastMessage(lastMessage);
                            statusBean.setLastUpdatedAt(timeStamp);
                            statusBean.setNewPostInsertedAt(timeStamp);
                            checkSeenStatusIdExist(statusBean);
                        }
                    }
                });
    }

    /**
     * Batch variant used after a multi-delete; each entry maps a Last_Seen_Status document id to
     * an Integer adminCount delta and a lastMessage, and all are written in one commit.
     */
    private void updateSeenStatus(Map<String, Map<String, Object>> map) {
        WriteBatch batch = firestoreDb.batch();
        Log.i(TAG, "    ");
        long timeStamp = ConvertUtils.dateToTimestamp(new Date());
        for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
            Map<String, Object> docValues = entry.getValue();
            // The Integer delta is replaced in place by an increment of that amount, so the
            // caller's map is changed; a value of another type here would throw
            // ClassCastException.
            docValues.put("adminCount", FieldValue.increment((Integer) docValues.get("adminCount")));
            docValues.put("lastUpdatedAt", timeStamp);
            DocumentReference ref = firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Last_Seen_Status").document(entry.getKey());
            Log.i(TAG, "    ==> updateSeenStatus ref : " + entry.getKey() + " , values : " + entry.getValue().toString());
            batch.update(ref, entry.getValue());
        }

        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.i(TAG, "    ==> chat last seen updated res : " + task.isSuccessful());
            }
        });
    }

    /**
     * Mirrors checkIdExist for the seen-status document: after a failed update it creates the
     * document only if it is missing, and otherwise only logs.
     */
    private void checkSeenStatusIdExist(ChatSeenStatusBean root) {
        firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Last_Seen_Status").document(chatConfig.getLastSeenStatusDocId())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            Log.i(TAG, "==> success check seen status id");
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "Seen Status Document exists!");
                            } else {
                                Log.d(TAG, "Seen Status Document does not exist!");
                                insertFirstSeenStatus(root);
                            }
                        } else {
                            Log.i(TAG, "==> not failed check id");
                        }
                    }
                });
    }

    /**
     * set stores the bean's properties as the fields of the new status document, which the
     * lastSeenListener query later finds by clientId and adminId.
     */
    private void insertFirstSeenStatus(ChatSeenStatusBean statusBean) {
        firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Last_Seen_Status")
                .document(chatConfig.getLastSeenStatusDocId())
                .set(statusBean)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "    ==> first seen status saved");
                            sendFCM(message);
                        } else {
                            Log.i(TAG, "    ==> first failed to save seen status");
                        }
                    }
                });
    }


    /**
     * Marks every message not sent by this user and not yet viewed as viewed, grouping the changes
     * per chat document so each document gets a single update in one batch.
     */
    private void updateViewedDoc(List<ChatMessageBean> textMessageBeanList) {
        Map<String, Map<String, Object>> map = new HashMap<>();
        long timeStamp = ConvertUtils.dateToTimestamp(new Date());
        for (ChatMessageBean messageBean : textMessageBeanList) {
            // A message counts as this user's own only when both the sender id and sender type
            // match; anything else still unviewed is marked.
            if (!(chatConfig.getSenderId() == messageBean.getSenderId() &&
                    chatConfig.getSenderType().equalsIgnoreCase(messageBean.getSenderType())) && !messageBean.isViewed()) {
                Log.i(TAG, "    ==> doc id : " + messageBean.getDocumentId() + " , view id : " + messageBean.getId() + " , msg : " + messageBean.getMessage() + " , file : " + messageBean.getFileName());

                if (map.containsKey(messageBean.getDocumentId())) {
                    Map<String, Object> docValues = map.get(messageBean.getDocumentId());
                    if (docValues != null) {
                        // Dotted field paths update one field inside the message map, so
                        // "1700000000000.isViewed" sets isViewed of that message without touching
                        // its other fields.
                        docValues.put(messageBean.getId() + ".isViewed", true);
                        docValues.put(messageBean.getId() + ".viewedAt", timeStamp);
                    }
                } else {
                    Map<String, Object> docValues = new HashMap<>();
                    docValues.put(messageBean.getId() + ".isViewed", true);
                    docValues.put(messageBean.getId() + ".viewedAt", timeStamp);
                    map.put(messageBean.getDocumentId(), docValues);
                }
            }
        }

        Log.i(TAG, "  root map size : " + map.size());

        // When nothing is unread no write is made; this stops the loop in which each batch write
        // fires the listener again, since the next pass finds everything already viewed.
        if (map.size() <= 0) return;

        // A batch commits all documents together, so either every grouped update is applied or
        // none is.
        WriteBatch batch = firestoreDb.batch();
        for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
            Log.i(TAG, "    ==> doc : " + entry.getKey() + ", values : " + entry.getValue().toString());

            DocumentReference ref = firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Chat").document(entry.getKey());
            batch.update(ref, entry.getValue());
        }
        Log.i(TAG, "  ");
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "    ==> chat updated to viewed");
                } else {
                    Log.i(TAG, "    ==> failed to update chat to viewed");
                }
            }
        });
    }


    /**
     * Attaches three listeners: the receiver's online status for the subtitle, the seen-status
     * documents whose client counter is reset, and the chat documents that rebuild the message
     * list.
     */
    private void getMessages() {
        // Reset here so that after the next pause onResume knows the listeners were created and
        // removed and need setting up again.
        isOnPauseCalled = false;
        userStatusListener = firestoreDb.collection("Chat_Room").document("USER_STATUS").collection(userStatusSubDoc).document(userStatusSubDocId)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot value,
                                        @Nullable FirebaseFirestoreException error) {
                        // A failed listen shows offline; a document that does not exist still
                        // arrives as a snapshot and falls to the else branch, which also shows
                        // offline.
                        if (value == null || error != null) {
                            Log.e(TAG, "user status listen failed." + value + " , error => " + ((error != null) ? error.getMessage() : ""));
                            getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + "offline" + "</small>"));
                            return;
                        }
                        // Both fields must be present; getBoolean is then unboxed into isOnline.
                        if (value.get("isOnline") != null && value.get("timestamp") != null) {
                            boolean isOnline = value.getBoolean("isOnline");
                            Date date = ConvertUtils.fromTimestamp(value.getLong("timestamp"));
                            String dateStr = "offline";

                            Log.i(TAG, "    ==> timestamp : " + value.getLong("timestamp"));
                            // Only the day-of-month numbers of the last-seen date and now are
                            // compared: last seen on the 14th and read on the 15th gives the full
                            // "Last seen at" text, while matching numbers give the time only.
                            if (date != null && !isOnline) {
                                Calendar calendar = GregorianCalendar.getInstance();
                                calendar.setTime(date);
                                int day2 = calendar.get(Calendar.DAY_OF_MONTH);
                                Log.i(TAG, " day2 : " + day2 + ", date : " + ConvertUtils.dateToDTString(date));

                                calendar.setTime(new Date());
                                int day1 = calendar.get(Calendar.DAY_OF_MONTH);
                                Log.i(TAG, " day1 : " + day1 + ", date : " + ConvertUtils.dateToDTString(new Date()));

                                if (day1 != day2) {
                                    dateStr = "Last seen at " + ConvertUtils.dateToChatStatusString(date);
                                } else {
                                    dateStr = "last seen today at " + ConvertUtils.getTime(date);
                                }
                            }
                            getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + (isOnline ? "online" : dateStr) + "</small>"));
                            Log.e(TAG, "    ==> user status => doc id : " + value.getId() + ", isOnline : " + value.get("isOnline") + ", timeStamp : " + value.get("timestamp"));
                        } else {
                            Log.i(TAG, "    ==> status : " + value);
                            getSupportActionBar().setSubtitle(Html.fromHtml("<small>offline</small>"));
                        }
                    }
                });

        // Watches this client's Last_Seen_Status documents for the receiver; whenever clientCount
        // is non-zero while the screen is open it is reset to 0 in a batch, and the write's own
        // snapshot then finds 0 and stops.
        lastSeenListener = firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Last_Seen_Status")
                .whereEqualTo("clientId", chatConfig.getSenderId()).whereEqualTo("adminId", chatConfig.getReceiverId())
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot dataSnapshots, @Nullable FirebaseFirestoreException error) {
                        if (dataSnapshots == null || dataSnapshots.isEmpty() || error != null) {
                            Log.e(TAG, "last seen listen failed." + dataSnapshots + " , error => " + ((error != null) ? error.getMessage() : ""));
                            return;
                        }
                        if (dataSnapshots.size() > 0) {
                            try {
                                // toObjects can throw when a stored field does not fit the bean;
                                // the catch below logs it and skips the reset for that snapshot.
                                List<ChatSeenStatusBean> statusList = dataSnapshots.toObjects(ChatSeenStatusBean.class);
                                Log.i(TAG, " seen list : " + statusList.size());

                                Map<String, Map<String, Object>> batchUpdateMap = new HashMap<>();
                                for (ChatSeenStatusBean statusBean : statusList) {
                                    Log.i(TAG, "    ==> seen : " + statusBean.toString());

                                    if (statusBean.getClientCount() != 0) {
                                        // The document id is rebuilt from adminId rather than read
                                        // from the snapshot: prefix "CLT_SHOP_seen_status_",
                                        // sender 12 and admin 5 give "CLT_SHOP_seen_status_12_5".
                                        String docId = getSeenStatusDocumentId(statusBean.getAdminId());
                                        Map<String, Object> values = new HashMap<>();
                                        values.put("clientCount", 0);
                                        batchUpdateMap.put(docId, values);
                                    }
                                }
                                Log.i(TAG, "    ==> 587:batchUpdateMap size " + batchUpdateMap.size());

                                if (batchUpdateMap.size() > 0) {
                                    WriteBatch batch = firestoreDb.batch();
                                    Log.i(TAG, "    ");
                                    for (Map.Entry<String, Map<String, Object>> entry : batchUpdateMap.entrySet()) {
                                        DocumentReference ref = firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Last_Seen_Status").document(entry.getKey());
                                        Log.i(TAG, "    ==> update Seen count ref : " + entry.getKey() + " , values : " + entry.getValue().toString());
                                        batch.update(ref, entry.getValue());
                                    }

                                    batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            Log.i(TAG, "    ==> chat last seen count updated res : " + task.isSuccessful());
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "    ==> last seen exc : " + e.getMessage());
                            }
                        }
                    }
                });

        // Listens to the chat documents of this sender and receiver pair; every snapshot rebuilds
        // chatList from scratch, sets day starts, marks incoming messages viewed and refreshes the
        // adapter.
        documentListener = firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Chat")
                .whereEqualTo("senderId", chatConfig.getSenderId()).whereEqualTo("receiverId", chatConfig.getReceiverId())
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot dataSnapshots, @Nullable FirebaseFirestoreException error) {
                        // An empty result, such as a conversation with no document yet, returns
                        // before the list is cleared, so the shown list stays as it was.
                        if (dataSnapshots == null || dataSnapshots.isEmpty() || error != null) {
                            Log.e(TAG, "Listen failed." + dataSnapshots + " , error => " + ((error != null) ? error.getMessage() : ""));
                            return;
                        }

                        if (dataSnapshots.size() > 0) {
                            List<DocumentSnapshot> docList = dataSnapshots.getDocuments();
                            // The list is emptied and refilled from every document in the
                            // snapshot, so deleted message fields disappear on the next event.
                            chatList.clear();
                            for (DocumentSnapshot snapshot : docList) {
                                Log.d(TAG, "        ==>Current data: " + snapshot.getData());
                                Log.d(TAG, "");

                                Map<String, Object> rootMap = snapshot.getData();

                                Log.e(TAG, "id : " + snapshot.getId());
                                if (rootMap != null) {

                                    // receiverId is parsed from its string form, so a stored
                                    // number 5 becomes "5" and then 5; when it is missing or not
                                    // an integer it stays 0 and a stack trace is printed.
                                    int receiverID = 0;
                                    try {
                                        receiverID = Integer.parseInt(String.valueOf(rootMap.get("receiverId")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Log.i(TAG, "    ==> " + receiverID);
                                    // Every top-level key other than the skipped header keys is
                                    // treated as a message map; a header value that reached the
                                    // parser would fail to convert and be logged by the catch
                                    // below.
                                    for (Map.Entry<String, Object> entry : rootMap.entrySet()) {
                                        if (entry.getKey().equalsIgnoreCase("chat_users")) {
                                            continue;
                                        }
                                        if (entry.getKey().equalsIgnoreCase("dateTime")) {
                                            continue;
                                        }
                                        if (entry.getKey().equalsIgnoreCase("senderName")) {
                                            continue;
                                        }
                                        if (entry.getKey().equalsIgnoreCase("senderId")) {
                                            continue;
                                        }
                                        if (entry.getKey().equalsIgnoreCase("senderPhoneNo")) {
                                            continue;
                                        }
                                        if (entry.getKey().equalsIgnoreCase("receiverId")) {
                                            continue;
                                        }
                                        if (entry.getKey().equalsIgnoreCase("receiverName")) {
                                            continue;
                                        }

                                        Log.i(TAG, "    ==> " + entry.getValue());
                                        // Each message map goes through JSON into a
                                        // ChatMessageBean; the Date adapter is needed because
                                        // dateTime is stored as a number, which DateDeserializer
                                        // turns back into a Date.
                                        Gson gson = new GsonBuilder()
                                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                                .create();
                                        String json = gson.toJson(entry.getValue());

                                        Type type = new TypeToken<ChatMessageBean>() {
                                        }.getType();
                                        try {
                                            ChatMessageBean bean = gson.fromJson(json, type);
                                            if (bean != null) {
                                                // The map key becomes the message id, and the
                                                // document id is kept so later viewed updates and
                                                // deletes know which chat document holds the field.
                                                bean.setId(entry.getKey());
                                                bean.setReceiverId(receiverID);
                                                bean.setDocumentId(snapshot.getId());

                                                // Files from the other side are shown only once their upload has completed
                                                if (bean.getSenderId() == chatConfig.getSenderId() ||
                                                        chatConfig.getSenderType()
                                                                .equalsIgnoreCase(bean.getSenderType()) ||
                                                        TextUtils.isEmpty(bean.getFileName())
                                                        || bean.isFileUploadCompleted()
                                                ) {
                                                    chatList.add(bean);
                                                }

                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG, "    ==> message error : " + e.getMessage());
                                            Log.e(TAG, "    ==> key " + entry.getKey());
                                        }
                                    }

                                }
                            }

                            // Sorting must come before the day-start loop, which compares each
                            // message with the one before it in list order.
                            Collections.sort(chatList, new ChatMessageBean.SortByDateTimeDESC());

                            try {
                                int i = 0;
                                // Beans are parsed anew on every snapshot, so day-start flags from
                                // an earlier pass never carry over into this one.
                                for (ChatMessageBean messageBean : chatList) {
                                    Log.i(TAG, "    ==> day2 doc : " + messageBean.getDocumentId() + " , id " + messageBean.getId() + " , date : " + ConvertUtils.dateToDTString(messageBean.getDateTime()));
                                    Calendar calendar = GregorianCalendar.getInstance();
                                    calendar.setTime(messageBean.getDateTime());
                                    // The day key is year * 1000 + day of year, so 1 February 2024
                                    // gives 2024 * 1000 + 32 = 2024032; since a day of year never
                                    // exceeds 366, keys of different days never collide and a
                                    // later year always gives a larger key.
                                    int day2 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                                    Log.i(TAG, " day2 : " + day2);

                                    // The first message in the sorted list always starts a day.
                                    // After that, a message starts a day only when its day
                                    // (year and day of the year) is later than the previous
                                    // message's.
                                    if (i > 0) {
                                        ChatMessageBean previousBean = chatList.get(i - 1);
                                        Log.i(TAG, "    ==> day1 doc : " + previousBean.getDocumentId() + " , id " + previousBean.getId() + " , date : " + ConvertUtils.dateToDTString(previousBean.getDateTime()));
                                        calendar.setTime(previousBean.getDateTime());
                                        int day1 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                                        Log.i(TAG, " day1 : " + day1);

                                        if (day2 > day1) {
                                            messageBean.setStartOfTheDay(true);
                                        }
                                    } else {
                                        messageBean.setStartOfTheDay(true);
                                    }
                                    i++;
                                }
                            } catch (Exception e) {
                            }

                            // updateViewedDoc gets a copy, so it reads a fixed set of messages
                            // separate from the list the adapter shows.
                            List<ChatMessageBean> textMessageBeanList = new ArrayList<>(chatList);
                            updateViewedDoc(textMessageBeanList);

                            // The adapter reads chatList directly, so a notify is enough to show
                            // the rebuilt list.
                            chatAdapter.notifyDataSetChanged();
                            if (isScrollToBottomEnabled) {
                                chatRecyclerView.scrollToPosition(chatList.size() - 1);
                                isScrollToBottomEnabled = false;
                            }

                        } else {
                            Log.d(TAG, "        ==>Current data: null");
                        }
                    }
                });
    }


    /**
     * Sets up the view model, Firestore, session data, toolbar and list views; it must run before
     * setChatConfig, which reads userInfo, and before showChat, which needs chatList.
     */
    private void initComponents() {
        // ViewModelProvider scoped to this activity returns the same CommonViewModel instance for
        // as long as the activity's scope lives.
        if (commonViewModel == null)
            commonViewModel = new ViewModelProvider(ChatActivity.this).get(CommonViewModel.class);

        firestoreDb = FirebaseFirestore.getInstance();
        session = SessionManager.getInstance(getApplication());
        userInfo = session.getUserInfo();
        locationName = session.getLocationName();

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        selectionCont = myToolbar.findViewById(R.id.chatAppbarSelectedCont);
        selectedCountTxt = myToolbar.findViewById(R.id.chatAppbarSelectedCount);

        // The selection bar stays hidden until the adapter reports a selected message.
        selectionCont.setVisibility(View.GONE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        chatMessageEdt = findViewById(R.id.chatMessageEdt);
        chatSendBtn = findViewById(R.id.chatMessageSendBtn);
        attachBtn = findViewById(R.id.chatMessageAttachBtn);

        // Hidden until the text watcher sees input.
        chatSendBtn.setVisibility(View.GONE);

        chatRecyclerView = findViewById(R.id.chatRecyclerView);
        chatRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // stackFromEnd keeps rows anchored to the bottom, so a short conversation sits next to the
        // input box.
        linearLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(linearLayoutManager);

        // Created here so showChat can hand this exact instance to the adapter.
        chatList = new ArrayList<>();
    }


    /**
     * Reads CHAT_TYPE, ID and NAME from the intent extras, with ID defaulting to 0, and derives
     * every path. For "SHOP_CHAT" with user 12 and receiver 5 this gives chat document
     * "CLT_SHOP_12_5", topic "ADMIN_LOC_5", status document "ID_5" and seen document
     * "CLT_SHOP_seen_status_12_5".
     */
    private boolean setChatConfig() {
        String chatType = null;
        String name = null;
        int id = 0;
        if (getIntent().getExtras() != null) {
            chatType = getIntent().getExtras().getString("CHAT_TYPE");
            id = getIntent().getExtras().getInt("ID");
            name = getIntent().getExtras().getString("NAME");
        }
        if (chatType == null) {
            showToast("Oops something went wrong!", Toast.LENGTH_LONG);
            // Calls the superclass version directly, so the selection check in this class's
            // onBackPressed is bypassed and the activity simply leaves.
            super.onBackPressed();
            return false;
        }

        getSupportActionBar().setTitle(Html.fromHtml("<small>" + name + "</small>"));


        chatConfig = new ChatConfigBean();
        chatConfig.setSenderId(userInfo.getId());
        chatConfig.setSenderName(userInfo.getName());
        chatConfig.setSenderPhoneNo(userInfo.getContactNo());
        // The fixed "CLIENT" type is what the message filter and updateViewedDoc compare against
        // to recognise this user's own messages.
        chatConfig.setSenderType("CLIENT");
        chatConfig.setReceiverId(id);
        chatConfig.setReceiverName(name);

        if (chatType.equalsIgnoreCase("SHOP_CHAT")) {
            userStatusSubDoc = "ADMIN_STATUS";
            chatConfig.setChatDocId("CLT_SHOP_" + userInfo.getId() + "_" + id);
            clientSeenStatusSuffix = "CLT_SHOP_seen_status_";
            chatConfig.setRootFolder("Shop");
            chatConfig.setMessageTopic("ADMIN_LOC_" + id);
            chatConfig.setMessageSubTopic("CLIENT_CHAT_MESSAGE_RECEIVED");
        }
        userStatusSubDocId = "ID_" + id;

        // Built after the chat-type branch because it uses the prefix that branch assigns.
        chatConfig.setLastSeenStatusDocId(clientSeenStatusSuffix + userInfo.getId() + "_" + id);

        return true;
    }


    private void showToast(String msg, int duration) {
        Toast.makeText(getApplicationContext(), msg, duration).show();
    }


    /**
     * Returns the seen-status document id for this user and the given receiver, in the same format
     * setChatConfig uses: sender 12 and id 5 give prefix + "12_5".
     */
    private String getSeenStatusDocumentId(int id) {
        return clientSeenStatusSuffix + chatConfig.getSenderId() + "_" + id;
    }


    /**
     * The delete item starts hidden; menuItemDelete is assigned here, and clearSelection and the
     * adapter callback rely on the menu already existing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_app_bar_item, menu);
        menuItemDelete = menu.findItem(R.id.actionDelete);
        menuItemDelete.setVisible(false);
        return true;
    }

    /**
     * The home arrow routes through onBackPressed, so it also leaves selection mode first instead
     * of closing the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.actionDelete:
                deleteChat();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The adapter is attached before the listeners, so the first snapshot already has an adapter
     * to notify.
     */
    private void loadData() {
        showChat();
        getMessages();
    }

    /**
     * Deletes every selected message in one batch: it builds field deletes per chat document,
     * unread-count deltas and a new last message per seen document, and a list of uploaded files
     * to remove from storage.
     */
    private void deleteChat() {
        Log.i(TAG, "    ==> Delete item : " + selectedList.size());
        List<ChatFilesBean> filesList = new ArrayList<>();
        List<ChatMessageBean> tempList = new ArrayList<>(chatList);
        List<String> removeList = new ArrayList<>();

        Map<String, Map<String, Object>> seenRootMap = new HashMap<>();

        Map<String, Map<String, Object>> rootMap = new HashMap<>();
        // Each selected id is matched, ignoring case, against a copy of chatList, so the list can
        // change during the loop without affecting it.
        for (String id : selectedList) {
            for (ChatMessageBean messageBean : tempList) {
                if (id.equalsIgnoreCase(messageBean.getId())) {
                    Log.i(TAG, "    ==> Delete doc " + messageBean.getDocumentId() + " ,id : " + messageBean.getId() + " , msg : " + messageBean.getMessage() + " , file : " + messageBean.getFileName() + " , isSeen : " + messageBean.isViewed() + ", loc : " + messageBean.getReceiverId());

                    if (rootMap.containsKey(messageBean.getDocumentId())) {
                        Map<String, Object> docValues = rootMap.get(messageBean.getDocumentId());
                        if (docValues != null) {
                            // FieldValue.delete removes the whole message map field from its chat
                            // document.
                            docValues.put(messageBean.getId(), FieldValue.delete());
                        }
                    } else {
                        Map<String, Object> docValues = new HashMap<>();
                        docValues.put(messageBean.getId(), FieldValue.delete());
                        rootMap.put(messageBean.getDocumentId(), docValues);
                    }
                    removeList.add(messageBean.getId());

                    String seenDocId = getSeenStatusDocumentId(messageBean.getReceiverId());

                    // The delta starts at 0 for a read message or -1 for an unread one and drops
                    // by one for each further unread message; deleting three messages of which two
                    // are unread gives -2.
                    if (seenRootMap.containsKey(seenDocId)) {
                        if (!messageBean.isViewed()) {
                            Map<String, Object> values = seenRootMap.get(seenDocId);
                            if (values != null) {
                                // The cast holds because only int values are put under adminCount
                                // in this method.
                                values.put("adminCount", ((Integer) values.get("adminCount")) - 1);
                            }
                        }
                    } else {
                        Map<String, Object> values = new HashMap<>();
                        values.put("adminCount", messageBean.isViewed() ? 0 : -1);
                        seenRootMap.put(seenDocId, values);
                    }

                    if (!TextUtils.isEmpty(messageBean.getFileName()) && !TextUtils.isEmpty(messageBean.getFileType())) {

                        String subFolder = null;
                        if (messageBean.getFileType().equalsIgnoreCase("PDF")) {
                            subFolder = chatConfig.getRootFolder() + "/" + "Documents";
                        } else if (messageBean.getFileType().equalsIgnoreCase("JPG")) {
                            subFolder = chatConfig.getRootFolder() + "/" + "Images";
                        } else {
                            // An unknown file type only skips adding a storage file; the message
                            // field delete recorded above still happens.
                            continue;
                        }
                        ChatFilesBean bean = new ChatFilesBean();
                        bean.setSubFolder(subFolder);
                        bean.setFileName(messageBean.getFileName());
                        filesList.add(bean);
                    }
                }
            }
        }

        // The storage deletion is requested before the Firestore batch runs and does not wait for
        // its result.
        if (filesList.size() > 0) {
            commonViewModel.deleteUploadedFile(chatConfig.getRootFolder(), filesList);
        }

        WriteBatch batch = firestoreDb.batch();
        Log.i(TAG, "    ");
        for (Map.Entry<String, Map<String, Object>> entry : rootMap.entrySet()) {
            DocumentReference ref = firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Chat").document(entry.getKey());
            Log.i(TAG, "    ==> Delete ref : " + entry.getKey() + " , values : " + entry.getValue().toString());
            batch.update(ref, entry.getValue());
        }

        Log.i(TAG, "    ");
        // The reversed copy is searched from the end of chatList, so the first surviving message
        // found for a seen document becomes its lastMessage; when none survive, it stays "".
        Collections.reverse(tempList);
        for (Map.Entry<String, Map<String, Object>> entry : seenRootMap.entrySet()) {
            Map<String, Object> values = entry.getValue();
            values.put("lastMessage", "");
            for (ChatMessageBean messageBean : tempList) {
                boolean isSkip = false;
                String seenDocId = getSeenStatusDocumentId(messageBean.getReceiverId());
                // Messages being deleted are skipped so they cannot become the new last message.
                for (String removeId : removeList) {
                    if (messageBean.getId().equalsIgnoreCase(removeId)) {
                        isSkip = true;
                        break;
                    }
                }

                if (isSkip) {
                    continue;
                }

                if (entry.getKey().equalsIgnoreCase(seenDocId)) {
                    String lastMessage = "";
                    if (TextUtils.isEmpty(messageBean.getFileName())) {
                        lastMessage = messageBean.getMessage();
                    } else {
                        // File messages are summarised as "Document" for PDF and "Photo" for every
                        // other type.
                        lastMessage = "PDF".equalsIgnoreCase(messageBean.getFileType()) ? "Document" : "Photo";
                    }
                    values.put("lastMessage", lastMessage);
                    break;
                }
            }
        }

        for (Map.Entry<String, Map<String, Object>> entry : seenRootMap.entrySet()) {
            Log.i(TAG, " ==> seen doc id : " + entry.getKey() + " , value : " + entry.getValue().toString());
        }

        // Selection is cleared before the commit, so the screen leaves selection mode even if the
        // delete then fails.
        clearSelection();


        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "    ==> chat deleted");
                    // Counts and last messages change only after the message fields are really
                    // gone.
                    updateSeenStatus(seenRootMap);
                    showToast("Message deleted", Toast.LENGTH_LONG);
                    sendFCM(message);
                } else {
                    showToast("Failed to delete message", Toast.LENGTH_LONG);
                    Log.i(TAG, "    ==> failed to delete chat");
                }
            }
        });
    }

    /**
     * Deletes one message chosen from the adapter: it removes the message field, requests removal
     * of its uploaded file, and updates the seen status with a new last message and an unread
     * delta.
     */
    private void singleDeleteChat(ChatMessageBean messageBean) {
        Log.i(TAG, "    ==> Single Delete id : " + messageBean.getId() + " , msg : " + messageBean.getMessage() + " , file : " + messageBean.getFileName());
        Map<String, Object> rootMap = new HashMap<>();
        rootMap.put(messageBean.getId(), FieldValue.delete());

        List<ChatFilesBean> filesList = new ArrayList<>();
        if (!TextUtils.isEmpty(messageBean.getFileName()) && !TextUtils.isEmpty(messageBean.getFileType())) {
            String subFolder = null;
            if (messageBean.getFileType().equalsIgnoreCase("PDF")) {
                subFolder = chatConfig.getRootFolder() + "/" + "Documents";
            } else if (messageBean.getFileType().equalsIgnoreCase("JPG")) {
                subFolder = chatConfig.getRootFolder() + "/" + "Images";
            } else {
                // An unknown file type returns here, before anything at all is deleted.
                return;
            }
            ChatFilesBean bean = new ChatFilesBean();
            bean.setSubFolder(subFolder);
            bean.setFileName(messageBean.getFileName());
            filesList.add(bean);
        }

        if (filesList.size() > 0) {
            commonViewModel.deleteUploadedFile(chatConfig.getRootFolder(), filesList);
        }


        DocumentReference ref = firestoreDb.collection("Chat_Room").document(chatConfig.getRootFolder()).collection("Chat").document(messageBean.getDocumentId());
        // An unread message lowers adminCount by one through updateSeenStatus's increment; a read
        // one leaves it unchanged.
        int adminCount = messageBean.isViewed() ? 0 : -1;

        // Searching the reversed copy finds the message nearest the end of chatList that is in the
        // same document and is not the one deleted, which becomes the new last message.
        List<ChatMessageBean> tempList = new ArrayList<>(chatList);
        Collections.reverse(tempList);
        ChatMessageBean lastMessageBean = null;
        if (tempList.size() > 0) {
            for (ChatMessageBean messageBean1 : tempList) {
                if (!messageBean1.getId().equalsIgnoreCase(messageBean.getId())) {
                    if (messageBean1.getDocumentId().equalsIgnoreCase(messageBean.getDocumentId())) {
                        lastMessageBean = messageBean1;
                        break;
                    }
                }
            }
        }

        String lastMessage = "";
        if (lastMessageBean != null) {
            if (TextUtils.isEmpty(lastMessageBean.getFileName())) {
                lastMessage = lastMessageBean.getMessage();
            } else {
                lastMessage = "PDF".equalsIgnoreCase(lastMessageBean.getFileType()) ? "Document" : "Photo";
            }
        }

        Log.i(TAG, "    ==> Delete ref : " + messageBean.getDocumentId());

        // Final copies are needed because lastMessage is reassigned above and the anonymous
        // listener can only capture effectively final locals.
        String finalLastMessage = lastMessage;
        int finalAdminCount = adminCount;
        ref.update(rootMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "    ==> chat deleted");
                    updateSeenStatus(finalLastMessage, finalAdminCount);
                    showToast("Message deleted", Toast.LENGTH_LONG);
                    sendFCM(message);
                } else {
                    showToast("Failed to delete message", Toast.LENGTH_LONG);
                    Log.i(TAG, "    ==> failed to delete chat");
                }
            }
        });

    }

    /**
     * Leaves selection mode: hides the delete item and bar, empties the shared selected list,
     * shows "0 item selected", and redraws so the adapter drops its highlights.
     */
    private void clearSelection() {
        menuItemDelete.setVisible(false);
        selectionCont.setVisibility(View.GONE);
        selectedList.clear();
        String text = selectedList.size() + " " + "item selected";
        selectedCountTxt.setText(text);
        isSelectionEnabled = false;
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is built only once, with chatList and selectedList passed by reference; later
     * calls, such as after a resume, only refresh it.
     */
    private void showChat() {
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(ChatActivity.this, chatConfig, commonViewModel, getApplication(), chatList, selectedList);
            chatRecyclerView.setAdapter(chatAdapter);
            chatAdapter.setOnClickListener(new ChatAdapter.OnClickListener() {
                @Override
                public void selectionEnable(boolean isEnable) {
                    // An empty selection always ends selection mode, whichever value isEnable has.
                    if (selectedList.size() == 0) {
                        clearSelection();
                    } else {
                        String text = selectedList.size() + " " + "item selected";
                        selectedCountTxt.setText(text);
                        // The delete item and selection bar are shown only on the change into
                        // selection mode; otherwise only the flag and the count text change.
                        if (isSelectionEnabled != isEnable) {
                            if (isEnable) {
                                menuItemDelete.setVisible(true);
                                setTitle("");

                                selectionCont.setVisibility(View.VISIBLE);

                            }
                            isSelectionEnabled = isEnable;
                        }
                    }
                }

                @Override
                public void singleDelete(ChatMessageBean chatMessageBean) {
                    singleDeleteChat(chatMessageBean);
                }
            });
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * The first back press leaves selection mode; only a back press outside it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isSelectionEnabled) {
            clearSelection();
            return;
        }
        super.onBackPressed();
    }




    /******************************* Start :  Runtime Permission *************************************/
    public void callRuntimePermission() {

        // Request code 128 is the code onRequestPermissionsResult checks; already holding the
        // permission goes straight to permissionGranted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //if permission is not granted call request method
            ActivityCompat.requestPermissions(ChatActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128);
        } else {
            //if permision granted
            permissionGranted();
        }
    }

    /**
     * When the permission is denied and Android would no longer show the request, neither branch
     * runs, so chat setup does not start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Asked again only while Android would still show the request; a cancelled request gives
        // no results.
        if (requestCode == 128 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED
                && ActivityCompat.shouldShowRequestPermissionRationale(ChatActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(ChatActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128);

        } else if (requestCode == 128 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //when permission is granted
            permissionGranted();
        }
    }
    /******************************* End :  Runtime Permission *************************************/


    private void sendFCM(String message) {
    }


    /**
     * Gson adapter that turns the numeric dateTime stored in each message map back into a Date
     * during parsing.
     */
    class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
            // getAsLong throws on a non-numeric value; the message parsing loop catches it and
            // skips that message.
            return json == null ? null : new Date(json.getAsLong());
        }
    }
}
