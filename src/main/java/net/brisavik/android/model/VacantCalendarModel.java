/*
 * Holds one day of a vacancy calendar: the date, room stock, point-up rate, regular and current
 * rate strings, an exclude-from-display flag and a login URL, and is Parcelable for passing
 * between Android components. Day-of-month and day-of-week are not stored; each call derives them
 * from the date through a calendar from CalendarUtils.getTokyoCalendar.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

import app.search.CalendarUtils;

public class VacantCalendarModel implements Parcelable{
    
    /** 日付 */
    private Date date;
    
    /** 空室数 */
    private int stock;

    /** ポイントアップ率 */
    private int pointUp;
    
    /** 通常料金　*/
    private String originalRate;

    /** カレンダー日付操作用インスタンス */
    private Calendar getCalendarInstance() {
        // A new calendar is built on every call, so derived values always follow the current date;
        // date must be set first, since Calendar.setTime dereferences it.
        Calendar calendar = CalendarUtils.getTokyoCalendar();
        calendar.setTime(date);
        return calendar;
    }
    
	public VacantCalendarModel() {
		super();
	}
	
	/**
     * Parcel内のオブジェクトから作成するコンストラクタ.
     *
     * @param source Parcelオブジェクト
     */
	private VacantCalendarModel(Parcel source) {
		// Reads the seven fields in the same order writeToParcel writes them, with the date
		// carried as a Serializable; only CREATOR calls this private constructor.
		date = (Date)source.readSerializable();
		stock = source.readInt();
		pointUp = source.readInt();
		originalRate = source.readString();
	    rate = source.readString();
	    excludeDate = source.readInt();
	    loginUrl = source.readString();
	}

	/** 料金　*/
	private String rate;
	
	/** 表示対象外日フラグ */
	private int excludeDate;
	
	private String loginUrl;
	
	/**
	 * 日にちを取得する.
	 * @return 日にち数（例：1,2,3,...,30,31）
	 */
	public int getDayNumber() {
	    return getCalendarInstance().get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 曜日を取得する.
	 * @return 曜日（例：1 ～ 7）
	 */
	public int getDayOfWeek() {
	    // Uses the Calendar constants, so 1 is Sunday and 7 is Saturday.
	    return getCalendarInstance().get(Calendar.DAY_OF_WEEK);
	}

	public Date getDate() {
		return date;
	}

	public int getExcludeDate() {
		return excludeDate;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getOriginalRate() {
		return originalRate;
	}

	public int getPointUp() {
		return pointUp;
	}

	public String getRate() {
		return rate;
	}

	public int getStock() {
		return stock;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setExcludeDate(int excludeDate) {
		this.excludeDate = excludeDate;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public void setOriginalRate(String originalRate) {
		this.originalRate = originalRate;
	}

	public void setPointUp(int pointUp) {
		this.pointUp = pointUp;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(date);
		dest.writeInt(stock);
		dest.writeInt(pointUp);
		dest.writeString(originalRate);
	    dest.writeString(rate);
	    dest.writeInt(excludeDate);
	    dest.writeString(loginUrl);
	}

	/**
	 * Android rebuilds instances through this creator and the private Parcel constructor.
	 */
	public static final Parcelable.Creator<VacantCalendarModel> CREATOR = new Parcelable.Creator<VacantCalendarModel>() {

        @Override
        public VacantCalendarModel createFromParcel(final Parcel source) {
            return new VacantCalendarModel(source);
        }

        @Override
        public VacantCalendarModel[] newArray(final int size) {
            return new VacantCalendarModel[size];
        }
    };
}
