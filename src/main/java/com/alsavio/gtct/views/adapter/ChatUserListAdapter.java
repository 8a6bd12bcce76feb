/*
 * Lists users a chat can be started with, each row showing initials on a colored circle and the
 * name. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder from the bean at
 * each position. A tap opens the chat screen for that user through NavigationUtils.chatActivity,
 * then finishes the hosting ChatUserListActivity.
 */
package com.alsavio.gtct.views.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ChatUsersBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.StringUtils;
import com.alsavio.gtct.views.ui.ChatUserListActivity;

import java.util.List;

public class ChatUserListAdapter extends RecyclerView.Adapter<ChatUserListAdapter.ChatUserListViewHolder> {

    private static final String TAG = "ChatUserListAdapter";
    /**
     * The hosting activity supplies color resources and the Application for navigation, and is
     * finished after a user is picked.
     */
    private ChatUserListActivity activity;
    private List<ChatUsersBean> userList;
    private String chatType;

    public ChatUserListAdapter(ChatUserListActivity activity, List<ChatUsersBean> userList, String chatType) {

        this.activity = activity;
        this.userList = userList;
        this.chatType = chatType;
    }

    @NonNull
    @Override
    public ChatUserListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_user_list, parent, false);
        return new ChatUserListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatUserListViewHolder holder, int position) {

        // The last row gets the list_selection divider and every other row gets white. Setting the
        // color in both branches keeps recycled rows correct.
        if (position == userList.size() - 1)
            holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.list_selection));
        else
            holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.white));

        ChatUsersBean object = userList.get(position);

        holder.imgHolder.setText(StringUtils.printFirstTwoChar(object.getName()));
        // The color comes from the bean on every bind, so the circle follows the user rather than
        // the reused holder.
        holder.gradientDrawable.setColor(object.getColor());
        holder.name.setText(object.getName());
    }

    @Override
    public int getItemCount() {

        return userList.size();
    }

    class ChatUserListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView imgHolder, name;
        View divider;
        GradientDrawable gradientDrawable;

        public ChatUserListViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            imgHolder = itemView.findViewById(R.id.adapterChatUserListImgHolder);
            name = itemView.findViewById(R.id.adapterChatUserListName);
            divider = itemView.findViewById(R.id.adapterChatUserListDivider);

            // Kept so that each bind can recolor the circle without fetching the background again.
            // The cast requires the layout background to be a shape drawable.
            gradientDrawable = (GradientDrawable) imgHolder.getBackground();
        }

        @Override
        public void onClick(View view) {

            ChatUsersBean chatUsersBean = userList.get(getAbsoluteAdapterPosition());
            NavigationUtils.chatActivity(activity.getApplication(), chatType, chatUsersBean.getId(), chatUsersBean.getName());
            // Finishing removes this picker from the back stack, so leaving the chat returns to
            // the screen that opened the picker.
            activity.finish();
        }
    }
}
