package com.selrorex.ems.model;

/**
 * One motor diagnostic result: the item name, its score (0-100) and a description.
 */
public class MotorOverviewResultItem {
    /**
     * 诊断项目名称
     */
    private String name;
    /**
     * 诊断分数
     */
    private int score;
    /**
     * 诊断说明
     */
    private String description;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public String getDescription() {
        return description;
    }
}
