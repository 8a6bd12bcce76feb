/*
 * Stand-in for the Razorpay custom-UI SDK (com.razorpay.Razorpay), a billing service that can't be
 * had here. It checks cards and fields as the app needs and lists net-banking banks, but a
 * submitted payment is never made: submit reports it unpaid. Only a test may hand it another
 * gateway.
 */
package com.razorpay;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Razorpay extends BaseRazorpay {
    /** Answers a submitted payment. */
    interface PaymentGateway {
        void submit(JSONObject payment, PaymentResultWithDataListener listener);
    }

    static final PaymentGateway UNPAID = new PaymentGateway() {
        @Override
        public void submit(JSONObject payment, PaymentResultWithDataListener listener) {
            PaymentData data = new PaymentData();
            data.setOrderId(payment.optString("order_id"));
            listener.onPaymentError(0, "Payment was not made", data);
        }
    };

    static PaymentGateway gateway = UNPAID;

    private static final String BANKS = "{\"SBIN\":\"State Bank of India\",\"UTIB\":\"Axis Bank\",\"HDFC\":\"HDFC Bank\","
            + "\"ICIC\":\"ICICI Bank\",\"FDRL\":\"Federal Bank\",\"KKBK\":\"Kotak Mahindra Bank\",\"PUNB_R\":\"Punjab National Bank\"}";

    private WebView webView;

    public Razorpay(Activity activity, String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Razorpay key is empty");
        }
    }

    /**
     * The view is only stored, while the SDK loads its payment pages into it.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void getPaymentMethods(PaymentMethodsCallback callback) {
        // The methods are a fixed list, given at once on the calling thread, while the SDK fetches
        // them from Razorpay's servers.
        callback.onPaymentMethodsReceived("{\"card\":true,\"netbanking\":" + BANKS + "}");
    }

    public String getBankLogoUrl(String bankCode) {
        return "https://bank-logos.example/" + bankCode + ".gif";
    }

    public String getCardNetwork(String cardNumber) {
        String number = cardNumber == null ? "" : cardNumber.replace(" ", "");
        if (number.startsWith("4")) {
            return "visa";
        }
        if (number.matches("5[1-5].*")) {
            return "mastercard";
        }
        if (number.matches("3[47].*")) {
            return "amex";
        }
        if (number.matches("(60|65|81|82|508).*")) {
            return "rupay";
        }
        return "unknown";
    }

    public int getCardNetworkLength(String network) {
        return "amex".equals(network) ? 15 : 16;
    }

    /** The Luhn check of a card number. */
    public boolean isValidCardNumber(String cardNumber) {
        String number = cardNumber == null ? "" : cardNumber.replace(" ", "");
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public void validateFields(JSONObject payment, ValidationListener listener) {
        Map<String, String> errors = new HashMap<>();
        if (payment.optLong("amount") <= 0) {
            errors.put("amount", "Amount must be above 0");
        }
        for (String field : new String[]{"currency", "order_id", "email", "contact", "method"}) {
            if (TextUtils.isEmpty(payment.optString(field))) {
                errors.put(field, field + " is required");
            }
        }
        if ("card".equals(payment.optString("method"))) {
            if (!isValidCardNumber(payment.optString("card[number]"))) {
                errors.put("card[number]", "Invalid card number");
            }
            int month = payment.optInt("card[expiry_month]");
            if (month < 1 || month > 12) {
                errors.put("card[expiry_month]", "Invalid expiry month");
            }
            if (!payment.optString("card[cvv]").matches("\\d{3,4}")) {
                errors.put("card[cvv]", "Invalid CVV");
            }
        } else if ("netbanking".equals(payment.optString("method"))) {
            try {
                if (!new JSONObject(BANKS).has(payment.optString("bank"))) {
                    errors.put("bank", "Unknown bank");
                }
            } catch (JSONException e) {
                errors.put("bank", e.getMessage());
            }
        }
        if (errors.isEmpty()) {
            listener.onValidationSuccess();
        } else {
            listener.onValidationError(errors);
        }
    }

    public void submit(JSONObject payment, PaymentResultWithDataListener listener) {
        gateway.submit(payment, listener);
    }
}
