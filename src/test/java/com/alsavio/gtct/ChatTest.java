/*
 * Tests the chat screens against Firebase Auth and Firestore, after setUp registers and logs in a
 * fresh user. A conversation lives in the Chat_Room/Shop/Chat document named
 * "CLT_SHOP_<user>_<shop>", with each message stored as a map under its time in milliseconds.
 * reply() writes shop answers into that document, and field() reads one message back for its
 * isViewed flag. Steps.state("push") lists the pushes sent. Last_Seen_Status documents written by
 * seen() or directly feed the chat list and the dashboard badge. Other tests check the storage
 * permission flow and a photo that is uploaded, saved locally and served back by Device.server().
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Device.waitFor;
import static com.alsavio.gtct.ShoppingJobsTest.list;
import static com.alsavio.gtct.ShoppingJobsTest.row;
import static com.alsavio.gtct.ShoppingJobsTest.text;
import static com.alsavio.gtct.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.views.ui.ChatActivity;
import com.alsavio.gtct.views.ui.ChatListActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A conversation with a shop: a message sent and pushed to the shop, the shop's reply seen, and
 * the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Application app;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        app = Device.boot();
        session = SessionManager.getInstance(app);
        Steps.login(Steps.newUser("Omana", "pw9"), "pw9");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> field(DocumentReference doc, String key) {
        Object value = doc.get().getResult().get(key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @Test
    public void aMessageReachesTheShopAndItsRepliesAreSeen() throws Exception {
        // a shop whose id is the user's own, as user 1 and shop 1 are
        int shop = session.getUserId();
        // The intent opens a shop chat with the shop's id and the title shown on the screen.
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(NavigationUtils.CHAT_TYPE, "SHOP_CHAT");
        intent.putExtra(NavigationUtils.ID, shop);
        intent.putExtra(NavigationUtils.NAME, "Pala Fresh Mart");
        // the user allows the storage the chat keeps its files in
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity controller is kept, not just the activity, so the screen can be paused and
        // resumed later in the test.
        org.robolectric.android.controller.ActivityController<ChatActivity> screen = org.robolectric.Robolectric.buildActivity(ChatActivity.class, intent).setup();
        Activity chat = screen.get();
        // Nothing is sent until Firebase Auth has a signed-in user.
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);

        ((EditText) chat.findViewById(R.id.chatMessageEdt)).setText("Are the tomatoes fresh?");
        tap(chat.findViewById(R.id.chatMessageSendBtn));
        // The conversation document is named from the user id and the shop id, in that order.
        DocumentReference doc = FirebaseFirestore.getInstance().collection("Chat_Room").document("Shop")
                .collection("Chat").document("CLT_SHOP_" + session.getUserId() + "_" + shop);
        waitFor(() -> String.valueOf(doc.get().getResult().getData()).contains("Are the tomatoes fresh?"));
        // Waits until a push to topic "ADMIN_LOC_" plus the shop id carries the sent text. The
        // lambda cannot throw the checked exception from Steps.state, so it is wrapped in an
        // AssertionError.
        waitFor(() -> {
            try {
                for (JsonElement push : Steps.state("push")) {
                    if (push.getAsJsonObject().get("topic").getAsString().equals("ADMIN_LOC_" + shop)
                            && push.getAsJsonObject().get("data").toString().contains("Are the tomatoes fresh?")) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // the shop answers into the same document, and again after the screen was paused; a
        // message of the day before is there too
        RecyclerView messages = chat.findViewById(R.id.chatRecyclerView);
        // The reply stamped a day back makes the first row start a new day. The second reply is
        // stamped one second ahead of now.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        reply(doc, shop, "Tomatoes are in", yesterday.getTimeInMillis());
        long at = reply(doc, shop, "Yes, picked this morning", System.currentTimeMillis() + 1000);
        // Three messages in the list: the two replies and the sent one. The open screen then marks
        // the shop's reply as viewed in Firestore.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 3);
        waitFor(() -> field(doc, String.valueOf(at)) != null && Boolean.TRUE.equals(field(doc, String.valueOf(at)).get("isViewed")));
        // After a pause and a resume, a new reply must still reach the list and be marked viewed,
        // so the screen keeps listening across the cycle.
        screen.pause().resume();
        long later = reply(doc, shop, "Delivery by noon", System.currentTimeMillis() + 1000);
        waitFor(() -> messages.getAdapter().getItemCount() == 4);
        waitFor(() -> Boolean.TRUE.equals(field(doc, String.valueOf(later)).get("isViewed")));
        // Later replies are stamped one second ahead. The test waits for the clock to pass that
        // stamp so the next own message sorts after "Delivery by noon".
        waitFor(() -> System.currentTimeMillis() > later);
        ((EditText) chat.findViewById(R.id.chatMessageEdt)).setText("Two kilos, please");
        tap(chat.findViewById(R.id.chatMessageSendBtn));
        waitFor(() -> messages.getAdapter().getItemCount() == 5);

        // oldest at the top with its day's mark, newest at the bottom just above the message field
        String[] said = {"Tomatoes are in", "Are the tomatoes fresh?", "Yes, picked this morning", "Delivery by noon", "Two kilos, please"};
        for (int i = 0; i < said.length; i++) {
            assertEquals(said[i], text(row(messages, i), R.id.adapterChatContent));
        }
        assertTrue(row(messages, 0).findViewById(R.id.adapterChatStartOfTheDayTxt).isShown());
        assertTrue(row(messages, 1).findViewById(R.id.adapterChatStartOfTheDayTxt).isShown());
        assertFalse(row(messages, 2).findViewById(R.id.adapterChatStartOfTheDayTxt).isShown());
        View newest = row(messages, 4);
        // Compares screen y-positions. The newest row must end above the message field, with a gap
        // smaller than one row's height.
        int[] bottom = new int[2];
        int[] typing = new int[2];
        newest.getLocationOnScreen(bottom);
        chat.findViewById(R.id.chatMessageEdt).getLocationOnScreen(typing);
        assertTrue(bottom[1] + newest.getHeight() <= typing[1] && typing[1] - bottom[1] - newest.getHeight() < newest.getHeight());

        // the newest own message deleted: the one before it is the conversation's last message
        tap(newest.findViewById(R.id.adapterChatMoreBtn));
        tap(shown("Delete"));
        waitFor(() -> messages.getAdapter().getItemCount() == 4);

        // a conversation with no post yet and a newer one, both stored after this one
        seen("Kottayam Bakery", 0);
        seen("Meenachil Stores", System.currentTimeMillis() + 60000);
        Activity chats = Device.start(ChatListActivity.class, new Intent());
        RecyclerView conversations = list(chats, R.id.chatListRecyclerView, 3);
        String[] newestFirst = {"Meenachil Stores", "Pala Fresh Mart", "Kottayam Bakery"};
        for (int i = 0; i < newestFirst.length; i++) {
            assertEquals(newestFirst[i], text(row(conversations, i), R.id.adapterChatListName));
        }
        // Row 1 is the conversation opened above. Its last message updates asynchronously to
        // "Delivery by noon", the text left newest after the delete.
        waitFor(() -> "Delivery by noon".equals(text(row(conversations, 1), R.id.adapterChatListMessage)));
        // The floating button opens the list of shops to start a chat with, expected to hold two.
        tap(chats.findViewById(R.id.chatListFloatingBtn));
        Activity shops = Device.next();
        list(shops, R.id.chatUserListRecyclerView, 2);
    }

    @Test
    public void storageRefusedForGoodIsNotAskedForAgain() {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(NavigationUtils.CHAT_TYPE, "SHOP_CHAT");
        intent.putExtra(NavigationUtils.ID, session.getUserId());
        intent.putExtra(NavigationUtils.NAME, "Pala Fresh Mart");
        // Storage is not granted here, so starting the chat asks for it. That request is kept to
        // compare against later.
        Activity chat = Device.start(ChatActivity.class, intent);
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Object asked = org.robolectric.Shadows.shadowOf(chat).getLastRequestedPermission();
        assertTrue(asked != null);
        // the request dismissed, then refused with "don't ask again"
        chat.onRequestPermissionsResult(128, storage, new int[0]);
        chat.onRequestPermissionsResult(128, storage, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(asked == org.robolectric.Shadows.shadowOf(chat).getLastRequestedPermission());
    }

    /** A conversation of the user's with that shop, last posted to at that time (0: never). */
    private void seen(String shop, long postedAt) {
        // Stores a seen-status entry for the current user under the shop's name in
        // Last_Seen_Status. The write is not awaited, so readers of it wait for the list to fill.
        com.alsavio.gtct.beans.ChatSeenStatusBean status = new com.alsavio.gtct.beans.ChatSeenStatusBean();
        status.setClientId(session.getUserId());
        status.setAdminName(shop);
        status.setLastMessage("Hello");
        status.setNewPostInsertedAt(postedAt);
        FirebaseFirestore.getInstance().collection("Chat_Room").document("Shop").collection("Last_Seen_Status")
                .document(shop).set(status);
    }

    /** The view that shows that word in the topmost window, as a popup menu's entry. */
    private static View shown(String word) {
        // Gives the popup 100 ms to appear. The last root name is taken as the topmost window, and
        // the first view there showing the word is returned; with no match, get(0) throws.
        Device.pass(100);
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        windows.getRootView(names[names.length - 1]).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void theDashboardBadgeCountsUnreadMessagesOnItsFirstShow() {
        // Firebase still holds the app's user from an earlier start
        com.alsavio.gtct.beans.UserInfoBean auth = com.alsavio.gtct.utils.ObjectFactory.getAuth(app);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(auth.getName(), auth.getPassword());
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        Map<String, Object> unseen = new HashMap<>();
        unseen.put("clientId", session.getUserId());
        unseen.put("clientCount", 5);
        FirebaseFirestore.getInstance().collection("Chat_Room").document("Shop").collection("Last_Seen_Status")
                .document("CLT_SHOP_" + session.getUserId() + "_1").set(unseen);

        // The dashboard started afterward must show the badge visible with "5", the stored
        // clientCount.
        Activity dashboard = Device.start(com.alsavio.gtct.views.ui.DashboardActivity.class, new Intent());
        TextView badge = dashboard.findViewById(R.id.messageCountBadge);
        waitFor(() -> badge.getVisibility() == android.view.View.VISIBLE && "5".equals(badge.getText().toString()));
    }

    /** A message the shop writes into the conversation at that time; returns its key. */
    private static long reply(DocumentReference doc, int shop, String text, long at) {
        // Builds a message map marked from an ADMIN sender and not yet viewed. update merges it as
        // a new field named by the time, which requires the document to exist; each call here
        // comes after the user's first message was sent. The returned time is the field key that
        // field() looks up.
        Map<String, Object> reply = new HashMap<>();
        reply.put("senderId", shop);
        reply.put("senderType", "ADMIN");
        reply.put("isViewed", false);
        reply.put("message", text);
        reply.put("dateTime", at);
        Map<String, Object> update = new HashMap<>();
        update.put(String.valueOf(at), reply);
        doc.update(update);
        return at;
    }

    @Test
    public void aPhotoIsUploadedKeptWhereThePreviewLooksAndServedBack() throws Exception {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(NavigationUtils.CHAT_TYPE, "SHOP_CHAT");
        intent.putExtra(NavigationUtils.ID, 1);
        intent.putExtra(NavigationUtils.NAME, "Pala Fresh Mart");
        // Storage is granted before starting, and the attach button must open a sheet offering the
        // PDF option.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity chat = Device.start(ChatActivity.class, intent);
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        tap(chat.findViewById(R.id.chatMessageAttachBtn));
        assertTrue(ShoppingJobsTest.sheet(chat).findViewById(R.id.dialogPhotoPdfBtn).isShown());

        // what the photo sheet and the confirm sheet hand over
        java.io.File photo = new java.io.File(app.getCacheDir(), "shelf.jpg");
        // A five-byte file is written to the cache. It is handed to the activity-scoped
        // CommonViewModel that the chat screen reads.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        new androidx.lifecycle.ViewModelProvider((androidx.fragment.app.FragmentActivity) chat)
                .get(com.alsavio.gtct.viewmodels.CommonViewModel.class).setConfirmedFile(photo, "JPG", "shelf.jpg");

        DocumentReference doc = FirebaseFirestore.getInstance().collection("Chat_Room").document("Shop")
                .collection("Chat").document("CLT_SHOP_" + session.getUserId() + "_1");
        // The one-element array carries the uploaded file's stored name out of the polling lambda,
        // which cannot assign a local variable.
        String[] name = new String[1];
        // Waits for any message in the conversation whose upload is marked complete, then takes
        // its fileName.
        waitFor(() -> {
            Map<String, Object> data = doc.get().getResult().getData();
            if (data == null) {
                return false;
            }
            for (Object value : data.values()) {
                if (value instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) value).get("isFileUploadCompleted"))) {
                    name[0] = String.valueOf(((Map<?, ?>) value).get("fileName"));
                    return true;
                }
            }
            return false;
        });
        // The same name must appear under the app's folder in external storage. The server must
        // return the five bytes under ChatFiles/Shop/Images.
        java.io.File kept = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "GTC Smart Shop/Shop/Images/" + name[0]);
        waitFor(kept::exists);
        try (java.io.InputStream served = new java.net.URL(Device.server() + "ChatFiles/Shop/Images/" + name[0]).openStream()) {
            assertEquals(5, served.readAllBytes().length);
        }

        // The preview screen opened with that title, folders and file name shows the title in its
        // header.
        Intent preview = new Intent(app, com.alsavio.gtct.views.ui.ChatImagePreviewActivity.class);
        preview.putExtra(NavigationUtils.TITLE, "shelf.jpg");
        preview.putExtra(NavigationUtils.ROOT_FOLDER, "Shop");
        preview.putExtra(NavigationUtils.SUB_FOLDER, "Images");
        preview.putExtra(NavigationUtils.FILE_NAME, name[0]);
        Activity shown = Device.start(com.alsavio.gtct.views.ui.ChatImagePreviewActivity.class, preview);
        assertEquals("shelf.jpg", ((TextView) shown.findViewById(R.id.chatImagePreviewHeaderTxt)).getText().toString());
    }
}
