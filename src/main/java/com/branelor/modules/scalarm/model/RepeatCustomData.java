/*
 * Holds a named set of weekdays, one Boolean per day, and lets it travel in a Parcel.
 * writeToParcel writes the name first and then one byte per day from Monday to Sunday. The private
 * Parcel constructor behind CREATOR reads them back in that same order.
 */
package com.branelor.modules.scalarm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RepeatCustomData implements Parcelable
{
	/**
	 * All seven days start as false and name as null, so a new instance selects no day.
	 */
	private Boolean monday = false;
	private Boolean tuesday = false;
	private Boolean wednesday = false;
	private Boolean thursday = false;
	private Boolean friday = false;
	private Boolean saturday = false;
	private Boolean sunday = false;
	private String name;

	public Boolean getFriday()
	{
		return friday;
	}

	public Boolean getMonday()
	{
		return monday;
	}

	public String getName()
	{
		return name;
	}

	public Boolean getSaturday()
	{
		return saturday;
	}

	public Boolean getSunday()
	{
		return sunday;
	}

	public Boolean getThursday()
	{
		return thursday;
	}

	public Boolean getTuesday()
	{
		return tuesday;
	}

	public Boolean getWednesday()
	{
		return wednesday;
	}

	public void setFriday(Boolean friday)
	{
		this.friday = friday;
	}

	public void setMonday(Boolean monday)
	{
		this.monday = monday;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setSaturday(Boolean saturday)
	{
		this.saturday = saturday;
	}

	public void setSunday(Boolean sunday)
	{
		this.sunday = sunday;
	}

	public void setThursday(Boolean thursday)
	{
		this.thursday = thursday;
	}

	public void setTuesday(Boolean tuesday)
	{
		this.tuesday = tuesday;
	}

	public void setWednesday(Boolean wednesday)
	{
		this.wednesday = wednesday;
	}

	public RepeatCustomData()
	{
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(name);
		// Each day byte is 0 for null, 1 for true and 2 for false; a Monday-only selection writes
		// 1 followed by six 2 bytes.
		out.writeByte((byte) (monday == null ? 0 : monday ? 1 : 2));
		out.writeByte((byte) (tuesday == null ? 0 : tuesday ? 1 : 2));
		out.writeByte((byte) (wednesday == null ? 0 : wednesday ? 1 : 2));
		out.writeByte((byte) (thursday == null ? 0 : thursday ? 1 : 2));
		out.writeByte((byte) (friday == null ? 0 : friday ? 1 : 2));
		out.writeByte((byte) (saturday == null ? 0 : saturday ? 1 : 2));
		out.writeByte((byte) (sunday == null ? 0 : sunday ? 1 : 2));
	}

	public static final Creator<RepeatCustomData> CREATOR = new Creator<RepeatCustomData>()
	{
		@Override
		public RepeatCustomData createFromParcel(Parcel in)
		{
			return new RepeatCustomData(in);
		}

		@Override
		public RepeatCustomData[] newArray(int size)
		{
			return new RepeatCustomData[size];
		}
	};

	private RepeatCustomData(Parcel in)
	{
		// Reading must mirror writeToParcel exactly: name, then Monday through Sunday; reordering
		// either side shifts every later day.
		name = in.readString();
		byte tmpTempDayOne = in.readByte();
		// A byte of 0 restores null, 1 restores true, and any other value becomes false.
		monday = tmpTempDayOne == 0 ? null : tmpTempDayOne == 1;
		byte tmpTempDayTwo = in.readByte();
		tuesday = tmpTempDayTwo == 0 ? null : tmpTempDayTwo == 1;
		byte tmpTempDayThree = in.readByte();
		wednesday = tmpTempDayThree == 0 ? null : tmpTempDayThree == 1;
		byte tmpTempDayFour = in.readByte();
		thursday = tmpTempDayFour == 0 ? null : tmpTempDayFour == 1;
		byte tmpTempDayFive = in.readByte();
		friday = tmpTempDayFive == 0 ? null : tmpTempDayFive == 1;
		byte tmpTempDaySix = in.readByte();
		saturday = tmpTempDaySix == 0 ? null : tmpTempDaySix == 1;
		byte tmpTempDaySeven = in.readByte();
		sunday = tmpTempDaySeven == 0 ? null : tmpTempDaySeven == 1;
	}
}
