/*
 * Holds two lists of DemandOverviewSpinnerItem, one for main meters and one for sub meters.
 */
package com.selrorex.ems.http.dto;

import com.selrorex.ems.model.DemandOverviewSpinnerItem;

import java.util.List;

public class ReportMeterDTO {
    public List<DemandOverviewSpinnerItem> mainMeters;
    public List<DemandOverviewSpinnerItem> subMeters;
}
