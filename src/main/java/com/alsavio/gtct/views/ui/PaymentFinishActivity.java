/*
 * Shows the outcome of checkout based on the intent extras PAYMENT_METHOD and RAZOR_ORDER_ID. A
 * cash order, or an online order that has an order id, clears the cart and shows success. An
 * online order without an order id shows failure and leaves the cart intact. For an online order
 * with an id, the payment is also checked through CartViewModel.validatePayment, and back is
 * blocked until that reply arrives. Continue and back both lead to the dashboard and then home.
 */
package com.alsavio.gtct.views.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.viewmodels.CartViewModel;

public class PaymentFinishActivity extends AppCompatActivity {

    private static final String TAG = "PaymentFinishActivity";

    /**
     * Defaults to false and becomes true only once the screen reaches a final state: cash,
     * failure, or a received verification reply.
     */
    private boolean isBackPressEnabled;

    private String paymentMethod;
    private String razorOrderId;
    private String razorPaymentId;
    private String razorSignature;

    private CartViewModel cartViewModel;

    private ImageView finishImage;
    private TextView finishStatus;
    private ProgressBar verifyProgress;
    private ImageView paymentVerifyImage;
    private TextView verifyStatus;
    private Button continueBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_finish);

        initComponents();

        // The cash path is decided first, so the razor extras are never read for cash orders.
        if(paymentMethod.equalsIgnoreCase("CASH")) {

            cartViewModel.clearCart();

            finishImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle_success_24dp));
            finishStatus.setText(getResources().getString(R.string.order_placed_success));
            finishImage.setVisibility(View.VISIBLE);
            finishStatus.setVisibility(View.VISIBLE);

            continueBtn.setVisibility(View.VISIBLE);
            isBackPressEnabled = true;

        } else {

            // A missing order id is treated as a failed online order; the cart is not cleared, so
            // its items remain.
            if(razorOrderId == null) {

                finishImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_24dp));
                finishStatus.setText(getResources().getString(R.string.order_placed_failed));
                finishImage.setVisibility(View.VISIBLE);
                finishStatus.setVisibility(View.VISIBLE);

                continueBtn.setVisibility(View.VISIBLE);
                isBackPressEnabled = true;

            } else {

                // The cart is cleared and success is shown before verification returns, so a
                // pending verification still shows the order as placed.
                cartViewModel.clearCart();

                finishImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle_success_24dp));
                finishStatus.setText(getResources().getString(R.string.order_placed_success));
                finishImage.setVisibility(View.VISIBLE);
                finishStatus.setVisibility(View.VISIBLE);

                verifyProgress.setVisibility(View.VISIBLE);
                verifyStatus.setVisibility(View.VISIBLE);

                verifyPayment();
            }

        }

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate();
            }
        });

    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void initComponents() {

        // Without extras, all four values stay null and the screen follows the online-failure
        // path.
        if(getIntent().getExtras() != null) {
            paymentMethod = getIntent().getExtras().getString("PAYMENT_METHOD");

            razorOrderId = getIntent().getExtras().getString("RAZOR_ORDER_ID");
            razorPaymentId = getIntent().getExtras().getString("RAZOR_PAYMENT_ID");
            razorSignature = getIntent().getExtras().getString("RAZOR_SIGNATURE");
        }

        if(cartViewModel == null) {
            cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);
        }

        finishImage = findViewById(R.id.paymentFinishImage);
        finishStatus = findViewById(R.id.paymentFinishStatus);

        verifyProgress = findViewById(R.id.paymentFinishVerifyProgress);
        paymentVerifyImage = findViewById(R.id.paymentFinishVerifyImg);
        verifyStatus = findViewById(R.id.paymentFinishVerifyStatus);
        continueBtn = findViewById(R.id.paymentFinishContinueBtn);
    }

    private void verifyPayment() {

        // Sends the order id, payment id and signature; the reply is observed through LiveData
        // bound to this activity's lifecycle.
        cartViewModel.validatePayment(razorOrderId, razorPaymentId, razorSignature).observe(PaymentFinishActivity.this,
                new Observer<String>() {
                    @Override
                    public void onChanged(String verifyStatusVal) {

                        verifyProgress.setVisibility(View.GONE);

                        // Only a case-insensitive "SUCCESS" shows the verified icon and text; null
                        // or any other reply shows the pending message, not a failure.
                        if(verifyStatusVal != null && verifyStatusVal.equalsIgnoreCase("SUCCESS")) {
                            paymentVerifyImage.setVisibility(View.VISIBLE);
                            verifyStatus.setText(R.string.payment_verify_success);
                        } else {
                            verifyStatus.setText(R.string.payment_verification_pending);
                        }

                        // Continue and back are unlocked whatever the verification reply was.
                        continueBtn.setVisibility(View.VISIBLE);
                        isBackPressEnabled = true;

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back never simply finishes this screen; once unlocked it takes the same route as
        // Continue.
        if(isBackPressEnabled) {
            navigate();
        } else {
            showToast("Please wait...");
        }
    }

    private void navigate() {
        // Opens the dashboard first and then home from the dashboard, and both calls use the
        // application context.
        NavigationUtils.dashboardActivity(getApplication());
        NavigationUtils.homeFromDashboardActivity(getApplication());
    }

}
