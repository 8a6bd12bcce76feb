/*
 * Renders a list of chat messages as bubbles: the user's own messages sit on the right with seen
 * ticks, and other people's messages sit on the left. Text, PDF and image messages each get their
 * own layout. PDF and image files are looked up under a fixed folder on external storage, and the
 * row shows an open, download or progress state from whether that file exists and whether its
 * upload has finished. Long-press starts a multi-selection of the user's own messages in the
 * shared selectedList, and later taps toggle items in it. A per-row popup menu offers copy or
 * delete, and both selection changes and delete requests are passed to the registered
 * OnClickListener.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ChatConfigBean;
import com.alsavio.gtct.beans.ChatMessageBean;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.views.ui.ChatActivity;

import java.io.File;
import java.util.List;

/**
 * Each row is bound from chatMessageList at its adapter position, so the list and the adapter's
 * notify calls must change together.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatBoxViewHolder> {

    private final static String TAG = ChatAdapter.class.getSimpleName();

    private ChatActivity activity;
    private Application application;
    /**
     * Its sender id and sender type decide which messages count as the user's own, and its root
     * folder names the storage subfolder used for every file lookup.
     */
    private ChatConfigBean chatConfig;
    private CommonViewModel commonViewModel;
    private int userId;
    /**
     * This list and selectedList are the caller's own objects, not copies; the adapter reads the
     * first and adds to and removes from the second.
     */
    private List<ChatMessageBean> chatMessageList;
    /**
     * Holds the ids of the selected messages. A non-empty list means selection mode is on, which
     * changes what taps and long-presses do in every row.
     */
    private List<String> selectedList;
    private boolean isSelected;

    /**
     * Stays null until setOnClickListener is called; every call site checks for null first, so
     * selection and delete still work without a listener but nobody is told.
     */
    private OnClickListener onClickListener;

    /**
     * Reads the user id from the session once, here, so a later change to the session is not seen
     * by this adapter.
     */
    public ChatAdapter(ChatActivity activity, ChatConfigBean chatConfig, CommonViewModel commonViewModel, Application application,
                       List<ChatMessageBean> chatMessageList, List<String> selectedList) {
        this.activity = activity;
        this.chatConfig = chatConfig;
        this.commonViewModel = commonViewModel;
        this.application = application;
        this.chatMessageList = chatMessageList;
        this.selectedList = selectedList;
        this.userId = SessionManager.getInstance(application).getUserId();
    }

    @NonNull
    @Override
    public ChatBoxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false to attachToRoot is what RecyclerView requires; it attaches the view to the
        // parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_chat, parent, false);
        return new ChatBoxViewHolder(view);
    }

    /**
     * Every bind sets each view's visibility, drawable and listener again, because recycled
     * holders still carry the previous message's state.
     */
    @Override
    public void onBindViewHolder(@NonNull final ChatBoxViewHolder holder, int position) {

        final ChatMessageBean bean = chatMessageList.get(position);
        // The date header shows only on rows flagged as the first message of a day, so a run of
        // same-day messages shows one header.
        if (bean.isStartOfTheDay()) {
            holder.startOfTheDayTxt.setText(ConvertUtils.dateToChatDTString(bean.getDateTime()));
            holder.startOfTheDayTxt.setVisibility(View.VISIBLE);
        } else {
            holder.startOfTheDayTxt.setVisibility(View.GONE);
        }

        // Margins are in pixels. Own messages get 100 on the left and 12 on the right, which
        // pushes the bubble to the right; received messages are the mirror image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A message is the user's own only when both the sender id matches and the sender type
        // matches ignoring case; a matching id with another type counts as received.
        if (bean.getSenderId() == chatConfig.getSenderId() && chatConfig.getSenderType().equalsIgnoreCase(bean.getSenderType())) {
            holder.childContainer.setBackground(application.getResources().getDrawable(R.drawable.chat_shape));
            holder.chatContainer.setGravity(Gravity.END);
            params.setMargins(100, 6, 12, 6);

            holder.fileIconCont.setBackground(application.getResources().getDrawable(R.drawable.chat_file_round_green_shape));
            holder.fileName.setTextColor(application.getResources().getColor(R.color.chat_box_dark));

            // Seen ticks are shown only on own messages; received rows hide the tick view
            // altogether.
            if (bean.isViewed()) {
                holder.viewedIcon.setImageDrawable(application.getResources().getDrawable(R.drawable.ic_round_check_seen_24));
            } else {
                holder.viewedIcon.setImageDrawable(application.getResources().getDrawable(R.drawable.ic_round_check_not_seen_24));
            }
            holder.viewedIcon.setVisibility(View.VISIBLE);

        } else {
            holder.childContainer.setBackground(application.getResources().getDrawable(R.drawable.chat_shape_recevied));
            holder.chatContainer.setGravity(Gravity.START);
            params.setMargins(12, 6, 100, 6);

            holder.fileIconCont.setBackground(application.getResources().getDrawable(R.drawable.chat_file_round_blue_shape));
            holder.fileName.setTextColor(application.getResources().getColor(R.color.colorPrimary));

            holder.viewedIcon.setVisibility(View.GONE);
        }

        holder.childContainer.setLayoutParams(params);

        // An empty or null file name marks a text message, so both file areas are hidden. An empty
        // message body also hides the text, which would leave only the time.
        if (TextUtils.isEmpty(bean.getFileName())) {
            holder.fileCont.setVisibility(View.GONE);
            holder.imageCont.setVisibility(View.GONE);

            // A text message's menu offers its copy, whoever sent it.
            holder.moreBtn.setAlpha(1.0f);
            holder.moreBtn.setEnabled(true);
            if (TextUtils.isEmpty(bean.getMessage())) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
            }
        } else {

            if (bean.getSenderId() == chatConfig.getSenderId() && chatConfig.getSenderType().equalsIgnoreCase(bean.getSenderType())) {
                holder.moreBtn.setAlpha(1.0f);
                holder.moreBtn.setEnabled(true);
            } else {
                // Alpha only hides the button visually; it keeps its layout space, and it no
                // longer takes taps.
                holder.moreBtn.setAlpha(0.0f);
                holder.moreBtn.setEnabled(false);
            }

            // The type is compared ignoring case, and any type other than PDF goes to the image
            // branch below.
            if ("PDF".equalsIgnoreCase(bean.getFileType())) {
                // Falls back to the stored file name when no readable name is set.
                String fName = !TextUtils.isEmpty(bean.getReadableName()) ? bean.getReadableName() : bean.getFileName();
                holder.fileName.setText(fName);

                // Concatenates the size, a space and the type as stored; a lowercase type such as
                // pdf shows in lowercase.
                String fDetail = bean.getFileSize() + " " + bean.getFileType();
                holder.fileDetail.setText(fDetail);

                holder.imageCont.setVisibility(View.GONE);

                // The file is found by name alone under the Documents subfolder of the config's
                // root folder, so a file with the same name from another message would also count
                // as present.
                File file = loadFileFromExternalStorage(chatConfig.getRootFolder(), "Documents", bean.getFileName());
                Log.i(TAG, " File p : " + file.toString() + ", isExist " + file.exists());

                // If the file is missing and the upload has not finished, an own message shows a
                // spinner (still uploading) and a received one shows the download icon. If the
                // file is missing but the upload has finished, the download icon shows. If the
                // file exists, the open icon shows.
                if (!file.exists() && !bean.isFileUploadCompleted()) {
                    if (bean.getSenderId() == chatConfig.getSenderId() && chatConfig.getSenderType().equalsIgnoreCase(bean.getSenderType()) && !bean.isFileUploadCompleted()) {
                        holder.fileIcon.setVisibility(View.GONE);
                        holder.fileDownloadIcon.setVisibility(View.GONE);
                        holder.fileProgressbar.setVisibility(View.VISIBLE);
                    } else {
                        holder.fileIcon.setVisibility(View.GONE);
                        holder.fileDownloadIcon.setVisibility(View.VISIBLE);
                        holder.fileProgressbar.setVisibility(View.GONE);
                    }
                } else if (!file.exists()) {

                    holder.fileIcon.setVisibility(View.GONE);
                    holder.fileDownloadIcon.setVisibility(View.VISIBLE);
                    holder.fileProgressbar.setVisibility(View.GONE);
                } else {
                    holder.fileIcon.setVisibility(View.VISIBLE);
                    holder.fileDownloadIcon.setVisibility(View.GONE);
                    holder.fileProgressbar.setVisibility(View.GONE);
                }

                holder.fileCont.setVisibility(View.VISIBLE);

            } else {
                // Every non-PDF file is treated as an image and looked up under the Images
                // subfolder instead.
                holder.fileCont.setVisibility(View.GONE);

                File file = loadFileFromExternalStorage(chatConfig.getRootFolder(), "Images", bean.getFileName());
                Log.i(TAG, " File i : " + file.toString() + ", isExist " + file.exists());

                // This follows the same three-way rule as the PDF branch: a spinner for own
                // unfinished uploads, a download icon when the file is absent, and the picture
                // when it exists.
                if (!file.exists() && !bean.isFileUploadCompleted()) {
                    if (bean.getSenderId() == chatConfig.getSenderId() && chatConfig.getSenderType().equalsIgnoreCase(bean.getSenderType()) && !bean.isFileUploadCompleted()) {
                        holder.image.setVisibility(View.GONE);
                        holder.imageDownloadIcon.setVisibility(View.GONE);
                        holder.imageProgress.setVisibility(View.VISIBLE);
                    } else {
                        holder.image.setVisibility(View.GONE);
                        holder.imageDownloadIcon.setVisibility(View.VISIBLE);
                        holder.imageProgress.setVisibility(View.GONE);
                    }
                } else if (!file.exists()) {
                    holder.image.setVisibility(View.GONE);
                    holder.imageDownloadIcon.setVisibility(View.VISIBLE);
                    holder.imageProgress.setVisibility(View.GONE);
                } else {

                    // Decodes the full-size file on the main thread during bind. decodeFile
                    // returns null for unreadable or non-image data, and a generic file icon is
                    // shown in that case.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                    } else {
                        holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_round_insert_drive_file_24));
                    }

                    holder.image.setVisibility(View.VISIBLE);
                    holder.imageDownloadIcon.setVisibility(View.GONE);
                    holder.imageProgress.setVisibility(View.GONE);
                }
                holder.imageCont.setVisibility(View.VISIBLE);
            }
        }

        // Set even when the view is hidden, so a recycled row never keeps the previous message's
        // text.
        holder.content.setText(bean.getMessage());
        holder.time.setText(ConvertUtils.getTime(bean.getDateTime()));

        // An empty listener still makes the container clickable, so taps on it do not fall through
        // to the row's own click handling.
        holder.fileIconCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes the click so it does not reach the item view
            }
        });

        // Shows the spinner straight away, then waits on the view model's LiveData for the
        // download result.
        holder.fileDownloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.fileIcon.setVisibility(View.GONE);
                holder.fileDownloadIcon.setVisibility(View.GONE);
                holder.fileProgressbar.setVisibility(View.VISIBLE);

                // The observer is tied to the activity's lifecycle, and position is the value
                // captured when this row was bound.
                commonViewModel.downloadFile(chatConfig.getRootFolder(), "Documents", bean.getFileName()).observe(activity, new Observer<File>() {
                    @Override
                    public void onChanged(File downloadedFile) {
                        if (downloadedFile != null && downloadedFile.exists()) {
                            // Rebinding the row makes onBindViewHolder find the file on disk and
                            // switch it to the open icon.
                            notifyItemChanged(position);
                        } else {
                            // A null or missing result puts the download icon back so the user can
                            // try again.
                            holder.fileIcon.setVisibility(View.GONE);
                            holder.fileDownloadIcon.setVisibility(View.VISIBLE);
                            holder.fileProgressbar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        // This mirrors the document download, but it fetches into the Images subfolder and toggles
        // the image views.
        holder.imageDownloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.image.setVisibility(View.GONE);
                holder.imageDownloadIcon.setVisibility(View.GONE);
                holder.imageProgress.setVisibility(View.VISIBLE);

                commonViewModel.downloadFile(chatConfig.getRootFolder(), "Images", bean.getFileName()).observe(activity, new Observer<File>() {
                    @Override
                    public void onChanged(File downloadedFile) {
                        if (downloadedFile != null && downloadedFile.exists()) {
                            notifyItemChanged(position);
                        } else {
                            holder.image.setVisibility(View.GONE);
                            holder.imageDownloadIcon.setVisibility(View.VISIBLE);
                            holder.imageProgress.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        // While a selection is active, a tap toggles selection instead of opening the file.
        holder.fileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedList.size() > 0) {
                    holder.selected();
                    return;
                }

                // The path is rebuilt at tap time rather than taken from bind, so a file deleted
                // since then leads to the toast instead of a failed open.
                File file = loadFileFromExternalStorage(chatConfig.getRootFolder(), "Documents", bean.getFileName());
                if (file.exists())
                    openFile(file);
                else
                    Toast.makeText(application, "File not found in your storage", Toast.LENGTH_SHORT).show();
            }
        });

        // Starts selection only when none is active and consumes the event; once a selection
        // exists it returns false and does nothing.
        holder.fileIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectedList.size() <= 0) {
                    holder.selected();
                    return true;
                }
                return false;
            }
        });

        // In selection mode a tap toggles selection; otherwise it opens the preview screen with
        // the image view, a formatted date and the location parts of the file.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedList.size() > 0) {
                    holder.selected();
                    return;
                }

                String date = ConvertUtils.dateToDTString(bean.getDateTime());
                NavigationUtils.chatImagePreviewActivity(activity, holder.image, date, chatConfig.getRootFolder(), "Images", bean.getFileName());
            }
        });

        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectedList.size() <= 0) {
                    holder.selected();
                    return true;
                }
                return false;
            }
        });

        // Highlights the row when its id is in selectedList, compared ignoring case, which matches
        // how selected() finds ids.
        boolean isExist = false;
        for (String id : selectedList) {
            if (bean.getId().equalsIgnoreCase(id)) {
                isExist = true;
                break;
            }
        }

        if (isExist) {
            holder.chatContainer.setBackgroundColor(activity.getResources().getColor(R.color.chat_box_selection));
        } else {
            holder.chatContainer.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
    }

    /**
     * The count comes straight from the caller's list, so items added to it need a matching notify
     * call to appear.
     */
    @Override
    public int getItemCount() {
        return chatMessageList.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Handles clicks on both the row and the more button, long-presses on the row, and clicks on
     * popup menu items, all for the message at its current adapter position.
     */
    class ChatBoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, PopupMenu.OnMenuItemClickListener {

        LinearLayout chatContainer;
        LinearLayout childContainer;

        ImageView moreBtn;

        LinearLayout fileCont;
        LinearLayout fileIconCont;
        ImageView fileIcon;
        ImageView fileDownloadIcon;
        ProgressBar fileProgressbar;

        LinearLayout imageCont;
        ImageView image;
        ImageView imageDownloadIcon;
        ProgressBar imageProgress;

        TextView fileName;
        TextView fileDetail;
        TextView startOfTheDayTxt;
        TextView content;
        TextView time;
        ImageView viewedIcon;

        public ChatBoxViewHolder(@NonNull View itemView) {
            super(itemView);

            // Row-level listeners are set once per holder, not per bind; they act through the
            // current adapter position, so they stay right after recycling.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            chatContainer = itemView.findViewById(R.id.adapterChatContainer);
            childContainer = itemView.findViewById(R.id.adapterChatChildContainer);
            moreBtn = itemView.findViewById(R.id.adapterChatMoreBtn);
            fileCont = itemView.findViewById(R.id.adapterChatFileCont);
            fileIconCont = itemView.findViewById(R.id.adapterChatFileImgCont);
            fileIcon = itemView.findViewById(R.id.adapterChatFileIcon);
            fileDownloadIcon = itemView.findViewById(R.id.adapterChatFileDownloadIcon);
            fileProgressbar = itemView.findViewById(R.id.adapterChatFileProgress);
            imageCont = itemView.findViewById(R.id.adapterChatImageCont);
            image = itemView.findViewById(R.id.adapterChatImage);
            imageDownloadIcon = itemView.findViewById(R.id.adapterChatImageDownloadIcon);
            imageProgress = itemView.findViewById(R.id.adapterChatImageProgress);
            fileName = itemView.findViewById(R.id.adapterChatFileName);
            fileDetail = itemView.findViewById(R.id.adapterChatFileDetail);
            startOfTheDayTxt = itemView.findViewById(R.id.adapterChatStartOfTheDayTxt);
            content = itemView.findViewById(R.id.adapterChatContent);
            time = itemView.findViewById(R.id.adapterChatTime);
            viewedIcon = itemView.findViewById(R.id.adapterChatViewedIcon);

            // The more button shares this holder's onClick, which tells it apart from the row by
            // view id.
            moreBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.adapterChatMoreBtn) {

                // Looks the message up at click time through the holder's position rather than
                // keeping a bean from bind.
                ChatMessageBean bean = chatMessageList.get(getAbsoluteAdapterPosition());
                Log.i(TAG, "==> more btn");
                PopupMenu popupMenu = new PopupMenu(activity, view);
                popupMenu.getMenuInflater().inflate(R.menu.chat_more_menu, popupMenu.getMenu());

                // The info item is always removed, so it never shows in this menu.
                popupMenu.getMenu().removeItem(R.id.menuChatMoreInfo);
                // Delete is dropped when the sender id or sender type differs from chatConfig, or
                // while a multi-selection is active.
                if (!(bean.getSenderId() == chatConfig.getSenderId() && chatConfig.getSenderType().equalsIgnoreCase(bean.getSenderType())) || selectedList.size() > 0) {
                    popupMenu.getMenu().removeItem(R.id.menuChatMoreDelete);
                }

                // File messages lose copy. They also lose delete until their upload finishes,
                // which leaves an empty menu in that state for other users' files, though their
                // button is disabled anyway.
                if (!TextUtils.isEmpty(bean.getFileName())) {
                    popupMenu.getMenu().removeItem(R.id.menuChatMoreCopy);
                    if (!bean.isFileUploadCompleted()) {
                        popupMenu.getMenu().removeItem(R.id.menuChatMoreDelete);
                    }
                }

                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();

            } else {
                Log.i(TAG, "==> not more btn");
                // A plain tap on the row only matters in selection mode, where it toggles this
                // message.
                if (selectedList.size() > 0) {
                    selected();
                }
            }
        }

        /**
         * Returning true consumes the long-press that starts a selection; once a selection exists,
         * long-presses are not handled here.
         */
        @Override
        public boolean onLongClick(View view) {
            if (selectedList.size() <= 0) {
                selected();
                return true;
            }
            return false;
        }

        /**
         * Toggles this message's id in selectedList. Rows whose sender id or type differs from
         * chatConfig are ignored.
         */
        private void selected() {
            // Other users' messages return early, so only own messages can ever enter
            // selectedList.
            ChatMessageBean bean = chatMessageList.get(getAdapterPosition());
            if (!(bean.getSenderId() == chatConfig.getSenderId() && chatConfig.getSenderType().equalsIgnoreCase(bean.getSenderType()))) {
                return;
            }

            // Ends as the position of the matching id; it is only read when a match was found.
            int index = 0;
            boolean isExist = false;
            for (String id : selectedList) {
                if (bean.getId().equalsIgnoreCase(id)) {
                    isExist = true;
                    break;
                }
                index++;
            }

            if (!isExist) {
                selectedList.add(bean.getId());
            } else {
                // For example, with selectedList [a, b, c] and an id of B, the loop stops at index
                // 1, and the element b at that index is removed.
                selectedList.remove(selectedList.get(index));
            }

            // Fires with true on every toggle, including the one that empties the list, so the
            // listener has to check the list size itself to leave selection mode.
            if (onClickListener != null) {
                onClickListener.selectionEnable(true);
            }
            // Redraws only this row, so its highlight is updated by the loop at the end of
            // onBindViewHolder.
            notifyItemChanged(getAdapterPosition());
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            ChatMessageBean bean = chatMessageList.get(getAdapterPosition());

            switch (menuItem.getItemId()) {
                case R.id.menuChatMoreCopy:
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the message body as plain text under the label text; file messages
                    // never reach here because their copy item was removed.
                    ClipData clip = ClipData.newPlainText("text", bean.getMessage());
                    clipboard.setPrimaryClip(clip);
                    Log.i(TAG, "==> copy");
                    Toast.makeText(activity, "Message copied", Toast.LENGTH_SHORT).show();
                    return true;

                case R.id.menuChatMoreDelete:
                    Log.i(TAG, "==> delete");

                    // The adapter does not remove the row itself; the listener is expected to
                    // delete the message and update the list.
                    if (onClickListener != null) {
                        onClickListener.singleDelete(bean);
                    }
                    return true;
            }
            return false;
        }
    }

    /**
     * Implemented by the host so it is told about selection changes and single-message delete
     * requests.
     */
    public interface OnClickListener {
        void selectionEnable(boolean selection);
        void singleDelete(ChatMessageBean bean);
    }

    /**
     * Builds the path root folder / rootFolder / type / fileName inside a fixed folder at the
     * external storage root, creating each missing directory along the way.
     */
    public File loadFileFromExternalStorage(String rootFolder, String type, String fileName) {

        File root = new File(Environment.getExternalStorageDirectory(), "GTC Smart Shop");

        // mkdir creates only one level, so the parent folders are made first and in this order;
        // its boolean result is ignored.
        if (!root.exists()) {
            root.mkdir();
        }

        File folder = new File(root, rootFolder);

        if (!folder.exists()) {
            folder.mkdir();
        }

        File subFolder = new File(folder, type);

        if (!subFolder.exists()) {
            subFolder.mkdir();
        }

        // Returns the path whether or not the file exists, so callers call exists() before using
        // it.
        File file = new File(subFolder, fileName);

        return file;
    }

    public File writeFileToExternalStorage(String rootFolder, String fileName, File file) {

        File root = new File(Environment.getExternalStorageDirectory(), "GTC Smart Shop");

        if (!root.exists()) {
            root.mkdir();
        }

        File folder = new File(root, rootFolder);

        if (!folder.exists()) {
            folder.mkdir();
        }

        return new File(folder, fileName);
    }

    /**
     * Opens the file in an external app through a content URI from FileProvider; getUriForFile
     * throws IllegalArgumentException if the file lies outside the provider's configured paths.
     */
    private void openFile(File file) {
        Uri uri = FileProvider.getUriForFile(application, "com.alsavio.gtct", file);

        // The extension is taken from the URI string; an unknown extension gives a null MIME type,
        // and the intent is then sent without a type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Log.i(TAG, "    ==> mimeType : " + mimeType + " , extension : " + extension);

        Intent chooser = new Intent(Intent.ACTION_VIEW);
        chooser.setDataAndType(uri, mimeType);
        // NEW_TASK is required because the activity is started from the application context rather
        // than an activity.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this read grant, the receiving app could not open the content URI.
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With no app able to handle the type, the error is shown as a toast rather than left to
        // crash.
        try {
            application.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(application, "Supported application not found", Toast.LENGTH_SHORT).show();
        }
    }
}
