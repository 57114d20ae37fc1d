/*
 * Plain holder for one meter's or circuit's electricity use: a statistic type, a burden label,
 * daily, weekly and monthly kWh totals, and the names of the devices counted. It is created only
 * through newInstance, because the constructor is private.
 */
package com.selrorex.ems.vo.area;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * 一般電表或回路用電量
 * 
 */
public class AreakWhResponse {

	private String stats_type;
	private String burden;
	private double kWh_daily = 0;
	private double kWh_weekly = 0;
	private double kWh_monthly = 0;
	/**
	 * Starts as an empty mutable list, so callers can add names without a null check. The setter
	 * replaces it with the caller's list.
	 */
	private List<String> dev_name_list = Lists.newArrayList();

	private AreakWhResponse() {
		super();
	}

	public String getStats_type() {
		return stats_type;
	}

	public void setStats_type(String stats_type) {
		this.stats_type = stats_type;
	}

	public String getBurden() {
		return burden;
	}

	public void setBurden(String burden) {
		this.burden = burden;
	}

	public double getkWh_daily() {
		return kWh_daily;
	}

	public void setkWh_daily(double kWh_daily) {
		this.kWh_daily = kWh_daily;
	}

	public double getkWh_weekly() {
		return kWh_weekly;
	}

	public void setkWh_weekly(double kWh_weekly) {
		this.kWh_weekly = kWh_weekly;
	}

	public double getkWh_monthly() {
		return kWh_monthly;
	}

	public void setkWh_monthly(double kWh_monthly) {
		this.kWh_monthly = kWh_monthly;
	}

	public List<String> getDev_name_list() {
		return dev_name_list;
	}

	public void setDev_name_list(List<String> dev_name_list) {
		this.dev_name_list = dev_name_list;
	}

	public static final AreakWhResponse newInstance() {
		return new AreakWhResponse();
	}

}
