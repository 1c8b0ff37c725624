package com.dalbenia.rbschool.model;

/**
 * The fee payment being prepared on the fee screen: it exists from the moment the screen starts
 * until the screen is destroyed.
 */
public class PaymentSession {
    private static PaymentSession current;

    /** The payment being prepared, or null when no fee screen is open. */
    public static PaymentSession getCurrent() {
        return current;
    }

    public static void begin() {
        current = new PaymentSession();
    }

    public static void end() {
        current = null;
    }
}
