package com.alsavio.gtct.views.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ChatUsersBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.utils.RandomColors;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.views.adapter.ChatUserListAdapter;

import java.util.ArrayList;
import java.util.List;

/*=============================================================================================
|                                         ChatUserListActivity
|
| Project Name           : GTCT
|
| Purpose                : To show all shops to chat with
...............................................................................................
=============================================================================================*/

public class ChatUserListActivity extends AppCompatActivity {

    private static final String TAG = "ChatUserListActivity";

    //Session manager
    private SessionManager session;

    //Object to check activity state
    public static boolean IS_ACTIVITY_ACTIVE = false;

    //View models
    private CommonViewModel viewModel;

    //Views
    private RecyclerView userRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private SearchView searchView;

    //List
    private List<ChatUsersBean> tempChatUsersList, chatUsersList;

    //Adapters
    private ChatUserListAdapter chatUserAdapter;

    //Random color generator
    private RandomColors randomColors;

    //Strings
    private String chatType;




    /*=============================================================================================
 |                                         onCreate()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To display the shop list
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
        setContentView(R.layout.activity_chat_user_list);

        // Without extras, chatType stays null and is passed to the adapter as null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            chatType = getIntent().getExtras().getString("CHAT_TYPE");
        }

        // Must run before loadData, which uses refreshLayout, session, viewModel and both lists.
        initComponents();
        loadData();

        //Refresh part
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe repeats the load. The list is rebuilt and the current search query is
                // reapplied.
                loadData();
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

        //Initializing session
        session = SessionManager.getInstance(getApplication());

        //Setting Action bar or toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("Shops");

        //Initializing views
        refreshLayout = findViewById(R.id.chatUserListRefreshLayout);

        //Initializing recycler view
        userRecyclerView = findViewById(R.id.chatUserListRecyclerView);
        userRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        userRecyclerView.setLayoutManager(linearLayoutManager);

        //Initializing list
        chatUsersList = new ArrayList<>();
        // tempChatUsersList holds every shop from the last load. chatUsersList is the filtered
        // subset the adapter displays.
        tempChatUsersList = new ArrayList<>();

        //Initializing random color generator
        randomColors = new RandomColors();
    }






    /*=============================================================================================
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
        getMenuInflater().inflate(R.menu.user_list_app_bar_item, menu);

        MenuItem searchItem = menu.findItem(R.id.actionSearch);
        // searchView is assigned only here, after the menu has been inflated.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search by name");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView handle submit itself. Filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                Log.i(TAG, "    ==> text : "+s);
                // Filters on every keystroke.
                filterData(s);
                return true;
            }
        });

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
   |  Purpose                 : Called when activity is paused.
   |                            Marks the activity as inactive.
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
        super.onPause();
    }






    /**=============================================================================================
   |                                   onResume()
   |-------------------------------------------------------------------------------------------
   |  Purpose                 : To mark the activity as active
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
    }





    /*=============================================================================================
 |                                       loadData()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To load the shops of the
 |                            user's taluk
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : none
 |
 |  Returns                 : void
 ==========================================================================================*/
    private void loadData(){
        // Turned off at the end of processData.
        refreshLayout.setRefreshing(true);

        viewModel.getLocationByTalukId(session.getTown().getTalukId())
                .observe(this, new Observer<List<LocationBean>>() {
            @Override
            public void onChanged(List<LocationBean> beans) {
                processData(beans);
            }
        });
    }





    /*=============================================================================================
 |                                       processData(List<LocationBean> beans)
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To assign colors to the main list
 |                            and show data
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              :
 |        Name             Type                       Description
 |        beans            List<LocationBean>              locations with specific taluk id
 |
 |  Returns                 : void
 ==========================================================================================*/
    private void processData(List<LocationBean> beans){
        // Both lists are rebuilt from scratch on each delivery.
        chatUsersList.clear();
        tempChatUsersList.clear();

        // On null or empty data, both lists stay cleared and the emptied list is shown.
        if(beans != null && beans.size() > 0){
            for(LocationBean bean : beans) {
                ChatUsersBean chatUsersBean = new ChatUsersBean();
                chatUsersBean.setId(bean.getLocationId());
                chatUsersBean.setName(bean.getLocationName());
                // Each row gets a color from randomColors on every load.
                chatUsersBean.setColor(randomColors.getColor());
                chatUsersList.add(chatUsersBean);
            }
            // The full copy is kept before filtering, so later queries can restore it.
            tempChatUsersList.addAll(chatUsersList);
            // Reapplies the query already typed, so a refresh keeps the filter. Before
            // onCreateOptionsMenu has set searchView, no query is typed yet.
            filterData(searchView == null ? "" : String.valueOf(searchView.getQuery()).trim());
        } else {
            showData();
        }

        refreshLayout.setRefreshing(false);
    }





    /*=============================================================================================
 |                                       showData()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To show data in the recyclerview and
 |                            notify the adapter of data changes
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              : n0ne
 |
 |  Returns                 : void
 ==========================================================================================*/
    private void showData(){
        // Created once with chatUsersList. Filtering refills that same list object and notifies.
        if(chatUserAdapter == null) {
            chatUserAdapter = new ChatUserListAdapter(this, chatUsersList, chatType);
            userRecyclerView.setAdapter(chatUserAdapter);
        }
        chatUserAdapter.notifyDataSetChanged();
    }








/*=============================================================================================
 |                                       filterData()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To filter data based on the given key
 |
 |  Pre-condition           : none
 |
 |  Post-condition          : none
 |
 |  Parameters              :
 |        Name             Type                       Description
 |    s                     String                     key to filter data
 |
 |  Returns                 : void
 ==========================================================================================*/
    private void filterData(String s){

        // An empty query on a filtered list restores the full copy. For example, 8 shops filtered
        // down to 2 go back to 8.
        if(TextUtils.isEmpty(s) && chatUsersList.size() != tempChatUsersList.size()){
            chatUsersList.clear();
            chatUsersList.addAll(tempChatUsersList);
            Log.i(TAG, "    ==> showData a : "+chatUsersList.size());
            showData();
            return;
        }
        chatUsersList.clear();

        for(ChatUsersBean chatUsersBean : tempChatUsersList){
            // Name matching ignores case, so Ma matches Main Road. Mobile numbers are matched as
            // plain substrings. A bean with a null name and a null mobile never matches.
            if((chatUsersBean.getName() != null && chatUsersBean.getName().toLowerCase().contains(s.toLowerCase()))
                    || (chatUsersBean.getMobileNo() != null && chatUsersBean.getMobileNo().contains(s))){
                chatUsersList.add(chatUsersBean);
            }
        }

        Log.i(TAG, "    ==> showData b: "+chatUsersList.size());
        // Notifies the adapter even when nothing matched, so an empty result clears the rows.
        showData();
    }

}
