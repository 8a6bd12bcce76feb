package com.alsavio.gtct.views.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ChatSeenStatusBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.ObjectFactory;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.views.adapter.ChatListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*=============================================================================================
|                                         ChatListActivity
|
| Project Name           : GTCT
|
| Purpose                : To show all chat list
...............................................................................................
=============================================================================================*/

public class ChatListActivity extends AppCompatActivity {

    private static final String TAG = "ChatListActivity";

    //Firestore variables
    private FirebaseFirestore firestoreDb;

    //Flag to know if onPause was called
    private boolean isOnPauseCalled = false;

    //Firestore listeners
    private ListenerRegistration shopLastSeenListener;

    //View models
    private CommonViewModel viewModel;

    //Views
    private RecyclerView chatListRecyclerView;
    private FloatingActionButton shopListBtn;

    //Lists
    private List<ChatSeenStatusBean> chatList;

    //Adaptors
    private ChatListAdapter chatListAdapter;

    //Beans
    private UserInfoBean userInfo;

    //Strings
    private String chatType;

    //Object to check activity state
    public static boolean IS_ACTIVITY_ACTIVE = false;



    /*=============================================================================================
     |                                         onCreate()
     |-------------------------------------------------------------------------------------------
     |  Purpose                 : To display the chat list
     |
     |  Pre-condition           : none
     |
     |  Post-condition          : none
     |
     |  Parameters              :
     |        Name             Type                       Description
     |    savedInstanceState  Bundle         Information related with prev sates
     |
     |  Returns                 : void
     ==========================================================================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        // Must run first. checkUser may reach loadShopChatList, which needs firestoreDb and
        // userInfo from initComponents.
        initComponents();
        checkUser();

        shopListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shop list in SHOP_CHAT mode.
                NavigationUtils.chatUserListActivity(getApplication(), "SHOP_CHAT");
            }
        });
    }






    /*=============================================================================================
 |                                       initComponents()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To initialize the different
 |                            components
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : n0ne
 |
 |  Returns                 : void
 ==========================================================================================*/
    private void initComponents(){
        //Initializing viewmodel, lists
        if(viewModel == null) {
            viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }

        //Instantiating firestore
        firestoreDb = FirebaseFirestore.getInstance();

        //Instantiating session
        SessionManager session = SessionManager.getInstance(getApplication());
        // Read once here. Its id is the clientId the chat query filters on.
        userInfo = session.getUserInfo();

        //Setting Action bar or toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("Chat Room");

        //Setting actionBar as backbutton
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Initializing views
        chatListRecyclerView = findViewById(R.id.chatListRecyclerView);
        shopListBtn = findViewById(R.id.chatListFloatingBtn);

        //Initializing recycler view
        chatListRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        chatListRecyclerView.setLayoutManager(linearLayoutManager);

        //Initializing list
        chatList = new ArrayList<>();

        // Fixed to SHOP_CHAT and handed to the adapter when the adapter is created.
        chatType = "SHOP_CHAT";
    }





