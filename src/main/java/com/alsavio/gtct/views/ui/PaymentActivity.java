/*
 * Runs the checkout payment screen, where the user picks a saved card, enters a new card, chooses
 * a net-banking bank or selects cash on delivery. The activity then places the order through
 * CartViewModel; for online modes it passes card or bank details to Razorpay inside an embedded
 * WebView. onCreate wires the option headers and buttons, then waits for the Razorpay key from the
 * view model. Only when a key arrives are the Razorpay client built and the saved cards and bank
 * lists loaded. The selection handlers set currentSelection, which proceedCheckout, sendOrder and
 * validateCheckout read to choose the pay mode and the fields sent. The flags isBackToCart,
 * isBackToSummary, isCancelable and isBackButtonEnabled steer onBackPressed, which either returns
 * a NAVIGATE_TO result to the caller or asks whether to cancel the checkout.
 */
package com.alsavio.gtct.views.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.razorpay.BaseRazorpay;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.AtmCardBean;
import com.alsavio.gtct.beans.NetBankingBean;
import com.alsavio.gtct.beans.RazorOrderResponseBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.LogReport;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.views.adapter.AtmCardAdapter;
import com.alsavio.gtct.views.adapter.PopularNetBankingAdapter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network listener so the ConnectivityReceiver registered in onStart can report
 * lost connectivity back to this screen.
 */
