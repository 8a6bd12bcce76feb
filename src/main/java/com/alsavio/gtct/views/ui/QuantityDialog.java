/*
 * Shows a quantity picker that offers either a list of preset quantities built from a minimum
 * quantity and the stock, or a typed custom amount in a unit chosen with one or two unit buttons.
 * getInstance stores the arguments, onCreate reads them back, and onViewCreated either gives up
 * when no minimum was passed or wires the buttons and then calls loadMinimumRQty to fill the list
 * and prefill the field. initComponents must run first, because it parses minRQty and minRUnit,
 * which every later step reads. processCustomUnit sets customUnit and isSmall, and the OK handler
 * reads them to validate the typed value. Accepted values go to OnQtyFRClickListener as a "number
 * unit" string, and then the dialog is dismissed.
 */
package com.alsavio.gtct.views.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.views.adapter.QuantityDialogAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class QuantityDialog extends DialogFragment {

    /*
      init
     */
    private static final String TAG = QuantityDialog.class.getSimpleName();

    /*
      UI components
     */
    private TextView closeBtn;
    private RecyclerView qtyRecyclerView;
    private Button qtyOkBtn;
    private EditText qtyEdt;
    private TextView smallUnitBtn;
    private TextView largeUnitBtn;
    /**
     * Shared error label: it is hidden at the start of each OK click and on each unit switch, then
     * shown again with the latest validation message.
     */
    private TextView qtyErrorTxt;

    /*
        Arguments passed
     */
    private String minimumRQty;
    /**
     * Numeric part of the minimum, for example 250 for "250 gram". It stays 0 when the minimum
     * string has no space to split on.
     */
    private double minRQty;
    /**
     * Unit part of the minimum. A third word is appended ("Coil Medium"), and
     * "kilogram"/"millilitre" are shortened to "kg"/"ml", so it can be compared case-insensitively
     * with customUnit.
     */
    private String minRUnit;
    /**
     * Stock value handed to ConvertUtils, both to build the preset list and to cross-check each
     * typed quantity.
     */
    private double stock;
    /**
     * True when existingQty was typed rather than picked from the list; only then is it prefilled
     * into the field.
     */
    private boolean isCustomQty;
    private String existingQty;

    // for custom qty
    private boolean isSmall;
    /**
     * Unit appended to the typed number on OK. processCustomUnit sets it, so it always follows the
     * selected button.
     */
    private String customUnit;

    /*
      callbacks
     */
    private OnQtyFRClickListener onQtyFRClickListener;
    /**
     * Bundle keys shared by getInstance and onCreate; a key changed in one place but not the other
     * would make the argument read back as null or 0.
     */
    private static final String MIN_REP_QTY = "MIN_REP_QTY";
    private static final String STOCK = "STOCK";
    private static final String EXISTING_QTY = "EXISTING_QTY";
    private static final String IS_CUSTOM_QTY = "IS_CUSTOM_QTY";

    public interface OnQtyFRClickListener {
        /**
         * chosenQty is a "number unit" string such as "300 g". isCustomQty is true for a typed
         * value and false for a list pick.
         */
        void quantityChanged(String chosenQty, boolean isCustomQty);
    }

    /*
      static method to get instance
     */
    public static QuantityDialog getInstance(String minRepQty, double stock,
                                             String existingQty, boolean isCustomQty) {
        QuantityDialog quantityDialog = new QuantityDialog();
        Bundle bundle = new Bundle();
        bundle.putString(MIN_REP_QTY, minRepQty);
        bundle.putDouble(STOCK, stock);
        bundle.putString(EXISTING_QTY, existingQty);
        bundle.putBoolean(IS_CUSTOM_QTY, isCustomQty);
        quantityDialog.setArguments(bundle);
        // Not cancelable, so the back key does not close it. It closes only through the close
        // button, a list pick or an accepted OK.
        quantityDialog.setCancelable(false);
        return quantityDialog;
    }

    /**
     * Required empty public constructor
     */
    public QuantityDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments
        if (getArguments() != null) {
            // May be null if the caller passed none; onViewCreated checks this before any parsing.
            minimumRQty = getArguments().getString(MIN_REP_QTY);
            stock = getArguments().getDouble(STOCK);
            existingQty = getArguments().getString(EXISTING_QTY);
            isCustomQty = getArguments().getBoolean(IS_CUSTOM_QTY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_quantity, parent, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.e(TAG, "        OnCreateDialog()");
        // The window is set up here, while the layout itself comes from onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own background shape show without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestFeature has to come before the window's content is set, which happens after
            // this method returns.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a minimum, nothing can be parsed or listed, so the dialog toasts and closes
        // before any view lookups.
        if (minimumRQty == null) {
            // display oops error message
            Toast.makeText(getContext(), getResources().getString(R.string.oops_went_wrong),
                    Toast.LENGTH_SHORT).show();
            // dismiss dialog
            dismiss();
            return;
        }

        // ui init
        initComponents(view);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        smallUnitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the button that is already selected is ignored, because
                // processCustomUnit would clear what the user typed.
                if (!isSmall) {
                    processCustomUnit(true, minRUnit);
                }
            }
        });

        largeUnitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The large button is visible only for gram and ml minimums, so this switch
                // happens only in those two cases.
                if (isSmall) {
                    processCustomUnit(false, minRUnit);
                }
            }
        });

        qtyOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                qtyErrorTxt.setVisibility(View.GONE);

                double customQty;
                // Starts empty so that a failed parse leaves the decimal check below with nothing
                // to split.
                String customQtyStr = "";
                try {
                    customQtyStr = qtyEdt.getText().toString().trim();
                    customQty = Double.parseDouble(customQtyStr);
                } catch (Exception e) {
                    // Unparseable input such as "" or "." becomes 0, so it falls through to the
                    // "enter valid quantity" message and the field is cleared.
                    customQty = 0;
                    qtyEdt.setText("");
                }

                Log.e(TAG, "        ==> custom qty : " + customQty + " " + customUnit
                        + " , minRunit : " + minRUnit);

                // Anything below 1 is rejected, including 0.5 kg, even when a smaller amount might
                // be valid in that unit.
                if (customQty >= 1) {
                    // check for decimal places
                    // if > 2 check and convert to 2 places
                    String[] dotCheck = customQtyStr.split("\\.");
                    // Input with more than two decimals is rounded to two places. For example,
                    // "1.2345" splits into "1" and "2345" and is reformatted to "1.23", and that
                    // reformatted text is what gets reported.
                    if (dotCheck.length == 2 && dotCheck[1].length() > 2) {
                        // Locale.ENGLISH makes the formatter emit '.' as the separator, so the
                        // parseDouble below and the reported string use the same format on any
                        // device locale.
                        String formatedQtyStr = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(customQty);
                        customQty = Double.parseDouble(formatedQtyStr);
                        customQtyStr = formatedQtyStr;
                        Log.e(TAG, "        ==> formated qty : " + customQty);
                    }

                    // This branch covers the same unit as the minimum and at least the minimum.
                    // For example, with a minimum of "250 gram", typing 300 with Gram selected
                    // passes here.
                    if (customQty >= minRQty && customUnit.equalsIgnoreCase(minRUnit)) {

                        String minRUnitModified = customUnit;
                        // The reported string uses "g" rather than "gram"; processExistingQty maps
                        // "g" back to "gram" when reopening.
                        if (customUnit.equalsIgnoreCase("gram")) {
                            minRUnitModified = "g";
                        }

                        String customQtyUpdated = customQtyStr + " " + minRUnitModified;
                        // In the minimum's own small unit, 1000 or more is refused so the user
                        // switches to kg or litre. For example, 1500 gram shows this message,
                        // while 1.5 kg would be accepted.
                        if ((customUnit.equalsIgnoreCase("gram") || customUnit.equalsIgnoreCase("ml"))
                                && customQty >= 1000) {
                            qtyErrorTxt.setText("Please change unit and retype quantity");
                            qtyErrorTxt.setVisibility(View.VISIBLE);
                        } else {
                            // cross check with stock
                            if (ConvertUtils.crossCheckQtyAndStock(customQtyUpdated, stock)) {

                                // valid qty
                                if (onQtyFRClickListener != null) {
                                    onQtyFRClickListener.quantityChanged(customQtyUpdated, true);
                                }

                                // dismiss dialog
                                if (getDialog() != null) {
                                    getDialog().dismiss();
                                }
                                Log.e(TAG, "        ==> valid qty : " + customQtyUpdated);

                            } else {
                                qtyErrorTxt.setText(getResources().getString(R.string.requested_qty_not_available));
                                qtyErrorTxt.setVisibility(View.VISIBLE);
                            }
                        }


                    } else {
                        // if not same
                        if (customUnit.equalsIgnoreCase(minRUnit)) {
                            String existingMinMsg = getResources().getString(R.string.enter_qty_from)
                                    + " " + minimumRQty;
                            qtyErrorTxt.setText(existingMinMsg);
                            qtyErrorTxt.setVisibility(View.VISIBLE);
                        } else {
                            // A unit different from the minimum's (kg when the minimum is in gram)
                            // skips both the minimum comparison and the 1000 limit, so only the
                            // stock check applies. The unit is used as is, without the gram-to-g
                            // shortening.
                            String customQtyUpdated = customQtyStr + " " + customUnit;

                            // cross check with stock
                            if (ConvertUtils.crossCheckQtyAndStock(customQtyUpdated, stock)) {

                                // valid qty
                                if (onQtyFRClickListener != null) {
                                    onQtyFRClickListener.quantityChanged(customQtyUpdated, true);
                                }

                                // dismiss dialog
                                if (getDialog() != null) {
                                    getDialog().dismiss();
                                }
                                Log.e(TAG, "        ==> valid qty :: " + customQtyUpdated);

                            } else {
                                qtyErrorTxt.setText(getResources().getString(R.string.requested_qty_not_available));
                                qtyErrorTxt.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // Shown for anything below 1, which covers unparseable input that was turned
                    // into 0 above.
                    qtyErrorTxt.setText(getResources().getString(R.string.enter_valid_quantity));
                    qtyErrorTxt.setVisibility(View.VISIBLE);
                }
            }
        });

        // load minimum rep
        loadMinimumRQty();
    }

    /*
      initialize components
     */
    private void initComponents(View view) {
        closeBtn = view.findViewById(R.id.dialogQtyClose);
        qtyEdt = view.findViewById(R.id.dialogQtyEdt);
        largeUnitBtn = view.findViewById(R.id.dialogQtyLargeUnitTxt);
        smallUnitBtn = view.findViewById(R.id.dialogQtySmallUnitTxt);
        qtyErrorTxt = view.findViewById(R.id.dialogQtyErrorTxt);
        qtyOkBtn = view.findViewById(R.id.dialogQtyOkBtn);

        // set input filter
        qtyEdt.setFilters(new InputFilter[]{new QuantityFilter(2)});

        // recycler view components
        qtyRecyclerView = view.findViewById(R.id.dialogQtyRecyclerView);
        qtyRecyclerView.setHasFixedSize(true);
        // A vertical list of preset quantities, one per row, filled by loadMinimumRQty.
        qtyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()
                , LinearLayoutManager.VERTICAL, false));

        // get min qty and unit
        String[] minRepArr = minimumRQty.split(" ");
        if (minRepArr.length > 1) {
            minRQty = Double.parseDouble(minRepArr[0]);
            minRUnit = minRepArr[1];
            if (minRepArr.length > 2) {
                minRUnit += " " + minRepArr[2];
            }

            if (minRUnit.equalsIgnoreCase("kilogram")) {
                minRUnit = "kg";
            } else if (minRUnit.equalsIgnoreCase("millilitre")) {
                minRUnit = "ml";
            }
        }
    }

    /*
      Quantity filter
     */
    class QuantityFilter implements InputFilter {

        /**
         * Maximum number of digits allowed after the '.', checked against the text already in the
         * field.
         */
        private int decimalCount;

        public QuantityFilter(int decimalCount) {
            this.decimalCount = decimalCount;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {

            // Looks only at the text before the edit. Once it already has decimalCount digits
            // after a single '.', any insertion is replaced with "", so it is dropped. Returning
            // null keeps the input unchanged. Deletions still go through, because their
            // replacement is empty either way.
            String[] splt = dest.toString().split("\\.");
            if(splt.length == 2 && splt[1].length() >= decimalCount) {
                return "";
            } else {
                return null;
            }
        }
    }

    /*
      load quantity list to recycler view
     */
    private void loadMinimumRQty() {

        // get quantity list
        List<String> qtyList = ConvertUtils.createQtyList(minimumRQty, stock);

        Log.i(TAG, "   ==> existing qty : " + existingQty + " isCustom qty : " + isCustomQty);
        qtyEdt.setVisibility(View.VISIBLE);
        // Order matters. processCustomUnit first sets the button texts and visibility that
        // processExistingQty compares against. processExistingQty then calls processCustomUnit
        // again, which clears the field, and only after that writes the old value.
        processCustomUnit(true, minRUnit);
        processExistingQty();

        // set value to recycler view
        QuantityDialogAdapter qtyAdapter = new QuantityDialogAdapter(getActivity().getApplication(), qtyList);
        qtyRecyclerView.setAdapter(qtyAdapter);
        qtyAdapter.setOnClickListener(new QuantityDialogAdapter.OnClickListener() {
            @Override
            public void clicked(String chosenQty) {
                // chosen qty
                if (onQtyFRClickListener != null) {
                    // A list pick is reported with isCustomQty false, so a later reopen will not
                    // try to prefill it into the field.
                    onQtyFRClickListener.quantityChanged(chosenQty, false);
                }

                // dismiss dialog
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });
    }

    private void processExistingQty() {
        // Only typed quantities are restored. For example, "300 g" gives "300" and "gram", which
        // matches the "Gram" button case-insensitively. With a gram minimum, "2 kg" matches the
        // large "kg" button, so kg is selected and "2" is filled in. A unit that matches neither
        // visible button leaves the field empty.
        if (existingQty != null && isCustomQty) {
            Log.i(TAG, "   ==> processing existing qty : " + existingQty);
            String[] splitQty = existingQty.split(" ");
            String qtyVal = "";
            String qtyUnit = "";
            if (splitQty.length > 1) {
                qtyVal = splitQty[0];
                qtyUnit = splitQty[1];
                if (splitQty.length > 2) {
                    qtyUnit += " " + splitQty[2];
                }
            }

            if (qtyUnit.equalsIgnoreCase("g")) {
                qtyUnit = "gram";
            }

            if (smallUnitBtn.getVisibility() == View.VISIBLE &&
                    qtyUnit.equalsIgnoreCase(smallUnitBtn.getText().toString())) {
                processCustomUnit(true, minRUnit);
                qtyEdt.setText(qtyVal);
            } else if (largeUnitBtn.getVisibility() == View.VISIBLE &&
                    qtyUnit.equalsIgnoreCase(largeUnitBtn.getText().toString())) {
                processCustomUnit(false, minRUnit);
                qtyEdt.setText(qtyVal);
            }
        }
    }

    /**
     * Resets the field and error text, then configures the unit buttons for the minimum's unit.
     * `small` chooses between gram/kg or ml/litre and is ignored for single-unit minimums. An
     * unrecognised unit leaves the buttons unchanged and is itself the custom unit.
     */
    private void processCustomUnit(boolean small, String minUnit) {
        // Unrecognised units keep the value passed in, so the OK handler then compares minRUnit
        // against itself.
        customUnit = minUnit;
        qtyEdt.setText("");
        qtyErrorTxt.setVisibility(View.GONE);

        isSmall = small;
        // Whole numbers only by default; weight and volume branches below add the decimal flag,
        // while count units such as Carton or Piece keep integer input.
        qtyEdt.setInputType(InputType.TYPE_CLASS_NUMBER);

        // check for kgs, gram, litres and ml
        if (minUnit.equalsIgnoreCase("kilogram") || minUnit.equalsIgnoreCase("kg")) {
            qtyEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            customUnit = "kg";
            smallUnitBtn.setText("kg");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if (minUnit.equalsIgnoreCase("Gram") || minUnit.equalsIgnoreCase("g")) {
            qtyEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (small) {
                smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
                largeUnitBtn.setBackground(getResources().getDrawable(R.drawable.narrow_border));
                smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
                largeUnitBtn.setTextColor(getResources().getColor(R.color.black));
                customUnit = "gram";
            } else {
                smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.narrow_border));
                largeUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
                smallUnitBtn.setTextColor(getResources().getColor(R.color.black));
                largeUnitBtn.setTextColor(getResources().getColor(R.color.white));
                customUnit = "kg";
            }
            // The small button reads "Gram", which is why processExistingQty maps a stored "g"
            // back to "gram" before matching.
            smallUnitBtn.setText("Gram");
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setText("kg");
            largeUnitBtn.setVisibility(View.VISIBLE);
        } else if (minUnit.equalsIgnoreCase("Litre")) {
            qtyEdt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            customUnit = "litre";
            smallUnitBtn.setText("Litre");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if (minUnit.equalsIgnoreCase("millilitre") || minUnit.equalsIgnoreCase("ml")) {
            qtyEdt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            if (small) {
                smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
                largeUnitBtn.setBackground(getResources().getDrawable(R.drawable.narrow_border));
                smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
                largeUnitBtn.setTextColor(getResources().getColor(R.color.black));
                customUnit = "ml";
            } else {
                smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.narrow_border));
                largeUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
                smallUnitBtn.setTextColor(getResources().getColor(R.color.black));
                largeUnitBtn.setTextColor(getResources().getColor(R.color.white));
                customUnit = "litre";
            }
            smallUnitBtn.setText("ml");
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setText("Litre");
            largeUnitBtn.setVisibility(View.VISIBLE);
        } else if(minUnit.equalsIgnoreCase("Carton")) {
            customUnit = "Carton";
            smallUnitBtn.setText("Carton");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Bottle")) {
            customUnit = "Bottle";
            smallUnitBtn.setText("Bottle");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Piece")) {
            customUnit = "Piece";
            smallUnitBtn.setText("Piece");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Packet")) {
            customUnit = "Packet";
            smallUnitBtn.setText("Packet");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Bag")) {
            customUnit = "Bag";
            smallUnitBtn.setText("Bag");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Box")) {
            customUnit = "Box";
            smallUnitBtn.setText("Box");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Size")) {
            customUnit = "Size";
            smallUnitBtn.setText("Size");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Coil Medium")) {
            customUnit = "Coil Medium";
            smallUnitBtn.setText("Coil Medium");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Coil Big")) {
            customUnit = "Coil Big";
            smallUnitBtn.setText("Coil Big");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Coil Small")) {
            customUnit = "Coil Small";
            smallUnitBtn.setText("Coil Small");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Meter")) {
            customUnit = "Meter";
            smallUnitBtn.setText("Meter");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Feet")) {
            customUnit = "Feet";
            smallUnitBtn.setText("Feet");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Inch")) {
            customUnit = "Inch";
            smallUnitBtn.setText("Inch");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        } else if(minUnit.equalsIgnoreCase("Centimeter")) {
            customUnit = "Centimeter";
            smallUnitBtn.setText("Centimeter");
            smallUnitBtn.setBackground(getResources().getDrawable(R.drawable.help_button_shape));
            smallUnitBtn.setTextColor(getResources().getColor(R.color.white));
            smallUnitBtn.setVisibility(View.VISIBLE);
            largeUnitBtn.setVisibility(View.GONE);
        }
    }

    /*
      activity attached and listener initiated
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that implements the interface becomes the listener automatically. Other
        // callers must use setOnQtyFRClickListener instead.
        if (context instanceof OnQtyFRClickListener) {
            onQtyFRClickListener = (OnQtyFRClickListener) context;
        }
    }

    /*
      Reset listener on detach
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Also drops a listener given through setOnQtyFRClickListener, so after a detach that
        // listener has to be set again.
        onQtyFRClickListener = null;
    }

    /*
      Set listener from outside the attached context
     */
    public void setOnQtyFRClickListener(OnQtyFRClickListener onQtyFRClickListener) {
        this.onQtyFRClickListener = onQtyFRClickListener;
    }
}
