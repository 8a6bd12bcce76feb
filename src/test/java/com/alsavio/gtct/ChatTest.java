package com.alsavio.gtct;

import static com.alsavio.gtct.Device.waitFor;
import static com.alsavio.gtct.ShoppingJobsTest.list;
import static com.alsavio.gtct.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(NavigationUtils.CHAT_TYPE, "SHOP_CHAT");
        intent.putExtra(NavigationUtils.ID, shop);
        intent.putExtra(NavigationUtils.NAME, "Pala Fresh Mart");
        // the user allows the storage the chat keeps its files in
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<ChatActivity> screen = org.robolectric.Robolectric.buildActivity(ChatActivity.class, intent).setup();
        Activity chat = screen.get();
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);

        ((EditText) chat.findViewById(R.id.chatMessageEdt)).setText("Are the tomatoes fresh?");
        tap(chat.findViewById(R.id.chatMessageSendBtn));
        DocumentReference doc = FirebaseFirestore.getInstance().collection("Chat_Room").document("Shop")
                .collection("Chat").document("CLT_SHOP_" + session.getUserId() + "_" + shop);
        waitFor(() -> String.valueOf(doc.get().getResult().getData()).contains("Are the tomatoes fresh?"));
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

        // the shop answers into the same document, and again after the screen was paused
        RecyclerView messages = chat.findViewById(R.id.chatRecyclerView);
        long at = reply(doc, shop, "Yes, picked this morning");
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);
        waitFor(() -> field(doc, String.valueOf(at)) != null && Boolean.TRUE.equals(field(doc, String.valueOf(at)).get("isViewed")));
        screen.pause().resume();
        long later = reply(doc, shop, "Delivery by noon");
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        waitFor(() -> Boolean.TRUE.equals(field(doc, String.valueOf(later)).get("isViewed")));

        Activity chats = Device.start(ChatListActivity.class, new Intent());
        RecyclerView conversations = list(chats, R.id.chatListRecyclerView, 1);
        assertEquals("Pala Fresh Mart", ((TextView) conversations.getChildAt(0).findViewById(R.id.adapterChatListName)).getText().toString());
        assertTrue(((TextView) conversations.getChildAt(0).findViewById(R.id.adapterChatListMessage)).getText().length() > 0);
        tap(chats.findViewById(R.id.chatListFloatingBtn));
        Activity shops = Device.next();
        list(shops, R.id.chatUserListRecyclerView, 2);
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

        Activity dashboard = Device.start(com.alsavio.gtct.views.ui.DashboardActivity.class, new Intent());
        TextView badge = dashboard.findViewById(R.id.messageCountBadge);
        waitFor(() -> badge.getVisibility() == android.view.View.VISIBLE && "5".equals(badge.getText().toString()));
    }

    /** A message the shop writes into the conversation; returns its key. */
    private static long reply(DocumentReference doc, int shop, String text) {
        long at = System.currentTimeMillis() + 1000;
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
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity chat = Device.start(ChatActivity.class, intent);
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        tap(chat.findViewById(R.id.chatMessageAttachBtn));
        assertTrue(ShoppingJobsTest.sheet(chat).findViewById(R.id.dialogPhotoPdfBtn).isShown());

        // what the photo sheet and the confirm sheet hand over
        java.io.File photo = new java.io.File(app.getCacheDir(), "shelf.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        new androidx.lifecycle.ViewModelProvider((androidx.fragment.app.FragmentActivity) chat)
                .get(com.alsavio.gtct.viewmodels.CommonViewModel.class).setConfirmedFile(photo, "JPG", "shelf.jpg");

        DocumentReference doc = FirebaseFirestore.getInstance().collection("Chat_Room").document("Shop")
                .collection("Chat").document("CLT_SHOP_" + session.getUserId() + "_1");
        String[] name = new String[1];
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
        java.io.File kept = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "GTC Smart Shop/Shop/Images/" + name[0]);
        waitFor(kept::exists);
        try (java.io.InputStream served = new java.net.URL(Device.server() + "ChatFiles/Shop/Images/" + name[0]).openStream()) {
            assertEquals(5, served.readAllBytes().length);
        }

        Intent preview = new Intent(app, com.alsavio.gtct.views.ui.ChatImagePreviewActivity.class);
        preview.putExtra(NavigationUtils.TITLE, "shelf.jpg");
        preview.putExtra(NavigationUtils.ROOT_FOLDER, "Shop");
        preview.putExtra(NavigationUtils.SUB_FOLDER, "Images");
        preview.putExtra(NavigationUtils.FILE_NAME, name[0]);
        Activity shown = Device.start(com.alsavio.gtct.views.ui.ChatImagePreviewActivity.class, preview);
        assertEquals("shelf.jpg", ((TextView) shown.findViewById(R.id.chatImagePreviewHeaderTxt)).getText().toString());
    }
}
