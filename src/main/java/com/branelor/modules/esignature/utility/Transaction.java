/*
 * Each field is set once in the constructor and only read after that. The Date is stored and
 * returned as the same object, so a caller that changes it also changes the transaction.
 */
package com.branelor.modules.esignature.utility;

import java.util.Date;

/** A transaction: its title, amount and date. */
public class Transaction {
    private final String title;
    private final double amount;
    private final Date date;

    public Transaction(String title, double amount, Date date) {
        this.title = title;
        this.amount = amount;
        this.date = date;
    }

    public String getTitle() { return title; }
    public double getAmount() { return amount; }
    public Date getDate() { return date; }
}
