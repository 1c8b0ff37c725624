package com.dalbenia.rbschool.model;

import java.util.ArrayList;

/** One fee installment on the fee screen: whether it is selected to pay, and its fee items. */
public class FeeGroup {
    public boolean selected;
    public ArrayList<FeeItem> items = new ArrayList<>();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<FeeItem> getItems() {
        return items;
    }
}
