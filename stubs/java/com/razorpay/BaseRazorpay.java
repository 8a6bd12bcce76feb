/*
 * Stand-in for the Razorpay custom-UI SDK (com.razorpay.BaseRazorpay), a billing service that
 * can't be had here: the callbacks the app implements. See Razorpay in this folder.
 */
package com.razorpay;

import java.util.Map;

public class BaseRazorpay {
    public interface PaymentMethodsCallback {
        void onPaymentMethodsReceived(String methods);

        void onError(String error);
    }

    public interface ValidationListener {
        void onValidationSuccess();

        void onValidationError(Map<String, String> errors);
    }
}
