package com.sollelix.www.honglonglong.datamodel;

/**
 * Credit summary: the limit, the amount under review, the amount borrowed and the amount paid back.
 */
public class CreditInfo {
    public double credit;
    public double loan_review;
    public double loan;
    public double repay;
}
