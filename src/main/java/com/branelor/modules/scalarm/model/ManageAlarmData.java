/*
 * Carries the settings of one alarm between components as a Parcelable bean. The setters and
 * getters only store and return fields. writeToParcel and the private Parcel constructor used by
 * CREATOR must handle the fields in exactly the same order, and they encode each Boolean as one
 * byte so that null survives the trip.
 */
package com.branelor.modules.scalarm.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ManageAlarmData implements Parcelable
{
	private Uri ringtoneUri;
	private long timeMillis;
	/**
	 * These Boolean fields start as null; the parcel code keeps null, true and false as three
	 * separate states.
	 */
	private Boolean vibrateEnabled;
	private Boolean deleteAfter;
	private Boolean enabled;
	/**
	 * Unlike the other Boolean fields, active starts as false rather than null, so a new instance
	 * reports inactive.
	 */
	private Boolean active = false;
	private String label;
	private String days;
	private String repeatState;
	private long id;
	private int hour;
	private int minute;
	private int firstDay;
	private long alarmTimeMillis;

	public void setRepeatState(String repeatState) {this.repeatState = repeatState;}

	public void setRingtoneUri(Uri ringtoneUri)
	{
		this.ringtoneUri = ringtoneUri;
	}

	public void setAlarmTimeMillis(long alarmTimeMillis)
	{
		this.alarmTimeMillis = alarmTimeMillis;
	}

	public void setVibrateEnabled(Boolean vibrateEnabled)
	{
		this.vibrateEnabled = vibrateEnabled;
	}

	public ManageAlarmData()
	{
	}

	public Boolean getActive()
	{
		return active;
	}

	public long getTimeMillis()
	{
		return timeMillis;
	}

	public Boolean getDeleteAfter()
	{
		return deleteAfter;
	}

	public int getFirstDay()
	{
		return firstDay;
	}

	public int getHour() {return hour;}

	public long getId() {return id;}

	public String getLabel()
	{
		return label;
	}

	public int getMinute()
	{
		return minute;
	}

	public String getDays() {return days;}

	public String getRepeatState() {return repeatState;}

	public Uri getRingtoneUri()
	{
		return ringtoneUri;
	}

	public long getAlarmTimeMillis()
	{
		return alarmTimeMillis;
	}

	public Boolean getVibrateEnabled()
	{
		return vibrateEnabled;
	}

	public Boolean getEnabled()
	{
		return enabled;
	}

	public void setActive(Boolean active)
	{
		this.active = active;
	}

	public void setTimeMillis(long timeMillis)
	{
		this.timeMillis = timeMillis;
	}

	public void setDeleteAfter(Boolean deleteAfter)
	{
		this.deleteAfter = deleteAfter;
	}

	public void setFirstDay(int firstDay)
	{
		this.firstDay = firstDay;
	}

	public void setHour(int hour) {this.hour = hour;}

	public void setId(long id) {this.id = id;}

	public void setEnabled(Boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setMinute(int minute)
	{
		this.minute = minute;
	}

	public void setDays(String days) {this.days = days;}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so the contents flag is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The field order here is the wire format: adding, removing or moving a field must change
		// the Parcel constructor the same way, or every later field is read from the wrong bytes.
		out.writeParcelable(ringtoneUri, flags);
		out.writeLong(timeMillis);
		// Boolean encoding: null becomes 0, true 1 and false 2; for example vibrateEnabled = false
		// is written as byte 2.
		out.writeByte((byte) (vibrateEnabled == null ? 0 : vibrateEnabled ? 1 : 2));
		out.writeByte((byte) (deleteAfter == null ? 0 : deleteAfter ? 1 : 2));
		out.writeByte((byte) (enabled == null ? 0 : enabled ? 1 : 2));
		out.writeByte((byte) (active == null ? 0 : active ? 1 : 2));
		out.writeString(label);
		out.writeString(days);
		out.writeString(repeatState);
		out.writeLong(id);
		out.writeInt(hour);
		out.writeInt(minute);
		out.writeInt(firstDay);
		out.writeLong(alarmTimeMillis);
	}

	public static final Creator<ManageAlarmData> CREATOR = new Creator<ManageAlarmData>()
	{
		@Override
		public ManageAlarmData createFromParcel(Parcel in)
		{
			return new ManageAlarmData(in);
		}

		@Override
		public ManageAlarmData[] newArray(int size)
		{
			return new ManageAlarmData[size];
		}
	};

	private ManageAlarmData(Parcel in)
	{
		// Uri's class loader is passed so the parcelled Uri can be rebuilt when it is read.
		ringtoneUri = in.readParcelable(Uri.class.getClassLoader());
		timeMillis = in.readLong();
		byte tmpTempIsVibrate = in.readByte();
		// Decoding maps 0 to null and 1 to true; any other byte, including 2, yields false.
		vibrateEnabled = tmpTempIsVibrate == 0 ? null : tmpTempIsVibrate == 1;
		byte tmpTempIsDeleteAfter = in.readByte();
		deleteAfter = tmpTempIsDeleteAfter == 0 ? null : tmpTempIsDeleteAfter == 1;
		byte tmpTempIsEnabled = in.readByte();
		enabled = tmpTempIsEnabled == 0 ? null : tmpTempIsEnabled == 1;
		byte tmpTempIsChecked = in.readByte();
		active = tmpTempIsChecked == 0 ? null : tmpTempIsChecked == 1;
		label = in.readString();
		days = in.readString();
		repeatState = in.readString();
		id = in.readLong();
		hour = in.readInt();
		minute = in.readInt();
		firstDay = in.readInt();
		alarmTimeMillis = in.readLong();
	}
}
