/*
 * Three double totals for one month. They are separate fields, and nothing here computes one from
 * the others or keeps them consistent.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class BillMonth implements Serializable {

    private double countForzen;
    private double countEarn;
    private double countExpense;

    public double getCountForzen() {
        return countForzen;
    }

    public void setCountForzen(double countForzen) {
        this.countForzen = countForzen;
    }

    public double getCountEarn() {
        return countEarn;
    }

    public void setCountEarn(double countEarn) {
        this.countEarn = countEarn;
    }

    public double getCountExpense() {
        return countExpense;
    }

    public void setCountExpense(double countExpense) {
        this.countExpense = countExpense;
    }
}
