/*
 * Shows one chat image stored on external storage as a full-screen preview with a title and a back
 * button. onCreate reads four string extras, binds the views through initComponents, builds the
 * image path with loadFileFromExternalStorage and hands that file to Glide. If the intent carries
 * no extras, the activity closes at once.
 */
package com.alsavio.gtct.views.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;

import java.io.File;

/*=============================================================================================
|                                        ChatImagePreviewActivity
|
| Project Name           : GTCT
|
| Purpose                : To view chat image
...............................................................................................
=============================================================================================*/

public class ChatImagePreviewActivity extends AppCompatActivity {

    private TextView headerTxt;
    private ImageView backBtn, previewImage;

    /*=============================================================================================
 |                                         onCreate()
 |-------------------------------------------------------------------------------------------
 |  Purpose                 : To display the chat image. Closes
 |                            the activity if no extras are given.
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
        setContentView(R.layout.activity_chat_image_preview);

        // Both the intent and its extras bundle must exist. ROOT_FOLDER, SUB_FOLDER and FILE_NAME
        // must all be present, because each is passed as a child name when the path is built.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String headerTitle = getIntent().getExtras().getString("TITLE");
            String rootFolder = getIntent().getExtras().getString("ROOT_FOLDER");
            String subFolder = getIntent().getExtras().getString("SUB_FOLDER");
            String fileName = getIntent().getExtras().getString("FILE_NAME");

            // The view fields stay null until this runs, so it has to come before the header text
            // and the click listener are set.
            initComponents();

            //Showing header text
            headerTxt.setText(headerTitle);

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });


            // The path is built even when no such file exists; the existence check is made on the
            // next call.
            File imageFile = loadFileFromExternalStorage(rootFolder, subFolder, fileName);
            // A new key from the current time on every load means Glide's cache never matches, so
            // a file rewritten at the same path is decoded again. The gray holder is shown while
            // loading and also on any load error.
            Glide.with(this)
                    .load(imageFile.exists() ? imageFile : "")
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .placeholder(R.drawable.ic_image_holder_gray_24)
                    .error(R.drawable.ic_image_holder_gray_24)
                    .into(previewImage);
            // Returning here keeps finish() below from closing a preview that has just been set
            // up.
            return;
        }

        // Reached only when there is no intent or no extras, so nothing can be shown.
        finish();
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

        //Initializing views
        backBtn = findViewById(R.id.chatImagePreviewBackBtn);
        headerTxt = findViewById(R.id.chatImagePreviewHeaderTxt);
        previewImage = findViewById(R.id.chatImagePreviewImage);

        // setTransitionName only exists from API 21, hence the guard. The name from the string
        // resource lets a shared-element transition find this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewImage.setTransitionName(getResources().getString(R.string.transition_chat_image));
        }
    }




    /**
     * Only joins path parts and does not touch the disk. For example, ("Chat", "Shop", "a.jpg")
     * gives the external storage root, then GTC Smart Shop/Chat/Shop/a.jpg.
     */
    public File loadFileFromExternalStorage(String RootFolderName, String SubFolder, String ImageName){

        //Getting external storage
        File externalStorage = new File(Environment.getExternalStorageDirectory(), "GTC Smart Shop");

        //Getting image root folder
        File chatRoot = new File(externalStorage, RootFolderName);

        //Sub folder
        File subImage = new File(chatRoot, SubFolder);

        //Actual image
        File image = new File(subImage, ImageName);

        return image;
    }

}
