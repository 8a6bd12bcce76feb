/*
 * Shows one product, passed in the launching intent, with its names, prices, ratings, image pager
 * and description, and lets the user pick a quantity, add it to the cart and attach a special
 * request. showDetails fills the fixed fields and then starts two asynchronous loads: the
 * cart-existence check (processItemExistence → processItemForSale → checkAlreadyOrdered →
 * processSpecialRequest) and loadDescription. Both loads share the refresh spinner through the
 * flags read in showProgress. The isAlreadyOrdered flag decides whether the button adds to the
 * cart or opens it, whether quantity changes are written to the cart, and whether special-request
 * edits are saved after a one-second debounce. A connectivity receiver is registered from onStart
 * to onStop.
 */
package com.alsavio.gtct.views.ui;

import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.rd.PageIndicatorView;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.CartQtyBean;
import com.alsavio.gtct.beans.DescriptionBean;
import com.alsavio.gtct.beans.ImagesBean;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.views.adapter.ItemImagesAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductDescActivity extends AppCompatActivity
        implements QuantityDialog.OnQtyFRClickListener, ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = ProductDescActivity.class.getSimpleName();
    /**
     * Debounce delay in milliseconds between the last special-request keystroke and the cart
     * update.
     */
    private static final long DELAY_COUNT = 1000L;

    /**
     * Read from the intent's "PRODUCT" extra; almost every method reads it for ids, names, prices,
     * stock and images.
     */
    private ProductBean productBean;
    /**
     * Quantity label as shown in qtyTxt; ConvertUtils.getQtyFromSelectedQty turns it into a number
     * for stock checks. It is set from the first entry of qtyNames, from the stored cart quantity,
     * or from the quantity dialog.
     */
    private String selectedQty;
    /**
     * True once the cart holds this product id with the current offer flag. It switches the button
     * to "go to cart", makes quantity changes update the cart and enables saving of special
     * requests.
     */
    private boolean isAlreadyOrdered;
    /**
     * From the "IS_OFFER" extra; it selects offer names and amounts, and it is passed with the id
     * to every cart lookup.
     */
    private boolean isOffer;
    private boolean isCustomQty;
    private String currencySymbol;
    /**
     * Pending-work flags for the two loads that share the refresh spinner; each starts true and is
     * cleared while its load runs, so showProgress can tell whether the other load is still in
     * flight.
     */
    private boolean isQtyChecked = true, isDescriptionLoaded = true;

    // view model
    private ProductViewModel productViewModel;
    private CartViewModel cartViewModel;
    private CommonViewModel commonViewModel;

    // components
    private SwipeRefreshLayout refreshLayout;
    private TextView brandName, ratings, purchasedCount, productName, regionalProductName, price, dummyPrice,
            offerRate, qtyTxt, descTxt, reviewRating, reviewPurchaseCount, errorTxt;
    private LinearLayout qtyContainer, descContainer;
    private ProgressBar qtyProgress, specialRequestProgress;
    private ViewPager2 imagePager;
    private PageIndicatorView imageIndicator;
    private EditText specialRequestEdt;
    private Button addToCartBtn;
    /**
     * Attached only while the item is in the cart, and detached around any programmatic setText so
     * that loading stored text does not trigger an update.
     */
    private TextWatcher specialRequestWatcher;

    /**
     * The adapter is built once around this list, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<ImagesBean> imageList;
    private ItemImagesAdapter imageAdapter;
    private ViewPager2.OnPageChangeCallback onPageChangeCallback;

    /**
     * Quantity choices built from the minimum reporting quantity and stock; null or empty means
     * the product is treated as not for sale.
     */
    List<String> qtyNames;
    private SessionManager session;

    /**
     * Holds the pending debounced special-request update, cancelled and recreated on each edit.
     */
    private Timer timer;

    // app bar components
    private TextView cartCountTxt, messageCountText;

    private ConnectivityReceiver receiver;

    /**
     * The receiver is created with this activity as its listener so onNetworkChanged receives
     * connectivity changes.
     */
    public ProductDescActivity() {
        receiver = new ConnectivityReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_desc);

        // Both extras are read only when "PRODUCT" is present; IS_OFFER defaults to false when
        // missing.
        if (getIntent().getExtras() != null && getIntent().hasExtra("PRODUCT")) {
            productBean = getIntent().getExtras().getParcelable("PRODUCT");
            isOffer = getIntent().getExtras().getBoolean("IS_OFFER");
        }

        // Must run before showDetails, because it looks up the views and view models that
        // showDetails and its loads use.
        initComponents();

        // A pull-to-refresh reloads only the description and images, not the cart state.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDescription();
            }
        });

        qtyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the minimum reporting quantity, stock and current selection; the
                // chosen value comes back through quantityChanged.
                QuantityDialog.getInstance(productBean.getMinimumReportingQty(), productBean.getStock(),
                                selectedQty, isCustomQty)
                        .show(getSupportFragmentManager(), "Quantity");
            }
        });

        addToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!session.isLoggedIn())
                    NavigationUtils.loginActivity(getApplication(), true);
                else {
                    // Once the item is in the cart, the same button opens the cart instead of
                    // inserting again.
                    if (isAlreadyOrdered)
                        NavigationUtils.cartActivity(getApplication());
                    else {
                        // Detached so no debounced update fires while the insert is pending;
                        // processSpecialRequest reattaches it when the insert succeeds.
                        specialRequestEdt.removeTextChangedListener(specialRequestWatcher);

                        CartItemBean itemBean = new CartItemBean();
                        itemBean.setItemId(productBean.getId());
                        // The offer name is used only when this is an offer and the offer name is
                        // not empty; otherwise the regular name is used, matching the title and
                        // showDetails.
                        itemBean.setItemName(isOffer && !TextUtils.isEmpty(productBean.getOfferName()) ? productBean.getOfferName() :
                                productBean.getName());
                        itemBean.setRegionalItemName(isOffer && !TextUtils.isEmpty(productBean.getRegionalOfferName())
                                ? productBean.getRegionalOfferName() : productBean.getRegionalItemName());
                        itemBean.setItemBrand(productBean.getBrandName());
                        // The image choice follows the product's isOfferImage flag, not the
                        // IS_OFFER extra.
                        itemBean.setImagePath(productBean.isOfferImage() ? productBean.getOfferImageUrl() :
                                productBean.getImageUrl());
                        itemBean.setStock(productBean.getStock());
                        itemBean.setMinReportingQty(productBean.getMinimumReportingQty());
                        itemBean.setQuantity(selectedQty);
                        // The struck-through rate mirrors the screen: for an offer the sales rate
                        // is the crossed-out price, otherwise the dummy price is.
                        itemBean.setDummyRate(isOffer ? productBean.getSalesRate() : productBean.getDummyPrice());
                        if (isOffer) itemBean.setOffer(true);
                        itemBean.setSalesRate(productBean.getSalesRate());
                        itemBean.setDiscountPercentage(productBean.getOfferDiscountPercentage());
                        // For example, an offer with sales rate 100 and offer amount 80 is stored
                        // with dummy rate 100, sales rate 100 and total 80.
                        itemBean.setTotalAmount(isOffer ? productBean.getOfferAmount() : productBean.getSalesRate());
                        itemBean.setCustomQty(isCustomQty);
                        // Text typed before the first insert travels with the new cart row; an
                        // empty field stores "".
                        itemBean.setSpecialRequest(TextUtils.isEmpty(specialRequestEdt.getText()) ? "" :
                                specialRequestEdt.getText().toString().trim());

                        cartViewModel.insertItemToCart(itemBean).observe(ProductDescActivity.this, new Observer<String>() {
                            @Override
                            public void onChanged(String status) {
                                // "SUCCESS" and "ALREADY EXIST" are both treated as the item now
                                // being in the cart; "FAILED", null or any other status shows the
                                // same error toast.
                                if (status != null && (status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("ALREADY EXIST"))) {
                                    showToast(getResources().getString(R.string.added_to_caret), Toast.LENGTH_LONG);
                                    isAlreadyOrdered = true;
                                    isAddToCart(false);
                                    // Loads the stored request back into the field and attaches
                                    // the watcher, now that the item exists.
                                    processSpecialRequest();
                                } else if (status != null && status.equalsIgnoreCase("FAILED")) {
                                    showToast(getResources().getString(R.string.oops_went_wrong), Toast.LENGTH_LONG);
                                } else {
                                    showToast(getResources().getString(R.string.oops_went_wrong), Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                }
            }
        });

        // Created before showDetails so that processSpecialRequest, reached from the asynchronous
        // loads, has a watcher to attach.
        specialRequestWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Cancelling the previous timer means only the last edit within DELAY_COUNT is
                // sent; typing "a" then "ab" within a second sends only "ab", one second after the
                // second keystroke.
                if (timer != null)
                    timer.cancel();

                // Captured now so the timer thread sends the text as it was at this keystroke.
                String req = charSequence.toString();
                if (isAlreadyOrdered) {
                    specialRequestProgress.setVisibility(View.VISIBLE);

                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The update carries only id, offer flag and text, which is enough to
                            // identify the cart row and change its request.
                            CartItemBean itemBean = new CartItemBean();
                            itemBean.setItemId(productBean.getId());
                            itemBean.setOffer(isOffer);
                            itemBean.setSpecialRequest(req);
                            cartViewModel.updateSpecialRequest(itemBean);

                            // TimerTask runs on the timer's own thread, so the progress view is
                            // hidden back on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    specialRequestProgress.setVisibility(View.GONE);
                                }
                            });
                        }
                    },  DELAY_COUNT);
                } else {
                    // Not in the cart: the watcher removes itself so later typing only edits the
                    // field, and the text is sent with the insert instead.
                    specialRequestEdt.removeTextChangedListener(specialRequestWatcher);
                    specialRequestProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        showDetails();
    }

    private void showToast(String msg, int duration) {
        Toast.makeText(getApplicationContext(), msg, duration).show();
    }

    @Override
    public void quantityChanged(String qty, boolean isCustomQty) {
        // The quantity row is disabled and dimmed while the new choice is checked, so a second
        // change cannot overlap it.
        qtyProgress.setVisibility(View.VISIBLE);
        qtyContainer.setEnabled(false);
        qtyContainer.setAlpha(0.4f);

        // For example, with stock 2 and a chosen quantity worth 3, the error shows for two seconds
        // and the previous selection stays.
        if (productBean.getStock() < ConvertUtils.getQtyFromSelectedQty(qty)) {
            errorTxt.setText(getResources().getString(R.string.out_of_stock_error));
            errorTxt.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    errorTxt.setVisibility(View.GONE);
                }
            }, 2000);
            qtyProgress.setVisibility(View.GONE);
            qtyContainer.setEnabled(true);
            qtyContainer.setAlpha(1f);
        } else {
            errorTxt.setText("");
            errorTxt.setVisibility(View.GONE);
            // The cart row is updated only if it exists; otherwise the choice is just kept locally
            // and used by the next add-to-cart.
            cartViewModel.getItemCount(productBean.getId(), isOffer).observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer count) {
                    if (count != null && count > 0) {
                        cartViewModel.updateQuantity(productBean.getId(), qty, isCustomQty, isOffer);
                        // A row found here means the item is in the cart even if the flag was not
                        // yet set, so the button switches to "go to cart".
                        if (!isAlreadyOrdered) {
                            isAlreadyOrdered = true;
                            isAddToCart(false);
                        }
                    }
                    // The field is assigned through the outer instance because the parameter
                    // isCustomQty hides it.
                    selectedQty = qty;
                    ProductDescActivity.this.isCustomQty = isCustomQty;
                    ProductDescActivity.this.qtyTxt.setText(qty);
                    qtyProgress.setVisibility(View.GONE);
                    qtyContainer.setEnabled(true);
                    qtyContainer.setAlpha(1f);
                }
            });
        }
    }

    /**
     * Each view model is fetched only if not already held, then the session supplies the currency
     * symbol used by every price label.
     */
    private void initComponents() {
        if (productViewModel == null)
            productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);

        if (cartViewModel == null)
            cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);

        if (commonViewModel == null)
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);

        session = SessionManager.getInstance(getApplication());
        currencySymbol = session.getCurrencySymbol();

        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title uses the same offer-or-regular name rule as the item name, wrapped in a
        // small-text HTML tag.
        setTitle(Html.fromHtml("<small>" + ((isOffer && !TextUtils.isEmpty(productBean.getOfferName()))
                ? productBean.getOfferName() : productBean.getName()) + "</small>"));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refreshLayout = findViewById(R.id.productDescRefresh);
        brandName = findViewById(R.id.productDescBrand);
        ratings = findViewById(R.id.productDescRating);
        purchasedCount = findViewById(R.id.productDescPurchasedCount);
        productName = findViewById(R.id.productDescName);
        regionalProductName = findViewById(R.id.productDescRegionalName);
        price = findViewById(R.id.productDescPrice);
        dummyPrice = findViewById(R.id.productDescDummyPrice);
        offerRate = findViewById(R.id.productDescOffRate);
        qtyContainer = findViewById(R.id.productDescQtyCont);
        qtyTxt = findViewById(R.id.productDescQtyTxt);
        qtyProgress = findViewById(R.id.productDescQtyProgress);
        errorTxt = findViewById(R.id.productDescErrorTxt);
        imagePager = findViewById(R.id.productDescViewPager);
        imageIndicator = findViewById(R.id.productDescViewPagerIndicator);
        addToCartBtn = findViewById(R.id.productDescAddToCartBtn);
        specialRequestEdt = findViewById(R.id.productDescSpecialRequestEdit);
        specialRequestProgress = findViewById(R.id.productDescSpecialRequestProgress);
        descContainer = findViewById(R.id.productDescDescriptionCont);
        descTxt = findViewById(R.id.productDescTxt);
        reviewRating = findViewById(R.id.productDescReviewRating);
        reviewPurchaseCount = findViewById(R.id.productDescReviewPurchasedCount);

        // Adds strike-through to the crossed-out price while keeping the view's other paint flags.
        dummyPrice.setPaintFlags(dummyPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        imageList = new ArrayList<>();

        Log.i(TAG, "    ==> item minimunRQty : " + productBean.getMinimumReportingQty());
        Log.i(TAG, "    ==> item stock       : " + productBean.getStock());

        showCartBadge();
    }

    /**
     * Rebuilds the image list as the product's main image followed by any description images, and
     * shows or hides the description block.
     */
    private void loadDescription() {
        // load description
        Log.i(TAG, "===> itemId : " + productBean.getId());
        // Cleared before showProgress so the spinner stays on until this load's observer sets it
        // back.
        isDescriptionLoaded = false;
        showProgress(true);
        productViewModel.getProductDescription(productBean.getId()).observe(this, new Observer<DescriptionBean>() {
            @Override
            public void onChanged(DescriptionBean descriptionBean) {
                isDescriptionLoaded = true;
                showProgress(false);

                ImagesBean mainImage = new ImagesBean();
                mainImage.setImagePath(productBean.getImageUrl());
                mainImage.setImageCreatedAt(productBean.getImageCreatedAt());
                // Clearing first stops repeated refreshes from stacking duplicate images.
                imageList.clear();
                imageList.add(mainImage);

                if (descriptionBean != null) {
                    descContainer.setVisibility(View.VISIBLE);
                    descTxt.setText(descriptionBean.getDescription());
                    if (descriptionBean.getImageList() != null && descriptionBean.getImageList().size() > 0)
                        imageList.addAll(descriptionBean.getImageList());
                } else
                    descContainer.setVisibility(View.GONE);

                processViewPager();
            }
        });
    }

    /**
     * Fills the fields that come straight from productBean, sets up the pager, then starts the
     * cart check and the description load, which finish asynchronously in either order.
     */
    private void showDetails() {
        brandName.setText(productBean.getBrandName());
        ratings.setText(String.valueOf(productBean.getRating()));
        purchasedCount.setText(productBean.getPurchaseCount() + " ratings");
        productName.setText(isOffer && !TextUtils.isEmpty(productBean.getOfferName()) ? productBean.getOfferName() :
                productBean.getName());
        regionalProductName.setText(isOffer && !TextUtils.isEmpty(productBean.getRegionalOfferName()) ?
                productBean.getRegionalOfferName() : productBean.getRegionalItemName());
        // The regional name row stays visible if either regional name is set, even when the one
        // chosen for display is empty.
        if (!TextUtils.isEmpty(productBean.getRegionalOfferName()) ||
                !TextUtils.isEmpty(productBean.getRegionalItemName()))
            regionalProductName.setVisibility(View.VISIBLE);
        else
            regionalProductName.setVisibility(View.GONE);

        // Starts the pager with only the main image so something shows before the description
        // arrives.
        ImagesBean mainImage = new ImagesBean();
        mainImage.setImagePath(productBean.isOfferImage() ? productBean.getOfferImageUrl() : productBean.getImageUrl());
        mainImage.setImageCreatedAt(productBean.isOfferImage() ?
                productBean.getOfferImageCreatedAt() : productBean.getImageCreatedAt());
        imageList.clear();
        imageList.add(mainImage);
        processViewPager();

        // Keeps the page indicator in step with swipes; the callback is unregistered in
        // onBackPressed.
        onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "        ==> page selected " + position);
                imageIndicator.setSelection(position);
            }
        };

        imagePager.registerOnPageChangeCallback(onPageChangeCallback);

        // For example, with an offer amount 80 and sales rate 100, the price shows the symbol with
        // 80 and the crossed-out label the symbol with 100.
        price.setText(currencySymbol + (isOffer ? productBean.getOfferAmount() : productBean.getSalesRate()));
        dummyPrice.setText(currencySymbol + (isOffer ? productBean.getSalesRate() : productBean.getDummyPrice()));

        // The discount label follows the product's own isOffer flag rather than the IS_OFFER
        // extra.
        if (productBean.isOffer())
            offerRate.setText(productBean.getOfferDiscountPercentage() + "% off");

        reviewRating.setText(String.valueOf(productBean.getRating()));
        reviewPurchaseCount.setText(productBean.getPurchaseCount() + " customer ratings");
        processItemExistence();
        // load description
        loadDescription();
    }

    /**
     * The indicator count is reset to the list size each time; the adapter is created on first use
     * and only notified afterwards.
     */
    private void processViewPager() {
        imageIndicator.setCount(imageList.size());
        if (imageAdapter == null) {
            imageAdapter = new ItemImagesAdapter(getApplication(), imageList);
            imagePager.setAdapter(imageAdapter);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the cart view model whether the product's unit is valid; only "SUCCESS" leads on to
     * building quantities, any other status just ends this load's part of the spinner.
     */
    private void processItemExistence() {
        isQtyChecked = false;
        showProgress(true);
        cartViewModel.checkUnitAlreadyExist(productBean.getId(),
                productBean.getMinimumReportingQty(), isOffer).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                if (status != null && status.equalsIgnoreCase("SUCCESS")) {
                    // The choices depend on the minimum reporting quantity and the stock.
                    qtyNames = ConvertUtils.createQtyList(productBean.getMinimumReportingQty(), productBean.getStock());
                    Log.i(TAG, "    ==> qtyNames : " + qtyNames.size());
                    processItemForSale();
                } else {
                    isQtyChecked = true;
                    showProgress(false);
                }
            }
        });
    }

    /**
     * Marks the quantity check done, then either locks the quantity row and button with an
     * explanation or enables them and looks up the cart.
     */
    private void processItemForSale() {
        isQtyChecked = true;
        showProgress(false);

        boolean isForSale = qtyNames != null && qtyNames.size() > 0;
        boolean isStockAvailable = false;
        if (isForSale)
            isStockAvailable = ConvertUtils.crossCheckQtyAndStock(productBean.getMinimumReportingQty(),
                    productBean.getStock());

        // Not for sale takes precedence over out of stock in the message; the button is shown but
        // disabled, with the "add to cart" look.
        if (!isForSale || !isStockAvailable) {
            isAlreadyOrdered = false;
            isAddToCart(true);
            if (!isForSale) errorTxt.setText(getResources().getString(R.string.not_for_sale_error));
            else errorTxt.setText(getResources().getString(R.string.out_of_stock_error));
            errorTxt.setVisibility(View.VISIBLE);
            qtyContainer.setEnabled(false);
            qtyContainer.setAlpha(0.4f);
            addToCartBtn.setEnabled(false);
            addToCartBtn.setAlpha(0.4f);
            addToCartBtn.setVisibility(View.VISIBLE);
        } else {
            errorTxt.setVisibility(View.GONE);
            qtyContainer.setEnabled(true);
            qtyContainer.setAlpha(1f);
            addToCartBtn.setEnabled(true);
            addToCartBtn.setAlpha(1f);
            // Cart state is looked up only for a product that can be bought.
            checkAlreadyOrdered();
        }

    }

    /**
     * Also runs from onResume, which follows onCreate, so it runs at start and again whenever the
     * user returns, for example after editing the cart.
     */
    private void checkAlreadyOrdered() {
        cartViewModel.getItemCount(productBean.getId(), isOffer).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                if (count != null && count > 0) {
                    isAlreadyOrdered = true;
                    isAddToCart(false);
                    // Restores the stored quantity and custom flag from the cart row, then warns
                    // if that quantity now exceeds stock.
                    cartViewModel.getItemQty(productBean.getId(), isOffer).observe(ProductDescActivity.this,
                            new Observer<CartQtyBean>() {
                        @Override
                        public void onChanged(CartQtyBean cartQtyBean) {
                            selectedQty = cartQtyBean.getQuantity();
                            isCustomQty = cartQtyBean.isCustomQty();
                            qtyTxt.setText(cartQtyBean.getQuantity());
                            // This local variable hides the field, so the field is read through
                            // the outer instance.
                            double selectedQty = ConvertUtils.getQtyFromSelectedQty(ProductDescActivity.this.selectedQty);
                            if (productBean.getStock() < selectedQty) {
                                errorTxt.setText("Requested quantity not available! reduce quantity");
                                errorTxt.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    isAlreadyOrdered = false;
                    isAddToCart(true);
                    if (qtyNames != null && qtyNames.size() > 0) {
                        // With no cart row the first choice in qtyNames becomes the default
                        // selection.
                        selectedQty = qtyNames.get(0);
                        qtyTxt.setText(selectedQty);
                    }
                }
                Log.i(TAG, "    ==> is already ordered : " + isAlreadyOrdered);
                addToCartBtn.setVisibility(View.VISIBLE);
                // Runs in both branches so the special-request field matches the cart state just
                // found.
                processSpecialRequest();
            }
        });
    }

    private void processSpecialRequest() {

        // Can be reached from observers, so it checks that the view has been looked up.
        if (specialRequestEdt == null) return;

        if (isAlreadyOrdered) {
            // Removing before setText keeps the loaded text from triggering an update, and
            // removing before adding again at the end avoids attaching the same watcher twice.
            specialRequestEdt.removeTextChangedListener(specialRequestWatcher);
            specialRequestProgress.setVisibility(View.GONE);

            cartViewModel.getSpecialRequest(productBean.getId(), isOffer).observe(this, new Observer<String>() {
                @Override
                public void onChanged(String specialRequest) {
                    if (specialRequest != null)
                        specialRequestEdt.setText(specialRequest);
                    else
                        specialRequestEdt.setText("");
                    specialRequestEdt.addTextChangedListener(specialRequestWatcher);
                    specialRequestEdt.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Out of the cart: the field is emptied and hidden, and no watcher stays attached.
            specialRequestEdt.removeTextChangedListener(specialRequestWatcher);
            specialRequestEdt.setText("");
            specialRequestEdt.setVisibility(View.GONE);
            specialRequestProgress.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the "add to cart" background and label; false shows "go to cart".
     */
    private void isAddToCart(boolean isAddToCart) {
        if (isAddToCart) {
            addToCartBtn.setBackground(getResources().getDrawable(R.drawable.add_button_ripple));
            addToCartBtn.setText(R.string.add_to_cart);
        } else {
            addToCartBtn.setBackground(getResources().getDrawable(R.drawable.go_to_cart_button_ripple));
            addToCartBtn.setText(R.string.go_to_cart);
        }
    }

    /**
     * Turns the spinner off only when both loads have finished. Otherwise it turns it on if the
     * description flag is set, or if show is requested while the quantity flag is set. For
     * example, with the description done and the quantity check pending, showProgress(false) skips
     * the first branch, and the second branch sets refreshing to true.
     */
    private void showProgress(boolean show) {

        if (!show && isQtyChecked && isDescriptionLoaded)
            refreshLayout.setRefreshing(false);

        else if ((show && isQtyChecked) || isDescriptionLoaded)
            refreshLayout.setRefreshing(true);
    }

    private void showCartBadge() {
        // Observes the counts only for a logged-in user and only once both badge views exist, so
        // it does its work when called from onCreateOptionsMenu.
        if (SessionManager.getInstance(getApplication()).isLoggedIn() && commonViewModel != null &&
                cartCountTxt != null && messageCountText != null) {

            commonViewModel.getCartCount().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    // A null or zero count hides the badge instead of showing 0.
                    if (integer != null && integer > 0) {
                        cartCountTxt.setText(String.valueOf(integer));
                        cartCountTxt.setVisibility(View.VISIBLE);
                    } else
                        cartCountTxt.setVisibility(View.GONE);
                }
            });

            commonViewModel.getMessageCount().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer count) {
                    if (count != null && count > 0) {
                        messageCountText.setText(String.valueOf(count));
                        messageCountText.setVisibility(View.VISIBLE);
                    } else
                        messageCountText.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cartViewModel != null)
            checkAlreadyOrdered();
    }

    @Override
    public void onBackPressed() {
        // Unregisters the page callback registered in showDetails before leaving.
        if (imagePager != null && onPageChangeCallback != null)
            imagePager.unregisterOnPageChangeCallback(onPageChangeCallback);
        super.onBackPressed();
    }

    // menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_item, menu);

        // chat menu
        MenuItem chatMenuItem =  menu.findItem(R.id.actionChat);
        // Both items use custom action views; their badge text views are looked up inside them.
        View menuChatView = chatMenuItem.getActionView();

        // cart menu
        MenuItem cartMenuItem =  menu.findItem(R.id.actionCart);
        View menuCartView = cartMenuItem.getActionView();

        messageCountText = menuChatView.findViewById(R.id.messageCountBadge);
        cartCountTxt = menuCartView.findViewById(R.id.cartCountBadge);

        showCartBadge();

        // A menu item with a custom action view does not deliver its clicks to
        // onOptionsItemSelected on its own, so the click is forwarded.
        menuCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(cartMenuItem);
            }
        });

        menuChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(chatMenuItem);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Chat and cart send users who are not logged in to login first; home behaves like back.
        switch (item.getItemId()) {
            case R.id.actionSearch:
                SearchBottomSheetFragment.getInstance()
                        .show(getSupportFragmentManager(), "SEARCH");
                break;

            case R.id.actionChat:
                if (!session.isLoggedIn())
                    NavigationUtils.loginActivity(getApplication(), true);
                else
                    NavigationUtils.chatActivity(getApplication(), "SHOP_CHAT", session.getLocationId(),
                            session.getLocationName());
                break;

            case R.id.actionCart:
                if (!session.isLoggedIn())
                    NavigationUtils.loginActivity(getApplication(), true);
                else
                    NavigationUtils.cartActivity(getApplication());
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered from onStart and unregistered in onStop, so network changes are heard only
        // while the screen is visible.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a lost connection acts; regaining one is ignored here.
        if (!isConnected)
            NavigationUtils.networkAlertActivity(getApplication());
    }
}
