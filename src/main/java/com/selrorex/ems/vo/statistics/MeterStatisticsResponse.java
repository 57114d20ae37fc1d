/*
 * Carries a status, an Err, a device id, a stats type and a list of MeterStatisticsInfo, and moves
 * them through a Parcel or Java serialization. writeToParcel and the Parcel constructor use one
 * fixed order, with each list element written and rebuilt by MeterStatisticsInfo's own parcel
 * code.
 */
package com.selrorex.ems.vo.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.List;

public class MeterStatisticsResponse implements Serializable, Parcelable {
	private static final long serialVersionUID = -8841453122731879959L;
	
	private String status;
	private Err err;
	private String dev_id;
	private String stats_type;
	/**
	 * Has no initial value, so it stays null until set or read from a parcel; a null list is
	 * parcelled as a null marker and read back as null.
	 */
	private List<MeterStatisticsInfo> meter_statistics_list;
	

	public static final Parcelable.Creator<MeterStatisticsResponse> CREATOR = new Parcelable.Creator<MeterStatisticsResponse>() {
		public MeterStatisticsResponse createFromParcel(Parcel in) {
			return new MeterStatisticsResponse(in);
		}

		public MeterStatisticsResponse[] newArray(int size) {
			return new MeterStatisticsResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeParcelable(err, flags);
		dest.writeString(dev_id);
		dest.writeString(stats_type);
		dest.writeTypedList(meter_statistics_list);
	}

	/**
	 * Only this protected constructor is declared, so code outside the package and its subclasses
	 * gets instances through CREATOR.
	 */
	protected MeterStatisticsResponse(Parcel in) {
		status = in.readString();
		err = in.readParcelable(Err.class.getClassLoader());
		dev_id = in.readString();
		stats_type = in.readString();
		meter_statistics_list = in.createTypedArrayList(MeterStatisticsInfo.CREATOR);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Err getErr() {
		return err;
	}

	public void setErr(Err err) {
		this.err = err;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getStats_type() {
		return stats_type;
	}

	public void setStats_type(String stats_type) {
		this.stats_type = stats_type;
	}

	public List<MeterStatisticsInfo> getMeter_statistics_list() {
		return meter_statistics_list;
	}

	public void setMeter_statistics_list(
			List<MeterStatisticsInfo> meter_statistics_list) {
		this.meter_statistics_list = meter_statistics_list;
	}
}
