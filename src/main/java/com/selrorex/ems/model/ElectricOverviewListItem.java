/*
 * One energy category row in a list: an id telling categories apart, a display name, a total, a
 * color value and a selection flag.
 */
package com.selrorex.ems.model;

public class ElectricOverviewListItem {
    private String categoryId;//不同类别，区分标识

    private String categoryName;

    private double total;

    private int color;

    private boolean selected = false;

    public ElectricOverviewListItem(String categoryId, String categoryName, double total) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.total = total;
    }

    public ElectricOverviewListItem() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getColor() {
        return color;
    }

    public double getTotal() {
        return total;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selection is the only field with a setter, so it is the state that can change after
     * construction; it starts false.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
