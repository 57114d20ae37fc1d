/*
 * Wraps a single title string; the no-argument constructor leaves it null.
 */
package com.selrorex.ems.model;

public class LightOverviewSpinnerItem {
    private String title;

    public LightOverviewSpinnerItem() {
    }

    public LightOverviewSpinnerItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
