/*
 * Holds a demand report for one price model: one DemandOverviewItem for full time and one each for
 * Saturday half-peak, peak, half-peak and non-peak.
 */
package com.selrorex.ems.http.dto;

import com.selrorex.ems.model.DemandOverviewItem;

public class ReportDemandDTO {
    public String priceModelName;

    public DemandOverviewItem fullTime;

    public DemandOverviewItem saturdayHalfPeak;

    public DemandOverviewItem peak;

    public DemandOverviewItem halfPeak;

    public DemandOverviewItem nonPeak;
}
