/*
 * Describes one device: its identifiers, category and type, a manufacturer code, an enable status,
 * three flags, and eight statistic lists. The lists cover general, daily, weekly and monthly
 * periods, each kept for both Statistic and MeterStatisticsInfo entries. Several constructors fill
 * different subsets of fields, and every list a constructor does not set starts as an empty
 * mutable list from its field initializer. The Parcel constructor and writeToParcel move all
 * seventeen fields in one fixed order, with the three booleans carried as single bytes. The lists
 * are written with writeTypedList, so each element type must supply the CREATOR that the reading
 * side passes in.
 */
package com.selrorex.ems.vo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.selrorex.ems.vo.statistics.MeterStatisticsInfo;
import com.selrorex.ems.vo.statistics.Statistic;

import java.io.Serializable;
import java.util.List;

/**
 * Purpose : 設備資訊
 * 
 *
 */
public class DeviceInfo implements Serializable, Parcelable {

	private static final long serialVersionUID = -6729864117537648968L;

	// Field
	private String dev_id;
	private String dev_name;
	private String dev_category;
	private String dev_ext_type;
	private boolean has_sub_dev;
	private String manu_code;
	private String enable_status;
	private boolean chart;
	private boolean open;
	/**
	 * Each list field starts empty here. A constructor or setter that passes in a list replaces it
	 * by reference, and the Parcel constructor replaces it with the list it reads, which is null
	 * when a null list was written.
	 */
	private List<Statistic> statistic_list = Lists.newArrayList();
	private List<Statistic> daily_statistic_list = Lists.newArrayList();
	private List<Statistic> weekly_statistic_list = Lists.newArrayList();
	private List<Statistic> monthly_statistic_list = Lists.newArrayList();
	private List<MeterStatisticsInfo> meter_statistics_list = Lists.newArrayList();
	private List<MeterStatisticsInfo> daily_meter_statistics_list = Lists.newArrayList();
	private List<MeterStatisticsInfo> weekly_meter_statistics_list = Lists.newArrayList();
	private List<MeterStatisticsInfo> monthly_meter_statistics_list = Lists.newArrayList();

	/**
	 * Reads in exactly the order writeToParcel writes, so moving or inserting one read shifts
	 * every later field. A boolean comes back true for any nonzero byte.
	 */
	protected DeviceInfo(Parcel in) {
		dev_id = in.readString();
		dev_name = in.readString();
		dev_category = in.readString();
		dev_ext_type = in.readString();
		has_sub_dev = in.readByte() != 0;
		manu_code = in.readString();
		enable_status = in.readString();
		chart = in.readByte() != 0;
		open = in.readByte() != 0;
		// Each typed list is rebuilt with its own element type's CREATOR, so the Statistic and
		// MeterStatisticsInfo reads cannot be swapped.
		statistic_list = in.createTypedArrayList(Statistic.CREATOR);
		daily_statistic_list = in.createTypedArrayList(Statistic.CREATOR);
		weekly_statistic_list = in.createTypedArrayList(Statistic.CREATOR);
		monthly_statistic_list = in.createTypedArrayList(Statistic.CREATOR);
		meter_statistics_list = in.createTypedArrayList(MeterStatisticsInfo.CREATOR);
		daily_meter_statistics_list = in.createTypedArrayList(MeterStatisticsInfo.CREATOR);
		weekly_meter_statistics_list = in.createTypedArrayList(MeterStatisticsInfo.CREATOR);
		monthly_meter_statistics_list = in.createTypedArrayList(MeterStatisticsInfo.CREATOR);
	}

	public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
		@Override
		public DeviceInfo createFromParcel(Parcel in) {
			return new DeviceInfo(in);
		}

