/*
 * Carries one fee of an installment as plain public fields with read-only getters; nothing here
 * computes or checks a value, so amounts stay exactly as received.
 */
package com.dalbenia.rbschool.model;

/** A fee of an installment, as the school service sends it; PaidAmount is the amount to pay. */
public class FeeItem {
    public int FeeAccountID;
    /**
     * FineAmount and PaidAmount are text, not numbers: any sum or comparison needs parsing first,
     * and a blank or null value is passed on unchanged.
     */
    public String FineAmount;
    public int PaymentTypeID;
    public int AssignFeeTypeID;
    public int FeeInstallmentID;
    public String PaidAmount;
    public String FeeType;
    public String InstallmentName;

    public int getFeeAccountId() {
        return FeeAccountID;
    }

    public String getFineAmount() {
        return FineAmount;
    }

    public int getPaymentTypeId() {
        return PaymentTypeID;
    }

    public int getAssignFeeTypeId() {
        return AssignFeeTypeID;
    }

    public int getFeeInstallmentId() {
        return FeeInstallmentID;
    }

    public String getPaidAmount() {
        return PaidAmount;
    }

    public String getFeeType() {
        return FeeType;
    }

    public String getInstallmentName() {
        return InstallmentName;
    }
}
