/*
 * Pairs a toolbar icon type with a title string. Both are fixed at construction with no setters
 * and are not null-checked, so either can be null.
 */
package com.selrorex.ems.data.dto;

import com.selrorex.ems.util.Constants;

public class MainUIDto {

    private Constants.ToolBarIconType mToolBarIconType = null;
    private String mTitle = null;

    public MainUIDto(Constants.ToolBarIconType type, String title) {
        mToolBarIconType = type;
        mTitle = title;
    }

    public Constants.ToolBarIconType getIconType() {
        return mToolBarIconType;
    }

    public String getTitle() {
        return mTitle;
    }

}
