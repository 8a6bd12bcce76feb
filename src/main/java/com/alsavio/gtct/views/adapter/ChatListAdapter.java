/*
 * Renders a list of chat summaries and opens a conversation when a row is tapped.
 * onCreateViewHolder inflates a row, and the holder looks up its views once. onBindViewHolder then
 * fills the initials, name, time, last message and unread badge from the bean at that position. A
 * tap reads the bean at the holder's current position and passes its admin id and name, with the
 * chat type given at construction, to NavigationUtils.chatActivity. The list is held by reference,
 * so after changing it the caller has to notify the adapter before rows change.
 */
package com.alsavio.gtct.views.adapter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ChatSeenStatusBean;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.RandomColors;
import com.alsavio.gtct.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatListViewHolder> {

    private static final String TAG = "ChatListAdapter";
    /**
     * Application context, used to read color resources and as the context for starting the chat
     * screen.
     */
    private Application application;
    private List<ChatSeenStatusBean> chatList;
    private String chatType;

    public ChatListAdapter(Application application, List<ChatSeenStatusBean> chatList, String chatType) {
        this.application = application;
        this.chatList = chatList;
        this.chatType = chatType;
    }

    @NonNull
    @Override
    public ChatListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list, parent, false);
        return new ChatListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ChatListViewHolder holder, int position) {

        // Only the last row gets the list_selection divider color. With 3 chats, position 2 gets
        // it and positions 0 and 1 get white. Both branches set a color because holders are reused
        // across positions.
        if (position == chatList.size() - 1)
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.list_selection));
        else
            holder.divider.setBackgroundColor(application.getResources().getColor(R.color.white));

        ChatSeenStatusBean object = chatList.get(position);

        holder.imgHolder.setText(StringUtils.printFirstTwoChar(object.getAdminName()));
        holder.name.setText(object.getAdminName());
        // The stored value is passed to Date(long), so it is treated as milliseconds since the
        // epoch.
        holder.date.setText(ConvertUtils.dateToChatString(new Date(object.getNewPostInsertedAt())));
        holder.lastMessage.setText(object.getLastMessage());

        // Both branches set the badge visibility and the date color together, so a recycled row
        // that showed a badge is reset when the new chat has no unread messages. GONE also removes
        // the badge's space from the layout.
        if (object.getClientCount() > 0) {

            holder.unreadCount.setText(String.valueOf(object.getClientCount()));
            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.date.setTextColor(application.getResources().getColor(R.color.success));
        } else {

            holder.unreadCount.setVisibility(View.GONE);
            holder.date.setTextColor(application.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public int getItemCount() {

        return chatList.size();
    }

    class ChatListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView imgHolder, name, lastMessage, unreadCount, date;
        View divider;

        public ChatListViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            imgHolder = itemView.findViewById(R.id.adapterChatListImgHolder);
            name = itemView.findViewById(R.id.adapterChatListName);
            lastMessage = itemView.findViewById(R.id.adapterChatListMessage);
            unreadCount = itemView.findViewById(R.id.adapterChatListUnreadCount);
            date = itemView.findViewById(R.id.adapterChatListDate);
            divider = itemView.findViewById(R.id.adapterChatListDivider);

            // The background is cast to GradientDrawable, so the layout must give this view a
            // shape drawable. The color is picked once per holder here, not in onBindViewHolder,
            // so a reused holder keeps the same color for whichever chat it shows next.
            Drawable drawable = imgHolder.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(new RandomColors().getColor());
        }

        @Override
        public void onClick(View view) {

            // The bean is looked up at tap time rather than captured at bind time, so the chat
            // that opens matches the row's current position.
            ChatSeenStatusBean chatSeenStatusBean = chatList.get(getAbsoluteAdapterPosition());
            NavigationUtils.chatActivity(application, chatType, chatSeenStatusBean.getAdminId(),
                    chatSeenStatusBean.getAdminName());
        }
    }
}