    /*=============================================================================================
   |                                       checkUser()
   |-------------------------------------------------------------------------------------------
   |  Purpose                 : To sign in to Firebase if no user
   |                            is signed in, then load the shop
   |                            chat list.
   |
   |  Pre-condition           : none
   |
   |  Post-condition          : none
   |
   |  Parameters              : n0ne
   |
   |  Returns                 : void
   ==========================================================================================*/
    private void checkUser(){
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        Log.e(TAG, "        ==> checkUser : "+firebaseAuth.getCurrentUser());


        // FirebaseAuth keeps a signed-in user across launches, so sign-in happens only when no
        // user is present.
        if(firebaseAuth.getCurrentUser() == null){
            UserInfoBean bean = ObjectFactory.getAuth(getApplication());
            // The bean's name is passed as the email argument.
            firebaseAuth.signInWithEmailAndPassword(bean.getName(), bean.getPassword())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            // On failure no snapshot listener is attached, so the list stays empty
                            // and shopLastSeenListener stays null.
                            if (task.isSuccessful()) {
                                Log.e(TAG, "    ==> signInWithEmail:success");

                                // The listener is attached only after a successful sign-in. A
                                // screen paused meanwhile lets it go, and attaches it again on
                                // resume as after any pause.
                                loadShopChatList();
                                if (!IS_ACTIVITY_ACTIVE) shopLastSeenListener.remove();
                            } else {
                                Toast.makeText(getApplicationContext(), "Oops Something went wrong! Chat may not work properly", Toast.LENGTH_SHORT).show();
                                Log.e( TAG, "==> signInWithEmail:failure", task.getException());
                            }
                        }
                    });
        }else{

            loadShopChatList();
        }
    }






    /*=============================================================================================
   |                                       loadShopChatList()
   |-------------------------------------------------------------------------------------------
   |  Purpose                 : To load data from Chat_Room > Shop > Last_Seen_Status collection.
   |                            Which contains last message and seen status of each user.
   |
   |  Pre-condition           : none
   |
   |  Post-condition          : none
   |
   |  Parameters              : n0ne
   |
   |  Returns                 : void
   ==========================================================================================*/
    private void loadShopChatList() {
        Log.i(TAG, "    ==> client id "+userInfo.getId());

        // Kept so onPause can remove it. It fires once with the current matching documents, then
        // again on every change under Chat_Room/Shop/Last_Seen_Status where clientId equals the
        // user's id.
        shopLastSeenListener = firestoreDb
                .collection("Chat_Room")
                .document("Shop")
                .collection("Last_Seen_Status")
                .whereEqualTo("clientId", userInfo.getId())
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
                        // Errors and empty results return before processChatList, so whatever
                        // chatList already holds stays on screen.
                        if (value == null || value.isEmpty() || error != null) {
                            Log.e(TAG, " shop last seen listen failed."
                                    + value +" , error => "+ (error != null ? error.getMessage() :""));
                            return;
                        }

                        if (value.size() > 0) {
                            // toObjects throws when a document cannot be mapped onto
                            // ChatSeenStatusBean. The exception is logged and the list is left
                            // unchanged.
                            try {
                                List<ChatSeenStatusBean> chatSeenList= value.toObjects(ChatSeenStatusBean.class);
                                Log.i(TAG, " shop seen list : "+chatSeenList.size());

                                for (ChatSeenStatusBean bean : chatSeenList) {
                                    Log.i(TAG, "    ==> user seen : "+bean.toString());
                                }
                                processChatList(chatSeenList);
                            }catch(Exception exc){
                                Log.e(TAG, "    ==> shop last seen exc : "+exc.getMessage());
                            }
                        }
                    }
                });
    }





    /*=============================================================================================
   |                                       processChatList(List<ChatSeenStatusBean> chatListTemp)
   |-------------------------------------------------------------------------------------------
   |  Purpose                 : To add the loaded data to the main list, sort and show it
   |
   |  Pre-condition           : none
   |
   |  Post-condition          : none
   |
   |  Parameters              :
   |        Name             Type                       Description
   |        chatListTemp     List<ChatSeenStatusBean>          loaded list
   |
   |  Returns                 : void
   ==========================================================================================*/
    private void processChatList(List<ChatSeenStatusBean> chatListTemp){
        // The adapter was given this same list object, so the list is cleared and refilled rather
        // than replaced.
        chatList.clear();

        if(chatListTemp != null && chatListTemp.size() > 0){
            chatList.addAll(chatListTemp);
            // Sorted with SortByDateTimeDESC after copying, so the order of the snapshot list does
            // not matter.
            Collections.sort(chatList, new ChatSeenStatusBean.SortByDateTimeDESC());
        }

        showList();
    }





    /*=============================================================================================
   |                                       showList()
   |-------------------------------------------------------------------------------------------
   |  Purpose                 : To load chat user list to the view and
   |                            listen to any dataset changes
   |
   |  Pre-condition           : none
   |
   |  Post-condition          : none
   |
   |  Parameters              : n0ne
   |
   |  Returns                 : void
   ==========================================================================================*/
    private void showList(){

        // Created once. Later updates only notify.
        if(chatListAdapter == null) {
            chatListAdapter = new ChatListAdapter(getApplication(), chatList, chatType);
            chatListRecyclerView.setAdapter(chatListAdapter);
        }
        chatListAdapter.notifyDataSetChanged();
    }





    /**=============================================================================================
  |                                   onCreateOptionsMenu()
  |-------------------------------------------------------------------------------------------
  |  Purpose                 : To inflate or open menu items
  |
  |  Pre-condition           : none
  |
  |  Post-condition          : none
  |
  |  Parameters              :
  |        Name             Type                       Description
  |        menu             Menu                       object to hold menu items
  |
  |  Returns                 : boolean
  ==========================================================================================*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource without badge or search items.
        getMenuInflater().inflate(R.menu.app_bar_no_item, menu);
        return true;
    }





    /*=============================================================================================
|                                   onOptionsItemSelected(MenuItem item)
|-------------------------------------------------------------------------------------------
|  Purpose                 : To go back when the home
|                            button is selected
|
|  Pre-condition           : none
|
|  Post-condition          : none
|
|  Parameters              :
|        Name             Type                       Description
|        item             MenuItem                       object to get menu items(e.g. titles)
|
|  Returns                 : boolean
==========================================================================================*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }




    /**=============================================================================================
 |                                   onPause()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : Called when activity is paused. Marks the
 |                            activity as inactive and removes the last
 |                            seen listener.
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : none
 |
 |  Returns                 : void
 ==========================================================================================*/
    @Override
    protected void onPause() {
        IS_ACTIVITY_ACTIVE = false;

        // No snapshot updates arrive while the activity is paused. onResume attaches a new
        // listener through checkUser.
        if(shopLastSeenListener != null) shopLastSeenListener.remove();

        super.onPause();
        // Lets onResume tell the first resume after onCreate, where checkUser has already run,
        // apart from resumes after a pause.
        isOnPauseCalled = true;
    }





    /**=============================================================================================
 |                                   onResume()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To mark the activity as active and
 |                            reload the chat list after a pause
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : none
 |
 |  Returns                 : void
 ==========================================================================================*/
    @Override
    protected void onResume() {
        super.onResume();

        IS_ACTIVITY_ACTIVE = true;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Re-attaches only if a listener existed before the pause. If sign-in never succeeded, the
        // reference is still null and a resume does not retry.
        if(isOnPauseCalled) {
            if (shopLastSeenListener != null) {
                // Assigns a fresh registration in place of the removed one.
                checkUser();
            }
        }
    }


}