		@Override
		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};

	/**
	 * Called only by newInstance. It leaves all strings null, the flags false and the lists empty.
	 */
	private DeviceInfo() {
		super();
	}

	/**
	 * 仿真用建構子
	 * @param category
	 */
	public DeviceInfo(String category){
		// Fixed test identifiers and names are filled in, and only the category comes from the
		// caller. has_sub_dev, manu_code, enable_status and the flags keep their defaults.
		this.dev_id = "CAMERATEST";
		this.dev_name = "CAMERA";
		this.dev_ext_type = "";
		this.dev_category = category;
		this.dev_name = "南仔溝礫間站";

	}

	/**
	 * Sets the seven descriptive fields, while chart and open stay false and all eight lists stay
	 * empty.
	 */
	public DeviceInfo(String dev_id, String dev_name, String dev_category,
					  String dev_ext_type, boolean has_sub_dev,
					  String manu_code, String enable_status) {
		super();
		this.dev_id = dev_id;
		this.dev_name = dev_name;
		this.dev_category = dev_category;
		this.dev_ext_type = dev_ext_type;
		this.has_sub_dev = has_sub_dev;
		this.manu_code = manu_code;
		this.enable_status = enable_status;
	}

	/**
	 * Only the general meter list is set, stored as given without copying, and every other field
	 * keeps its default.
	 */
	public DeviceInfo(List<MeterStatisticsInfo> meter_statistics_list) {
		super();
		this.meter_statistics_list = meter_statistics_list;
	}

	/**
	 * Sets the chart flag and the general Statistic list, stored as given, while the other seven
	 * lists stay empty.
	 */
	public DeviceInfo(boolean chart, List<Statistic> statistic_list) {
		super();
		this.chart = chart;
		this.statistic_list = statistic_list;
	}
	
	/* Getter/ Setter */
	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getDev_name() {
		return dev_name;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public String getDev_category() {
		return dev_category;
	}

	public void setDev_category(String dev_category) {
		this.dev_category = dev_category;
	}

	public String getDev_ext_type() {
		return dev_ext_type;
	}

	public void setDev_ext_type(String dev_ext_type) {
		this.dev_ext_type = dev_ext_type;
	}

	public boolean isHas_sub_dev() {
		return has_sub_dev;
	}

	public void setHas_sub_dev(boolean has_sub_dev) {
		this.has_sub_dev = has_sub_dev;
	}

	public String getManu_code() {
		return manu_code;
	}

	public void setManu_code(String manu_code) {
		this.manu_code = manu_code;
	}

	public String getEnable_status() {
		return enable_status;
	}

	public void setEnable_status(String enable_status) {
		this.enable_status = enable_status;
	}

	public boolean isChart() {
		return chart;
	}

	public void setChart(boolean chart) {
		this.chart = chart;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
	
	public List<Statistic> getStatistic_list() {
		return statistic_list;
	}

	public void setStatistic_list(List<Statistic> statistic_list) {
		this.statistic_list = statistic_list;
	}

	public List<Statistic> getDaily_statistic_list() {
		return daily_statistic_list;
	}

	public void setDaily_statistic_list(List<Statistic> daily_statistic_list) {
		this.daily_statistic_list = daily_statistic_list;
	}

	public List<Statistic> getWeekly_statistic_list() {
		return weekly_statistic_list;
	}

	public void setWeekly_statistic_list(List<Statistic> weekly_statistic_list) {
		this.weekly_statistic_list = weekly_statistic_list;
	}

	public List<Statistic> getMonthly_statistic_list() {
		return monthly_statistic_list;
	}

	public void setMonthly_statistic_list(List<Statistic> monthly_statistic_list) {
		this.monthly_statistic_list = monthly_statistic_list;
	}

	public List<MeterStatisticsInfo> getMeter_statistics_list() {
		return meter_statistics_list;
	}

	public void setMeter_statistics_list(
			List<MeterStatisticsInfo> meter_statistics_list) {
		this.meter_statistics_list = meter_statistics_list;
	}

	public List<MeterStatisticsInfo> getDaily_meter_statistics_list() {
		return daily_meter_statistics_list;
	}

	public void setDaily_meter_statistics_list(List<MeterStatisticsInfo> daily_meter_statistics_list) {
		this.daily_meter_statistics_list = daily_meter_statistics_list;
	}

	public List<MeterStatisticsInfo> getWeekly_meter_statistics_list() {
		return weekly_meter_statistics_list;
	}

	public void setWeekly_meter_statistics_list(List<MeterStatisticsInfo> weekly_meter_statistics_list) {
		this.weekly_meter_statistics_list = weekly_meter_statistics_list;
	}

	public List<MeterStatisticsInfo> getMonthly_meter_statistics_list() {
		return monthly_meter_statistics_list;
	}

	public void setMonthly_meter_statistics_list(List<MeterStatisticsInfo> monthly_meter_statistics_list) {
		this.monthly_meter_statistics_list = monthly_meter_statistics_list;
	}
	
	/**
	 * Factory for a blank instance built through the private constructor.
	 */
	public static DeviceInfo newInstance() {
		return new DeviceInfo();
	}

	/**
	 * Writes fields in the order the Parcel constructor reads them, with each boolean written as a
	 * byte of 1 or 0. Any new field must be added at the same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(dev_id);
		parcel.writeString(dev_name);
		parcel.writeString(dev_category);
		parcel.writeString(dev_ext_type);
		parcel.writeByte((byte) (has_sub_dev ? 1 : 0));
		parcel.writeString(manu_code);
		parcel.writeString(enable_status);
		parcel.writeByte((byte) (chart ? 1 : 0));
		parcel.writeByte((byte) (open ? 1 : 0));
		parcel.writeTypedList(statistic_list);
		parcel.writeTypedList(daily_statistic_list);
		parcel.writeTypedList(weekly_statistic_list);
		parcel.writeTypedList(monthly_statistic_list);
		parcel.writeTypedList(meter_statistics_list);
		parcel.writeTypedList(daily_meter_statistics_list);
		parcel.writeTypedList(weekly_meter_statistics_list);
		parcel.writeTypedList(monthly_meter_statistics_list);
	}

	/**
	 * Returning 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Prints every list through its own toString, so the output grows with the number of statistic
	 * entries.
	 */
	@Override
	public String toString() {
		return "DeviceInfo{" +
				"dev_id='" + dev_id + '\'' +
				", dev_name='" + dev_name + '\'' +
				", dev_category='" + dev_category + '\'' +
				", dev_ext_type='" + dev_ext_type + '\'' +
				", has_sub_dev=" + has_sub_dev +
				", manu_code='" + manu_code + '\'' +
				", enable_status='" + enable_status + '\'' +
				", chart=" + chart +
				", open=" + open +
				", statistic_list=" + statistic_list +
				", daily_statistic_list=" + daily_statistic_list +
				", weekly_statistic_list=" + weekly_statistic_list +
				", monthly_statistic_list=" + monthly_statistic_list +
				", meter_statistics_list=" + meter_statistics_list +
				", daily_meter_statistics_list=" + daily_meter_statistics_list +
				", weekly_meter_statistics_list=" + weekly_meter_statistics_list +
				", monthly_meter_statistics_list=" + monthly_meter_statistics_list +
				'}';
	}

	/**
	 * Exposes the serialization version constant to callers outside the class.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
