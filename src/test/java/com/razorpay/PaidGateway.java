/*
 * Sets Razorpay.gateway either to its unpaid answer or to a handler that reports success at once.
 * That success carries a new payment id and a signature computed over the order id and that
 * payment id.
 */
package com.razorpay;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test only: sets the billing stand-in to answer a payment as paid, signed as the gateway signs it
 * with the secret the replacement server checks.
 */
public final class PaidGateway {
    private PaidGateway() {
    }

    public static void pay(boolean paid) {
        Razorpay.gateway = !paid ? Razorpay.UNPAID : (payment, listener) -> {
            PaymentData data = new PaymentData();
            String orderId = payment.optString("order_id");
            // nanoTime keeps payment ids distinct between calls.
            String paymentId = "pay_" + System.nanoTime();
            data.setOrderId(orderId);
            data.setPaymentId(paymentId);
            // The signed text is the order id, a "|", then the payment id.
            data.setSignature(sign(orderId + "|" + paymentId));
            listener.onPaymentSuccess(paymentId, data);
        };
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Reads the secret from GTCT_RAZORPAY_SECRET, falling back to a fixed local value when
            // the variable is unset.
            String secret = System.getenv().getOrDefault("GTCT_RAZORPAY_SECRET", "local-razorpay-secret");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, so the 32-byte SHA-256 MAC gives 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
