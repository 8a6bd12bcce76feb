/*
 * Shows the card holder's name and a masked card number, asks for the CVV, and passes the entered
 * digits to an OnCompleteListener when Proceed passes validation. The card name and number arrive
 * as fragment arguments and are read in onCreate. The inflated root is kept in view so
 * initializeComponent can find the widgets in onViewCreated. Cancel closes the sheet without
 * calling the listener, and touches outside do not close it.
 */
package com.alsavio.gtct.views.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alsavio.gtct.R;

public class CVVBottomSheetFragment extends BottomSheetDialogFragment {
    private static final String TAG = "CVVBottomSheetFragment";
    private static final String CARD_NAME = "CARD_NAME";
    private static final String CARD_NUMBER = "CARD_NUMBER";

    private EditText cvvEdt;
    private TextView cancelBtn, proceedBtn, cardNameTxt, cardNumberTxt, cvvError;
    private String cardName, cardNumber, cvvNumber;
    private View view;

    private OnCompleteListener onCompleteListener;

    public static CVVBottomSheetFragment getInstance(String cardName, String cardNumber) {
        CVVBottomSheetFragment fragment = new CVVBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CARD_NAME, cardName);
        bundle.putString(CARD_NUMBER, cardNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, so it runs here in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

        if (getArguments() != null) {
            cardName = getArguments().getString(CARD_NAME);
            cardNumber = getArguments().getString(CARD_NUMBER);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is stored in view as well as returned, because initializeComponent reads its
        // widgets from this field and so cannot run before onCreateView.
        return view = inflater.inflate(R.layout.fragment_cvv_bottom_sheet, container, false);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initializeComponent();
        cardNameTxt.setText(cardName);
        // Mask the card number, showing only its first and last four digits
        String number = "XXXX XXXX XXXX " + cardNumber;
        // For example, "4111111111111111" becomes "4111 XXXX XXXX 1111"; a number of four
        // characters or fewer is appended whole after three masked groups, so "1234" shows as
        // "XXXX XXXX XXXX 1234".
        if (cardNumber != null && cardNumber.length() > 4) {
            number = cardNumber.subSequence(0, 4).toString() + " XXXX XXXX " + cardNumber.subSequence(cardNumber.length() - 4, cardNumber.length()).toString();
        }
        cardNumberTxt.setText(number);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called only after validate succeeds, and the sheet closes even
                // when no listener is set; on failure it stays open with the error shown.
                if (validate()) {
                    if (onCompleteListener != null) {
                        onCompleteListener.completed(cvvNumber);
                    }
                    dismiss();
                }
            }
        });
    }

    private void initializeComponent() {
        cardNameTxt = view.findViewById(R.id.dialogCVVCardName);
        cardNumberTxt = view.findViewById(R.id.dialogCVVCardNumber);
        cvvEdt = view.findViewById(R.id.dialogCVVCardCVVEdt);
        cvvError = view.findViewById(R.id.dialogCVVCardCVVError);
        cancelBtn = view.findViewById(R.id.dialogCVVCloseBtn);
        proceedBtn = view.findViewById(R.id.dialogCVVPlaceOrderBtn);
    }

    private boolean validate() {
        boolean status = true;

        // The trimmed text is parsed only to test that it is numeric; text that does not parse
        // clears the field and becomes empty, which the empty check below then reports.
        cvvNumber = cvvEdt.getText().toString().trim();
        try {
            Integer.parseInt(cvvNumber);
        } catch (Exception e) {
            cvvEdt.setText("");
            cvvNumber = "";
        }

        // The error styling is reset first, so a message from an earlier attempt disappears when
        // the new input is valid.
        cvvEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
        cvvError.setVisibility(View.GONE);
        if (TextUtils.isEmpty(cvvNumber)) {
            cvvEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            cvvEdt.requestFocus();
            cvvError.setText("Enter CVV number");
            cvvError.setVisibility(View.VISIBLE);
            return false;
        } else if (cvvNumber.length() < 3 || cvvNumber.length() > 4) {
            cvvEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            cvvEdt.requestFocus();
            cvvError.setText("Enter valid CVV number");
            cvvError.setVisibility(View.VISIBLE);
            return false;
        }

        return status;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void completed(String cvvNumber);
    }
}
