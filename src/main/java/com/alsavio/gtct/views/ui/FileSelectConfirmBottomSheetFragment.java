/*
 * Shows a bottom sheet that previews a file held by the activity-scoped CommonViewModel and asks
 * the user to confirm it. The file type comes in through the argument bundle built by getInstance
 * and is read back in onCreate. onViewCreated then pulls the file from the view model and derives
 * its base name and extension. It shows either a PDF icon with an editable name field or the
 * decoded JPG image. Confirming reads the trimmed name from the field, hands file, type and name
 * back through setConfirmedFile, and dismisses; a file whose name yields no base part is rejected
 * with a toast and the sheet closes.
 */
package com.alsavio.gtct.views.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alsavio.gtct.R;
import com.alsavio.gtct.viewmodels.CommonViewModel;

import java.io.File;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FileSelectConfirmBottomSheetFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class FileSelectConfirmBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Bundle key under which getInstance stores the file type and onCreate reads it back.
     */
    private static final String FILE_TYPE = "FILE_TYPE";
    public static final String TAG = FileSelectConfirmBottomSheetFragment.class.getSimpleName();

    /**
     * Obtained from a ViewModelProvider scoped to the activity, so it is shared with the host; it
     * both supplies the file to preview and receives the confirmed result.
     */
    private CommonViewModel parentViewModel;
    private File file;
    private String fileType;
    private String fileExtension;
    /**
     * Base name without extension once initializeComponent has run; newFileName holds the edited
     * name, captured only when OK is pressed.
     */
    private String fileName;
    private String newFileName;
    // View Access
    private View view;
    private ImageView imageHolder;
    private ImageView iconHolder;
    private LinearLayout fileNameCont;
    private EditText fileNameEdt;
    private TextView fileNameError;
    private Button okBtn;
    private Button cancelBtn;

    public FileSelectConfirmBottomSheetFragment() {
        // Required empty public constructor
    }

    /**
     * The type travels in the arguments bundle, which the fragment framework keeps across
     * re-creation, so onCreate can always read it back.
     */
    public static FileSelectConfirmBottomSheetFragment getInstance(String fileType) {
        FileSelectConfirmBottomSheetFragment fragment = new FileSelectConfirmBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(FILE_TYPE, fileType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate because it is applied when onCreateDialog builds the
        // dialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme);
        if (getArguments() != null) {
            fileType = getArguments().getString(FILE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_file_select_confirm_bottom_sheet, container, false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar, and a tap outside the sheet does not cancel it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initializeComponent();
        // Views are not bound when the file was rejected and the sheet dismissed
        if (okBtn == null || cancelBtn == null) {
            return;
        }
        // validate must run before setFile so that newFileName holds the current field text when
        // it is passed to the view model.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "    ==> valid file name "+fileName+", file extension :"+fileExtension);
                validate();
                setFile();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Used for initial setting value of all widget component on this fragment
     */
    private void initializeComponent(){
        // Resolved once and then reused. With no activity it stays null, which is why the next
        // check dismisses before anything dereferences it.
        if (parentViewModel == null && getActivity() != null) {
            parentViewModel = new ViewModelProvider(getActivity()).get(CommonViewModel.class);
        }
        if(getActivity() == null){
            this.dismiss();
            return;
        }
        file = parentViewModel.getFile();
        Log.i(TAG, "========================file : "+file);
        // getUriForFile maps the file to a content URI under this authority and throws
        // IllegalArgumentException if the file lies outside that provider's configured paths; the
        // extension is then read from the URI string.
        Uri fileUri = FileProvider.getUriForFile(getActivity().getApplication(),
                "com.alsavio.gtct", file);
        fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
        fileName = file.getName();
        // split takes a regular expression built from the extension. For example, "report.pdf"
        // with extension "pdf" gives ["report"]. A name that is nothing but the match, such as
        // ".pdf", gives an empty array because split drops trailing empty strings, and that case
        // goes to the rejection branch.
        String[] splitFileName = fileName.split("."+fileExtension);
        if(splitFileName.length > 0){
            fileName = splitFileName[0];
            // View Access
            imageHolder = view.findViewById(R.id.dialogFileSelectConfirmImage);
            iconHolder = view.findViewById(R.id.dialogFileSelectConfirmIcon);
            fileNameCont = view.findViewById(R.id.dialogFileSelectConfirmFileNameCont);
            fileNameEdt = view.findViewById(R.id.dialogFileSelectConfirmFileNameEdt);
            fileNameError = view.findViewById(R.id.dialogFileSelectConfirmFileNameError);
            okBtn = view.findViewById(R.id.dialogFileSelectConfirmOkBtn);
            cancelBtn = view.findViewById(R.id.dialogFileSelectConfirmCancelBtn);
            // PDF shows a generic icon and the name field so the user can rename the file. JPG
            // shows the decoded image and hides the field. Any other type keeps the layout's
            // default visibility.
            if("PDF".equalsIgnoreCase(fileType)){
                imageHolder.setVisibility(View.GONE);
                iconHolder.setVisibility(View.VISIBLE);
                fileNameCont.setVisibility(View.VISIBLE);
            }else if("JPG".equalsIgnoreCase(fileType)){
                // decodeFile returns null when the file cannot be decoded as an image; the sheet
                // then stays open with a toast, and the user can still confirm.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if(bitmap != null)
                    imageHolder.setImageBitmap(bitmap);
                else
                    Toast.makeText(getContext(), "Unsupported image", Toast.LENGTH_LONG).show();
                iconHolder.setVisibility(View.GONE);
                fileNameCont.setVisibility(View.GONE);
                imageHolder.setVisibility(View.VISIBLE);
            }
        }else{
            Toast.makeText(getContext(), "Unsupported file", Toast.LENGTH_LONG).show();
            this.dismiss();
        }
    }

    /**
     * Pass the confirmed file to the view model and close the sheet
     */
    private void setFile(){
        // For JPG the name field is hidden, so newFileName is whatever text that hidden field
        // holds.
        parentViewModel.setConfirmedFile(file, fileType, newFileName);
        this.dismiss();
    }

    /**
     * Get new file name if added or changed.
     */
    private void validate() {
        // Trimmed, so a field holding only spaces yields an empty string.
        newFileName = fileNameEdt.getText().toString().trim();
    }

    /**
     * Builds the path external storage/GTC Smart Shop/directoryPath/fileName, creating the two
     * directories if absent. mkdir creates one level only, so a nested directoryPath needs its
     * parent directories to exist already. The returned File is only a path: nothing is written to
     * it or read from it here.
     */
    public File loadFileFromExternalStorage(String directoryPath, String fileName) {
        // Retrieve the base directory for external storage
        File baseDirectory = new File(Environment.getExternalStorageDirectory(), "GTC Smart Shop");

        // Create the base directory if it doesn't exist
        if (!baseDirectory.exists()) {
            baseDirectory.mkdir();
        }

        // Create the specific directory if it doesn't exist
        File targetDirectory = new File(baseDirectory, directoryPath);
        if (!targetDirectory.exists()) {
            targetDirectory.mkdir();
        }

        // Create the File object for the specified file path
        File file = new File(targetDirectory, fileName);

        return file;
    }

}
