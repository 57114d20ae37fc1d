/*
 * Holds one result pairing an int score with a text description.
 */
package com.selrorex.ems.http.dto;

public class RuleRmsResultData {
    public int score;
    public String description;
}
