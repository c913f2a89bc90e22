/*
 * Holds one subsidy rule as serializable data: a key and name, a deduction amount as a double, a
 * percent kept as text, notes, and a selection flag that lives only on this object.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class SubsidyRuleObj implements Serializable {

    /**
     * constantName and deductionPrice share their names with fields of Order, where deductionPrice
     * is a float, so copying it there narrows the value.
     */
    private String constantKey;
    private String constantName;
    private double deductionPrice;
    /**
     * Text, not a number: arithmetic needs a parse first, and Double.parseDouble on a non-numeric
     * string throws NumberFormatException.
     */
    private String discountPercent;
    private String notes;
    /**
     * Starts false; read through getSelected() rather than isSelected(), so reflection-based
     * mapping sees the property as selected.
     */
    private boolean selected;

    public String getConstantKey() {
        return constantKey;
    }

    public void setConstantKey(String constantKey) {
        this.constantKey = constantKey;
    }

    public String getConstantName() {
        return constantName;
    }

    public void setConstantName(String constantName) {
        this.constantName = constantName;
    }

    public double getDeductionPrice() {
        return deductionPrice;
    }

    public void setDeductionPrice(double deductionPrice) {
        this.deductionPrice = deductionPrice;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
