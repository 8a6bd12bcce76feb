/*
 * Shows a bottom sheet with camera, gallery, optional PDF and cancel buttons. Each choice starts
 * an activity for result from this fragment, and onActivityResult turns that result into a file in
 * the cache folder named picked. The file is then handed to the CommonViewModel scoped to the host
 * activity. The camera writes straight into cameraFile through a FileProvider URI, while gallery
 * and PDF content is first copied from its content URI. The sheet dismisses after an OK result and
 * stays open with a toast when reading fails.
 */
package com.alsavio.gtct.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Picks a photo from the camera or the gallery, or (with PDF on) a PDF file. A photo goes to the
 * activity's CommonViewModel.compressImage, a PDF to CommonViewModel.setFile.
 */
public class PhotoBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Argument key that decides whether the PDF button is shown.
     */
    private static final String WITH_PDF = "WITH_PDF";

    private CommonViewModel commonViewModel;
    /**
     * Set when the camera is launched and read when its result returns; the camera app writes the
     * picture into this file.
     */
    private File cameraFile;

    public static PhotoBottomSheetFragment getInstance() {
        return getInstance(false);
    }

    /**
     * The flag travels in the fragment arguments rather than a field, so it survives when the
     * system recreates the fragment.
     */
    public static PhotoBottomSheetFragment getInstance(boolean withPdf) {
        PhotoBottomSheetFragment fragment = new PhotoBottomSheetFragment();
        Bundle args = new Bundle();
        args.putBoolean(WITH_PDF, withPdf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view model comes from the activity's provider, not the fragment's, so whatever
        // observes it in the activity still gets the file after this sheet is dismissed.
        commonViewModel = new ViewModelProvider(requireActivity()).get(CommonViewModel.class);

        view.findViewById(R.id.dialogPhotoCameraBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is a timestamp of the current time with a .jpg extension, placed
                // in the picked cache folder.
                cameraFile = new File(pickedFolder(), ConvertUtils.dateToTimestamp(new Date()) + ".jpg");
                // The authority string has to match a FileProvider declared for the app; the
                // content URI together with the write-grant flag lets the camera app write into
                // this private cache file.
                Uri uri = FileProvider.getUriForFile(requireActivity().getApplication(), "com.alsavio.gtct", cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, StatusUtils.CAMERA);
            }
        });
        view.findViewById(R.id.dialogPhotoGalleryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("image/*", StatusUtils.GALLERY);
            }
        });
        View pdfBtn = view.findViewById(R.id.dialogPhotoPdfBtn);
        // The button is hidden unless the fragment was made with getInstance(true); missing
        // arguments count as false.
        pdfBtn.setVisibility(getArguments() != null && getArguments().getBoolean(WITH_PDF) ? View.VISIBLE : View.GONE);
        pdfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("application/pdf", StatusUtils.PDF_FILE);
            }
        });
        view.findViewById(R.id.dialogPhotoCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which
        // copy relies on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    private File pickedFolder() {
        File folder = new File(requireActivity().getCacheDir(), "picked");
        // Creates the folder if it is absent, so both the camera and copy can write into it.
        folder.mkdirs();
        return folder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns early and leaves the sheet open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            // For the camera the result intent is not read, because the picture is already in
            // cameraFile.
            if (requestCode == StatusUtils.CAMERA && cameraFile != null) {
                commonViewModel.compressImage(cameraFile);
            } else if (requestCode == StatusUtils.GALLERY && data != null && data.getData() != null) {
                commonViewModel.compressImage(copy(data.getData(), ".jpg"));
            } else if (requestCode == StatusUtils.PDF_FILE && data != null && data.getData() != null) {
                commonViewModel.setFile(copy(data.getData(), ".pdf"));
            }
            // Reached after any OK result, including one whose request code or data matched no
            // branch, so the sheet closes in those cases too.
            dismiss();
        } catch (IOException e) {
            // On a read or copy failure the sheet stays open so the user can pick again.
            Toast.makeText(requireContext(), "Could not read the file", Toast.LENGTH_LONG).show();
        }
    }

    /** A picked document is copied into the app's cache, so that it can be read as a file. */
    private File copy(Uri uri, String extension) throws IOException {
        File file = new File(pickedFolder(), ConvertUtils.dateToTimestamp(new Date()) + extension);
        try (InputStream in = requireActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null; this is turned into an IOException so that
            // onActivityResult shows the toast.
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read stops returning a positive count;
            // try-with-resources closes both streams even when a read or write throws.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