public class PaymentActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = "PaymentActivity";
    /**
     * The four option tags below are the values stored in currentSelection. proceedCheckout maps
     * COD to pay mode "CASH", NET_BANKING to "NET_BANKING", and both ADD_CARD and SAVED_CARD to
     * "CARD".
     */
    private static final String SAVED_CARD = "SAVED_CARD";
    private static final String ADD_CARD = "ADD_CARD";
    private static final String NET_BANKING = "NET_BANKING";
    private static final String COD = "COD";
    /**
     * Set true in onCreate and false in onDestroy, so other code can check whether this screen is
     * currently alive.
     */
    public static boolean IS_ACTIVE = false;
    /**
     * isCancelable is true only while a Razorpay submission is underway. isBackButtonEnabled is
     * cleared while an order request is in flight. isBackToCart and isBackToSummary choose which
     * result onBackPressed returns, and isPromoCodeError travels back to the summary screen with
     * that result.
     */
    private boolean isCancelable, isBackButtonEnabled = true,
            isBackToCart = false,
            isBackToSummary = false,
            isPromoCodeError = false;


    private CartViewModel cartViewModel;

    private LinearLayout paymentLoadingProgress;
    private AppBarLayout appBarLayout;
    private ScrollView paymentOptionMainContainer;
    private WebView razorpayWebView;

    private TextView paymentBillTotalTxt, savedPaymentTitle;
    private RecyclerView atmCardRecyclerView;
    private CardView checkOutCont;
    private Button checkOutBtn;

    private LinearLayout addCardHeader, netBankingHeader, codHeader;
    private RadioButton addCardRDBtn, netBankingRDBtn, codRDBtn;
    private LinearLayout addCardCont, netBankingCont;

    private TextInputLayout cardNameLayout, cardNumberLayout;
    private EditText cardNameEdt, cardNumberEdt;
    private TextView cardExpiryMonthBtn, cardExpiryYearBtn, cardExpiryError;
    private EditText cardCVVEdt;
    private TextView cardCVVError;
    private Button addCardBtn;

    private RecyclerView netBankingRecyclerView;

    /**
     * Read from the session in initComponents. When false, proceedCheckout refuses every option
     * except cash on delivery.
     */
    private boolean isOnlinePaymentEnable;
    /**
     * Display prefix for amounts, built from the country's currency code plus the session
     * separator. For example, code "USD" with separator " " gives "USD ", while code "INR" is
     * first replaced by the rupee_symbol string resource.
     */
    private String currencySymbol;

    private List<AtmCardBean> atmCardList;
    private AtmCardAdapter atmCardAdapter;
    private List<NetBankingBean> netBankingList, popularNetBankingList;
    private PopularNetBankingAdapter popularNetBankingAdapter;

    private SessionManager session;

    private Razorpay razorpay;
    /**
     * Raw currency code sent to Razorpay as "currency", kept separately because currencySymbol may
     * be replaced for display.
     */
    private String currency;
    /**
     * Filled by validate from the new-card form. The expiry month and year are set only by the
     * expiry dialogs and stay zero until chosen, which validate rejects.
     */
    private String addCardName, addCardNumber, addCardCvv;
    private int addCardExpiryMonth, addCardExpiryYear;

    /**
     * Null until the user picks an option. It decides both the pay mode sent to the server and
     * which fields validateCheckout adds.
     */
    private String currentSelection;
    /**
     * The card to charge: set by the adapter's selected callback for a saved card, or after a new
     * card is stored successfully.
     */
    private AtmCardBean atmCardBean;
    private NetBankingBean netBankingBean;
    /**
     * Comes from the form for a new card or from the CVV bottom sheet for a saved card;
     * validateCheckout reads it into card[cvv].
     */
    private String cvvNumber;

    /**
     * Recorded when the Razorpay submission starts, so the cancel dialog can delete this order.
     */
    private String orderId;

    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);


    /**
     * Builds the screen, wires every option and button, and starts the Razorpay key lookup that
     * gates all online payment work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        IS_ACTIVE = true;

        // Must run before the total is shown, because it sets session and currencySymbol, which
        // the next line reads.
        initComponents();

        // With currencySymbol "USD " and a session total of 250 this reads "Total : USD 250".
        String billTotal = "Total : " + currencySymbol + session.getTotalPayment();
        paymentBillTotalTxt.setText(billTotal);



        // The radio buttons are made unclickable so that only the header rows change the
        // selection. Each header sets all three radios and both containers together, which keeps
        // them consistent.
        addCardRDBtn.setChecked(false);

        addCardRDBtn.setClickable(false);
        netBankingRDBtn.setClickable(false);
        codRDBtn.setClickable(false);

        // Switches to new-card entry. The checkout bar is hidden because the form has its own add
        // button, and setSelectedPos(-1) clears any highlighted saved card.
        addCardHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(PaymentActivity.this);
                checkOutCont.setVisibility(View.GONE);
                addCardRDBtn.setChecked(true);
                netBankingRDBtn.setChecked(false);
                codRDBtn.setChecked(false);
                netBankingCont.setVisibility(View.GONE);
                addCardCont.setVisibility(View.VISIBLE);
                currentSelection = ADD_CARD;
                atmCardAdapter.setSelectedPos(-1);
            }
        });
        // Switches to net banking. The checkout bar stays hidden because tapping a bank tile calls
        // proceedCheckout directly.
        netBankingHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(PaymentActivity.this);
                checkOutCont.setVisibility(View.GONE);
                addCardRDBtn.setChecked(false);
                netBankingRDBtn.setChecked(true);
                codRDBtn.setChecked(false);
                addCardCont.setVisibility(View.GONE);
                netBankingCont.setVisibility(View.VISIBLE);
                currentSelection = NET_BANKING;
                atmCardAdapter.setSelectedPos(-1);
            }
        });
        // Cash on delivery is the only header that reveals the checkout bar, since it needs no
        // further input.
        codHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(PaymentActivity.this);
                checkOutCont.setVisibility(View.VISIBLE);
                addCardRDBtn.setChecked(false);
                netBankingRDBtn.setChecked(false);
                codRDBtn.setChecked(true);
                addCardCont.setVisibility(View.GONE);
                netBankingCont.setVisibility(View.GONE);
                currentSelection = COD;
                atmCardAdapter.setSelectedPos(-1);
            }
        });

        // Opens the month picker; the chosen month is stored for validate and shown on the button.
        cardExpiryMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(PaymentActivity.this);
                CardExpiryDateDialog instance = CardExpiryDateDialog.getInstance("EXPIRY_MONTH");
                instance.show(getSupportFragmentManager(), "EXPIRY_MONTH");
                instance.setOnMonthClickListener(new CardExpiryDateDialog.OnMonthClickListener() {
                    @Override
                    public void onClicked(int month) {
                        addCardExpiryMonth = month;
                        cardExpiryMonthBtn.setText(String.valueOf(month));
                    }
                });
            }
        });
        // Opens the year picker; the year is stored as a full int and is shortened only later, in
        // validateCheckout.
        cardExpiryYearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(PaymentActivity.this);
                CardExpiryDateDialog instance = CardExpiryDateDialog.getInstance("EXPIRY_YEAR");
                instance.show(getSupportFragmentManager(), "EXPIRY_YEAR");
                instance.setOnYearClickListener(new CardExpiryDateDialog.OnYearClickListener() {
                    @Override
                    public void onClicked(int year) {
                        addCardExpiryYear = year;
                        cardExpiryYearBtn.setText(String.valueOf(year));
                    }
                });
            }
        });

        // New-card flow: check connectivity, validate the form, store the card through the view
        // model, and on "SUCCESS" make it the card to charge. proceedCheckout then runs with
        // currentSelection ADD_CARD and sends pay mode "CARD".
        addCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isOnline(getApplication())) {
                    showToast(getResources().getString(R.string.turn_on_internet), Toast.LENGTH_LONG);
                    return;
                }
                if (validate()) {
                    CommonUtil.hideKeyboard(PaymentActivity.this);

                    // The card network and its expected length are only logged here; validation
                    // has already been done by validate.
                    String cardNetwork = razorpay.getCardNetwork(addCardNumber);
                    int cardNetworkLength = razorpay.getCardNetworkLength(cardNetwork);

                    String expiryYear = String.valueOf(addCardExpiryYear);

                    Log.i(TAG, "    ==> card network : " + cardNetwork);
                    Log.i(TAG, "    ==> card length  : " + cardNetworkLength);
                    Log.i(TAG, " ");
                    Log.i(TAG, "    ==> card name   : " + addCardName);
                    Log.i(TAG, "    ==> card month  : " + addCardExpiryMonth);
                    Log.i(TAG, "    ==> card year   : " + addCardExpiryYear);

                    // The typed CVV is copied into cvvNumber so validateCheckout can send it. The
                    // saved-card path fills cvvNumber from the bottom sheet instead.
                    cvvNumber = addCardCvv;

                    AtmCardBean card = new AtmCardBean();
                    card.setCardName(addCardName);
                    card.setCardNumber(addCardNumber);
                    card.setExpiryMonth(addCardExpiryMonth);
                    card.setExpiryYear(addCardExpiryYear);

                    // On failure the progress view is hidden again. On success it stays up while
                    // proceedCheckout and sendOrder continue.
                    showOrHideProgress(true);
                    cartViewModel.insertAtm(card).observe(PaymentActivity.this, new Observer<String>() {
                        @Override
                        public void onChanged(String res) {
                            if (res != null && res.equalsIgnoreCase("SUCCESS")) {
                                showToast("Card added", Toast.LENGTH_SHORT);
                                atmCardBean = card;
                                proceedCheckout();
                            } else {
                                showToast("Failed to add Card", Toast.LENGTH_LONG);
                                showOrHideProgress(false);
                            }
                        }
                    });
                }
            }
        });

        // Used for cash on delivery and for a selected saved card, the two cases that show the
        // checkout bar.
        checkOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedCheckout();
            }
        });


        // Everything that touches razorpay depends on this result. A non-null key builds the
        // client, attaches the WebView and loads cards and banks. A null key, or a constructor
        // exception, sends the user back to the summary screen with isBackToSummary set.
        cartViewModel.getRazorId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    Log.i(TAG, "    ==> api key : " + s);
                    try {
                        razorpay = new Razorpay(PaymentActivity.this, s);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The stack trace is written to a string so LogReport can record it
                        // together with the message and the key received.
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);

                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put("Message", e.getMessage());
                        dataMap.put("StackTrace", sw.toString());
                        dataMap.put("Res", s);

                        LogReport.log(getApplication(), TAG, "Razorpay Init Error", dataMap);
                        LogReport.writeLog();

                        showToast("Sorry for inconvenience, cant process payment now! Try again later...", Toast.LENGTH_LONG);

                        isBackToSummary = true;
                        onBackPressed();
                        return;
                    }
                    // Attached before any submit so the payment pages render in razorpayWebView,
                    // which showOrHideWebView reveals.
                    razorpay.setWebView(razorpayWebView);

                    loadBankAndAtmDetails();
                } else {
                    showToast("Sorry for inconvenience, cant process payment now! Try again later...", Toast.LENGTH_LONG);

                    isBackToSummary = true;
                    onBackPressed();
                }
            }
        });

    }

    /**
     * Observes the saved cards and asks Razorpay for the available payment methods. The
     * "netbanking" object in the reply maps each bank code to a display name.
     */
    private void loadBankAndAtmDetails() {
        loadSavedCards();
        razorpay.getPaymentMethods(new BaseRazorpay.PaymentMethodsCallback() {
            @Override
            public void onPaymentMethodsReceived(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject netBankObj = jsonObject.getJSONObject("netbanking");

                    // Ids start at 1 because id 0 is reserved for the trailing entry that opens
                    // the full bank list.
                    int id = 1;
                    Iterator<String> keys = netBankObj.keys();
                    while (keys.hasNext()) {
                        String bankCode = keys.next();
                        NetBankingBean bank = new NetBankingBean();
                        bank.setId(id);
                        bank.setBankCode(bankCode);
                        bank.setBankName(netBankObj.getString(bankCode));
                        bank.setBankLogoUrl(razorpay.getBankLogoUrl(bankCode));

                        netBankingList.add(bank);

                        id++;
                    }

                    // The popular list takes five fixed codes in a fixed order, each only if it
                    // appears in the reply. pId counts only the codes found, so if just the first
                    // and third are present they get ids 1 and 2.
                    int pId = 1;

                    if (netBankObj.has("SBIN")) {
                        NetBankingBean bank = new NetBankingBean();
                        bank.setId(pId);
                        bank.setBankCode("SBIN");
                        bank.setBankName(netBankObj.getString(bank.getBankCode()));
                        bank.setBankLogoUrl(razorpay.getBankLogoUrl(bank.getBankCode()));
                        popularNetBankingList.add(bank);
                        pId++;
                    }
                    if (netBankObj.has("UTIB")) {
                        NetBankingBean bank = new NetBankingBean();
                        bank.setId(pId);
                        bank.setBankCode("UTIB");
                        bank.setBankName(netBankObj.getString(bank.getBankCode()));
                        bank.setBankLogoUrl(razorpay.getBankLogoUrl(bank.getBankCode()));
                        popularNetBankingList.add(bank);
                        pId++;
                    }
                    if (netBankObj.has("HDFC")) {
                        NetBankingBean bank = new NetBankingBean();
                        bank.setId(pId);
                        bank.setBankCode("HDFC");
                        bank.setBankName(netBankObj.getString(bank.getBankCode()));
                        bank.setBankLogoUrl(razorpay.getBankLogoUrl(bank.getBankCode()));
                        popularNetBankingList.add(bank);
                        pId++;
                    }
                    if (netBankObj.has("ICIC")) {
                        NetBankingBean bank = new NetBankingBean();
                        bank.setId(pId);
                        bank.setBankCode("ICIC");
                        bank.setBankName(netBankObj.getString(bank.getBankCode()));
                        bank.setBankLogoUrl(razorpay.getBankLogoUrl(bank.getBankCode()));
                        popularNetBankingList.add(bank);
                        pId++;
                    }
                    if (netBankObj.has("FDRL")) {
                        NetBankingBean bank = new NetBankingBean();
                        bank.setId(pId);
                        bank.setBankCode("FDRL");
                        bank.setBankName(netBankObj.getString(bank.getBankCode()));
                        bank.setBankLogoUrl(razorpay.getBankLogoUrl(bank.getBankCode()));
                        popularNetBankingList.add(bank);
                    }
                    // Trailing empty entry (id 0) opens the full bank list
                    popularNetBankingList.add(popularNetBankingList.size(), new NetBankingBean());
                    // Creates the popular-bank adapter on first use and refreshes it otherwise.
                    showPopularBanks();


                    Log.i(TAG, "    ==> payment net banking size : " + netBankingList.size());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The error is only logged, so the net-banking grid stays empty.
            @Override
            public void onError(String s) {
                Log.i(TAG, "    ==> payment methods Error : " + s);
            }
        });
    }

    /**
     * Finds the views, reads session settings and creates the lists and the card adapter. onCreate
     * relies on all of these before wiring its listeners.
     */
    private void initComponents() {
        // Reuses an existing view model instead of requesting it again.
        if (cartViewModel == null)
            cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        paymentLoadingProgress = findViewById(R.id.paymentLoadingProgress);
        appBarLayout = findViewById(R.id.paymentAppBarLayout);
        paymentOptionMainContainer = findViewById(R.id.paymentMainContainer);
        razorpayWebView = findViewById(R.id.paymentRazorPayWebView);

        paymentBillTotalTxt = findViewById(R.id.paymentBillTotal);

        savedPaymentTitle = findViewById(R.id.paymentOPSavedTitle);
        atmCardRecyclerView = findViewById(R.id.paymentSavedCardList);

        checkOutCont = findViewById(R.id.paymentCheckOutCont);
        checkOutBtn = findViewById(R.id.paymentCheckOutBtn);

        addCardHeader = findViewById(R.id.paymentOpAddCardHeader);
        netBankingHeader = findViewById(R.id.paymentOpNetBankingHeader);
        codHeader = findViewById(R.id.paymentOpCODHeader);

        addCardCont = findViewById(R.id.paymentOpAddCardCont);
        netBankingCont = findViewById(R.id.paymentOpNetBankingCont);

        // The options are hidden behind the progress view until loadSavedCards receives the card
        // list and hides it.
        showOrHideProgress(true);

        addCardRDBtn = findViewById(R.id.paymentOpAddCardRDBtn);
        netBankingRDBtn = findViewById(R.id.paymentOpNetBankingRDBtn);
        codRDBtn = findViewById(R.id.paymentOpCODRDBtn);

        cardNameLayout = findViewById(R.id.paymentOpCardNameEdtLayout);
        cardNumberLayout = findViewById(R.id.paymentOpCardNumberEdtLayout);
        cardNameEdt = findViewById(R.id.paymentOpCardNameEdt);
        cardNumberEdt = findViewById(R.id.paymentOpCardNumberEdt);
        cardExpiryMonthBtn = findViewById(R.id.paymentOPCardExpiryMonthBtn);
        cardExpiryYearBtn = findViewById(R.id.paymentOPCardExpiryYearBtn);
        cardExpiryError = findViewById(R.id.paymentOPCardExpiryError);
        cardCVVEdt = findViewById(R.id.paymentOPCardCVVEdt);
        cardCVVError = findViewById(R.id.paymentOPCardCVVError);
        addCardBtn = findViewById(R.id.paymentOPCardAddBtn);

        netBankingRecyclerView = findViewById(R.id.paymentOpNetBankingRecyclerView);

        atmCardRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        // The bank grid uses three columns.
        netBankingRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));


        session = SessionManager.getInstance(getApplication());

        isOnlinePaymentEnable = session.isOnlinePaymentEnable();


        // Uses the country's currency code. If it is empty, the user is sent back to the summary
        // screen and the method returns before the rest of setup.
        currencySymbol = session.getCountry().getCurrency();
        if (TextUtils.isEmpty(currencySymbol)) {
            showToast("Invalid currency", Toast.LENGTH_LONG);

            isBackToSummary = true;
            onBackPressed();
            return;
        }
        currency = currencySymbol;

        // For example, "INR" is shown as the rupee symbol, while currency still holds "INR" for
        // Razorpay.
        if (currency.equalsIgnoreCase("INR"))
            currencySymbol = getResources().getString(R.string.rupee_symbol);

        currencySymbol += session.getCurrencySeparator();


        // Kept hidden until a Razorpay submission starts.
        razorpayWebView.setVisibility(View.GONE);


        // The adapters hold these same list instances, so later updates clear and refill them
        // rather than assigning new lists.
        atmCardList = new ArrayList<>();
        netBankingList = new ArrayList<>();
        popularNetBankingList = new ArrayList<>();


        // Called with an empty list, this hides the saved-card section and creates atmCardAdapter,
        // so the adapter exists before any header click calls setSelectedPos.
        showAtmCards();
    }


    /**
     * Cart and summary results take priority and finish the activity with a NAVIGATE_TO extra.
     * Otherwise the cancel prompt appears only if a submission is underway or back is enabled, so
     * while an order request is in flight a back press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (isBackToCart) {
            Intent intent = new Intent();
            intent.putExtra("NAVIGATE_TO", "CART_ACTIVITY");
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        } else if (isBackToSummary) {
            Intent intent = new Intent();
            intent.putExtra("NAVIGATE_TO", "SUMMARY_ACTIVITY");
            intent.putExtra("PROMO_CODE_ERROR", isPromoCodeError);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        } else {
            if (isCancelable || isBackButtonEnabled) {
                showCancelCheckoutAlert();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_no_item, menu);
        return true;
    }

    /**
     * The Up arrow always shows the cancel prompt, whatever the back flags are.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showCancelCheckoutAlert();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On OK, if a Razorpay submission is underway with a known order, that order is deleted and
     * the failure screen opened. isBackToCart is then set so the following onBackPressed takes the
     * cart branch instead of prompting again.
     */
    private void showCancelCheckoutAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Cancel Checkout")
                .setCancelable(false)
                .setMessage("This would cancel your ongoing Checkout")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isCancelable && orderId != null) {
                            deleteOrder(orderId);
                            isCancelable = false;
                            isBackButtonEnabled = true;
                            paymentFailed();
                        }
                        dialog.dismiss();
                        isBackToCart = true;
                        onBackPressed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showToast(String message, int duration) {
        Toast.makeText(getApplicationContext(), message, duration).show();
    }

    /**
     * The observer replaces the list contents, refreshes the card section and hides the progress
     * view, both on first load and after a deletion.
     */
    private void loadSavedCards() {
        cartViewModel.getAtmCards().observe(this, new Observer<List<AtmCardBean>>() {
            @Override
            public void onChanged(List<AtmCardBean> atmCardBeans) {
                atmCardList.clear();
                if (atmCardBeans != null && atmCardBeans.size() > 0) {
                    atmCardList.addAll(atmCardBeans);
                }
                showAtmCards();
                showOrHideProgress(false);
            }
        });
    }

    /**
     * Shows the saved-card title and list only when cards exist, creates the adapter once, and
     * refreshes it on every call.
     */
    private void showAtmCards() {
        if (atmCardList.size() > 0) {
            savedPaymentTitle.setVisibility(View.VISIBLE);
            atmCardRecyclerView.setVisibility(View.VISIBLE);
        } else {
            savedPaymentTitle.setVisibility(View.GONE);
            atmCardRecyclerView.setVisibility(View.GONE);
        }

        if (atmCardAdapter == null) {
            atmCardAdapter = new AtmCardAdapter(PaymentActivity.this, atmCardList, getApplication(), cartViewModel);
            atmCardAdapter.setHasStableIds(true);
            atmCardRecyclerView.setAdapter(atmCardAdapter);
            atmCardAdapter.setOnClickListener(new AtmCardAdapter.OnClickListener() {
                @Override
                public void startDelete() {
                    checkOutCont.setVisibility(View.GONE);
                }

                // After a deletion, the selection is cleared and the list reloaded so positions
                // match the new data.
                @Override
                public void deleted() {
                    atmCardAdapter.setSelectedPos(-1);
                    loadSavedCards();
                }

                @Override
                public void endDelete() {

                }

                // Picking a saved card clears the header radios, closes both entry containers and
                // shows the checkout bar for the CVV step.
                @Override
                public void selected(AtmCardBean bean) {
                    checkOutCont.setVisibility(View.VISIBLE);
                    addCardRDBtn.setChecked(false);
                    netBankingRDBtn.setChecked(false);
                    codRDBtn.setChecked(false);
                    addCardCont.setVisibility(View.GONE);
                    netBankingCont.setVisibility(View.GONE);
                    currentSelection = SAVED_CARD;
                    atmCardBean = bean;
                }
            });
        }

        atmCardAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the bank grid once and refreshes it on every call.
     */
    private void showPopularBanks() {
        if (popularNetBankingAdapter == null) {
            popularNetBankingAdapter = new PopularNetBankingAdapter(getApplication(), popularNetBankingList);
            popularNetBankingAdapter.setHasStableIds(true);
            netBankingRecyclerView.setAdapter(popularNetBankingAdapter);

            popularNetBankingAdapter.setOnClickListener(new PopularNetBankingAdapter.OnClickListener() {
                @Override
                public void bankSelected(NetBankingBean bean) {
                    // Id 0 marks the empty trailing entry, which opens BanksDialog with the full
                    // list. Either path sets netBankingBean and calls proceedCheckout, relying on
                    // the net-banking header having set currentSelection.
                    if (bean.getId() == 0) {
                        BanksDialog instance = BanksDialog.getInstance(netBankingList);
                        instance.show(getSupportFragmentManager(), "Banks");
                        instance.setOnBankFRClickListener(new BanksDialog.OnBankFRClickListener() {
                            @Override
                            public void bankSelected(NetBankingBean bean) {
                                netBankingBean = bean;
                                Log.i(TAG, "    ==> selected net bank :: code : " + bean.getBankCode() + " , name : " + bean.getBankName() + " , icon url : " + bean.getBankLogoUrl());
                                proceedCheckout();
                            }
                        });
                    } else {
                        netBankingBean = bean;
                        Log.i(TAG, "    ==> selected net bank :: code : " + bean.getBankCode() + " , name : " + bean.getBankName() + " , icon url : " + bean.getBankLogoUrl());
                        proceedCheckout();
                    }
                }
            });
        }

        popularNetBankingAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the order for the current option. A saved card first asks for the CVV, and the order
     * is sent only once the bottom sheet completes. When online payment is disabled, every option
     * except COD just shows a toast.
     */
    private void proceedCheckout() {
        if (isOnlinePaymentEnable || currentSelection.equalsIgnoreCase(COD)) {
            if (currentSelection.equalsIgnoreCase(COD)) {
                sendOrder("CASH");
            } else if (currentSelection.equalsIgnoreCase(NET_BANKING)) {
                sendOrder("NET_BANKING");
            } else if (currentSelection.equalsIgnoreCase(SAVED_CARD)) {
                CVVBottomSheetFragment instance = CVVBottomSheetFragment.getInstance(atmCardBean.getCardName(), atmCardBean.getCardNumber());
                instance.show(getSupportFragmentManager(), "CVV");
                instance.setOnCompleteListener(new CVVBottomSheetFragment.OnCompleteListener() {
                    @Override
                    public void completed(String cvv) {
                        cvvNumber = cvv;
                        sendOrder("CARD");
                    }
                });
            } else if (currentSelection.equalsIgnoreCase(ADD_CARD)) {
                sendOrder("CARD");
            }
        } else {
            showToast("Use cash on delivery. Currently other services are temporarily unavailable", Toast.LENGTH_LONG);
        }
    }

    /**
     * Places the order and branches on the reply. Codes 1 to 4 return to the summary with
     * isPromoCodeError set; for example, code 3 lands there. A null order id with "SUCCESS" is a
     * completed cash order, and "OUT OF STOCK" returns to the cart. "FAILED" or a null reply opens
     * the failure screen, and any other reply goes to Razorpay validation.
     */
    private void sendOrder(String payMode) {
        showOrHideProgress(true);

        // Back is disabled until a reply arrives; every branch below re-enables it except the
        // Razorpay path, where openRazorpayCheckout handles it.
        isBackButtonEnabled = false;
        cartViewModel.placeOrder(payMode).observe(PaymentActivity.this, new Observer<RazorOrderResponseBean>() {
            @Override
            public void onChanged(RazorOrderResponseBean bean) {
                if (bean != null) {
                    if (bean.getResponseCode() > 0 && bean.getResponseCode() <= 4) {
                        showToast(bean.getMessage(), Toast.LENGTH_LONG);

                        isBackButtonEnabled = true;

                        isBackToSummary = true;
                        isPromoCodeError = true;
                        onBackPressed();
                    } else {
                        if (bean.getOrderId() == null && bean.getMessage().equalsIgnoreCase("SUCCESS")) {
                            showToast("Your order is placed", Toast.LENGTH_LONG);

                            isBackButtonEnabled = true;
                            // Cash orders finish with mode "CASH" and no payment ids.
                            NavigationUtils.paymentFinishActivity(getApplication(), "CASH", null, null, null);
                        } else if (bean.getMessage().equalsIgnoreCase("OUT OF STOCK")) {
                            showToast("Some items are out of stock", Toast.LENGTH_LONG);

                            isBackButtonEnabled = true;

                            isBackToCart = true;
                            onBackPressed();
                        } else if (bean.getMessage().equalsIgnoreCase("FAILED")) {
                            showToast("Failed to place order", Toast.LENGTH_LONG);
                            isBackButtonEnabled = true;
                            paymentFailed();
                        } else {
                            Log.i(TAG, "     ==> order Id " + bean);
                            validateCheckout(bean);
                        }
                    }
                } else {
                    showToast("Failed to place order", Toast.LENGTH_LONG);
                    isBackButtonEnabled = true;
                    paymentFailed();
                }
            }
        });
    }

    /**
     * Builds the Razorpay payload from the server's order reply plus the chosen bank or card, and
     * checks it before submission. Any failure deletes the order and opens the failure screen.
     */
    private void validateCheckout(RazorOrderResponseBean res) {

        try {
            JSONObject data = new JSONObject();
            // Razorpay takes the amount in the currency's smallest unit. For example, 250.75
            // becomes 25075. Rounding, rather than truncating, keeps 19.99, whose product is
            // 1998.9999..., at 1999.
            long amount = Math.round(res.getAmount() * 100);
            data.put("amount", amount);
            data.put("currency", currency);
            data.put("order_id", res.getOrderId());

            data.put("email", res.getEmail());
            data.put("contact", res.getContactNo());

            if (currentSelection.equalsIgnoreCase(NET_BANKING)) {
                data.put("method", "netbanking");
                data.put("bank", netBankingBean.getBankCode());
            } else if (currentSelection.equalsIgnoreCase(SAVED_CARD) || currentSelection.equalsIgnoreCase(ADD_CARD)) {
                data.put("method", "card");
                data.put("card[name]", atmCardBean.getCardName());
                data.put("card[number]", atmCardBean.getCardNumber());
                data.put("card[expiry_month]", atmCardBean.getExpiryMonth());
                // The expiry year is passed through ConvertUtils.getLastTowDigitOfYear before
                // sending.
                data.put("card[expiry_year]", ConvertUtils.getLastTowDigitOfYear(atmCardBean.getExpiryYear()));
                data.put("card[cvv]", cvvNumber);
            }

            // Only a successful validation leads to submission. On error, each failed field is
            // logged before the order is deleted.
            razorpay.validateFields(data, new BaseRazorpay.ValidationListener() {
                @Override
                public void onValidationSuccess() {
                    Log.i(TAG, "    ==> validate success");
                    openRazorpayCheckout(res.getOrderId(), data);
                }

                @Override
                public void onValidationError(Map<String, String> map) {
                    Log.e(TAG, "    ==> validate failed");
                    for (Map.Entry<String, String> entry : map.entrySet())
                        Log.e(TAG, "       --> " + entry.getKey() + " : " + entry.getValue());

                    isBackButtonEnabled = true;
                    deleteOrder(res.getOrderId());
                    paymentFailed();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            isBackButtonEnabled = true;
            deleteOrder(res.getOrderId());
            paymentFailed();
        }
    }

    /**
     * Shows the WebView, marks the checkout as cancelable and records the order id, then submits.
     * Success opens the finish screen with the payment ids, and an error or exception deletes the
     * order and opens the failure screen.
     */
    private void openRazorpayCheckout(String orderId, JSONObject data) {
        try {
            showOrHideWebView(true);
            isCancelable = true;
            this.orderId = orderId;
            razorpay.submit(data, new PaymentResultWithDataListener() {
                @Override
                public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
                    Log.i(TAG, "    ==> payment submission success : " + razorpayPaymentId);
                    Log.i(TAG, "    ==> payment data : " + paymentData.getData());
                    Log.i(TAG, "        ==> paymentId: " + paymentData.getPaymentId());
                    Log.i(TAG, "        ==> orderId: " + paymentData.getOrderId());
                    Log.i(TAG, "        ==> signature: " + paymentData.getSignature());

                    // The finish screen opens after a 1000 ms delay, and the back flags are reset
                    // at that same moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the order id, payment id and signature taken from the
                            // PaymentData.
                            NavigationUtils.paymentFinishActivity(getApplication(), NET_BANKING, paymentData.getOrderId(), paymentData.getPaymentId(), paymentData.getSignature());
                            isBackButtonEnabled = true;
                            isCancelable = false;
                        }
                    }, 1000);
                }

                @Override
                public void onPaymentError(int errorCode, String errorMessage, PaymentData paymentData) {
                    Log.e(TAG, " payment submission error : " + errorMessage);

                    deleteOrder(orderId);
                    isBackButtonEnabled = true;
                    isCancelable = false;
                    paymentFailed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            deleteOrder(orderId);
            isBackButtonEnabled = true;
            isCancelable = false;
            paymentFailed();
        }
    }

    /**
     * Requests deletion of the order with an empty observer; the result is not used.
     */
    private void deleteOrder(String orderId) {
        cartViewModel.deleteOrderByRazorOrderId(orderId).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {

            }
        });
    }

    /**
     * Every failure path lands here and opens the finish screen with null order, payment and
     * signature values.
     */
    private void paymentFailed() {
        NavigationUtils.paymentFinishActivity(getApplication(), NET_BANKING, null, null, null);
    }

    /**
     * Reads and normalises the new-card form, clears old errors, and returns false at the first
     * problem, showing its message.
     */
    private boolean validate() {
        addCardName = cardNameEdt.getText().toString().trim();
        addCardNumber = cardNumberEdt.getText().toString().trim();
        addCardNumber = cardNumberEdt.getText().toString().trim();
        addCardCvv = cardCVVEdt.getText().toString().trim();

        // Spaces are stripped, so "1234 5678" becomes "12345678".
        addCardNumber = addCardNumber.replace(" ", "");

        // A CVV that does not parse as an int, such as "12a", is cleared so it fails the empty
        // check below.
        try {
            Integer.parseInt(addCardCvv);
        } catch (Exception e) {
            cardCVVEdt.setText("");
            addCardCvv = "";
        }

        cardNameLayout.setErrorEnabled(false);
        cardNumberLayout.setErrorEnabled(false);
        cardExpiryError.setVisibility(View.GONE);
        cardCVVError.setVisibility(View.GONE);

        if (TextUtils.isEmpty(addCardName)) {
            cardNameLayout.setError("Enter card name");
            cardNameLayout.setErrorEnabled(true);
            cardNameEdt.requestFocus();
            return false;
        }

        // A number that does not parse as a positive long is treated as empty. For example,
        // anything longer than 19 digits overflows and throws, giving "Enter card number".
        try {
            long l = Long.parseLong(addCardNumber);
            if (l <= 0)
                addCardNumber = "";
        } catch (Exception e) {
            addCardNumber = "";
        }

        if (TextUtils.isEmpty(addCardNumber)) {
            cardNumberLayout.setError("Enter card number");
            cardNumberLayout.setErrorEnabled(true);
            cardNumberEdt.requestFocus();
            return false;
        }

        // After the numeric check passes, Razorpay's own card-number check decides validity.
        if (!razorpay.isValidCardNumber(addCardNumber)) {
            cardNumberLayout.setError("Enter valid card number");
            cardNumberLayout.setErrorEnabled(true);
            cardNumberEdt.requestFocus();
            return false;
        }

        // Both expiry values stay zero until the dialogs set them, so an untouched picker fails
        // here.
        if (addCardExpiryMonth <= 0) {
            cardExpiryError.setText("Choose card expiry month");
            cardExpiryError.setVisibility(View.VISIBLE);
            return false;
        }

        if (addCardExpiryYear <= 0) {
            cardExpiryError.setText("Choose card expiry year");
            cardExpiryError.setVisibility(View.VISIBLE);
            return false;
        }

        if (TextUtils.isEmpty(addCardCvv)) {
            cardCVVError.setText("Enter CVV number");
            cardCVVError.setVisibility(View.VISIBLE);
            cardCVVEdt.requestFocus();
            return false;
        }

        // Only 3- or 4-digit CVVs pass: "123" and "1234" are accepted, "12345" is rejected.
        if (addCardCvv.length() < 3 || addCardCvv.length() > 4) {
            cardCVVError.setText("Enter valid CVV number");
            cardCVVError.setVisibility(View.VISIBLE);
            cardCVVEdt.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Both states hide the checkout bar, so after loading ends the user must pick an option again
     * to see it.
     */
    private void showOrHideProgress(boolean isShow) {
        if (isShow) {
            appBarLayout.setVisibility(View.GONE);
            paymentOptionMainContainer.setVisibility(View.GONE);
            checkOutCont.setVisibility(View.GONE);
            paymentLoadingProgress.setVisibility(View.VISIBLE);
        } else {
            paymentLoadingProgress.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.VISIBLE);
            paymentOptionMainContainer.setVisibility(View.VISIBLE);
            checkOutCont.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the Razorpay WebView and the normal option screen. Both directions hide the
     * checkout bar and the progress view stays off.
     */
    private void showOrHideWebView(boolean b) {
        if (b) {
            paymentLoadingProgress.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
            paymentOptionMainContainer.setVisibility(View.GONE);
            checkOutCont.setVisibility(View.GONE);

            razorpayWebView.setVisibility(View.VISIBLE);
        } else {
            razorpayWebView.setVisibility(View.GONE);

            appBarLayout.setVisibility(View.VISIBLE);
            paymentOptionMainContainer.setVisibility(View.VISIBLE);
            checkOutCont.setVisibility(View.GONE);
        }
    }



    /**
     * Clears the static flag set in onCreate.
     */
    @Override
    protected void onDestroy() {
        IS_ACTIVE = false;
        super.onDestroy();
    }

    /**
     * The receiver is registered here and unregistered in onStop, so it is only active while the
     * screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    /**
     * Only a loss of network is acted on, by opening the network alert screen; regaining it is
     * ignored.
     */
    @Override
    public void onNetworkChanged(boolean isNetworkAvailable) {
        if (!isNetworkAvailable) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
