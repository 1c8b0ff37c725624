/*
 * Stand-in for the online payment gateway, a billing service that can't be had here: it takes the
 * charge of a fee payment and answers whether it was paid. No gateway is reached, so no payment is
 * ever made and every charge answers unpaid.
 */
package billing.gateway;

public class PaymentGateway {

    /** Charges the amount for the fees of the academic year; true only when the charge was paid. */
    public static boolean pay(String academicYearId, String fees, String amount, int transport) {
        return false;
    }
}
