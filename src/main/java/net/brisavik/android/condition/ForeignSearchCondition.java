/*
 * Holds the date, length, room and guest part of a foreign hotel search, and moves it between an
 * Intent, SharedPreferences, a Parcel, a request parameter map and display text. Unset values use
 * sentinels: a null stayDate (saved as 0L) and -1 for each child age. merge, save, load and
 * addToParams all depend on these sentinels. fromIntent and load pass incoming dates through
 * DateUtils.stripTime, and resetStayDateIfPast replaces a missing or past date with today's Tokyo
 * date. copy and clone return independent instances, cloning the Date.
 */
package net.brisavik.android.condition;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import net.brisavik.android.R;
import app.history.ConditionHelper;
import app.search.CalendarUtils;
import dates.DateUtils;

public final class ForeignSearchCondition implements Parcelable, Cloneable {

    /**
     * 宿泊日<br>
     * null の場合は未設定です。
     */
    public Date stayDate = null;

    /** 宿泊数 */
    public int stayCount = 1;

    /** 宿泊室数 */
    public int roomCount = 1;

    /**
     * 大人人数
     * <ul>
     * <li>既定値は 2 です。</li>
     * </ul>
     */
    public int adultNum = 2;

    /**
     * 子供人数
     */
    public int childNum = 0;

    /**
     * 子供1の年齢
     */
    public int child1Age = -1;

    /**
     * 子供2の年齢
     */
    public int child2Age = -1;

    /**
     * 子供3の年齢
     */
    public int child3Age = -1;

    /**
     * Parcelable requires this static CREATOR to rebuild instances that were written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<ForeignSearchCondition> CREATOR =
            new SearchConditionCreator();

    /**
     * The date is read as a Serializable, so a null stayDate comes back as null. The integers must
     * be read in the same order writeToParcel writes them.
     */
    ForeignSearchCondition(Parcel in) {
        this.stayDate = (Date) in.readSerializable();
        this.stayCount = in.readInt();
        this.roomCount = in.readInt();
        this.adultNum = in.readInt();
        this.childNum = in.readInt();
        this.child1Age = in.readInt();
        this.child2Age = in.readInt();
        this.child3Age = in.readInt();
    }

    public ForeignSearchCondition() {
    }

    /**
     * Builds the adult label, the formatted adult count, a space, the child label and the
     * formatted child count. Then comes " x " when single is true, or a line break when it is
     * false, followed by the room count formatted with number_sign_prefix. For example, 2 adults,
     * 1 child and 1 room in single mode puts all three counts on one line.
     */
    private static String formatGuestSummary(final Resources res, final int adult,
            final int child, final int room, final boolean single) {
        final String format = res.getString(R.string.format_people_count);

        final StringBuilder sb = new StringBuilder();
        sb.append(res.getString(R.string.label_guest_count_adult)).append(
                String.format(format, adult)).append(' ')
                .append(res.getString(R.string.label_guest_count_child))
                .append(String.format(format, child));
        if (!single) {
            sb.append('\n');
        } else {
            sb.append(" x ");
        }
        sb.append(String.format(res.getString(R.string.number_sign_prefix), room));

        return sb.toString();

    }

    /**
     * A null date shows the "unset" label. Otherwise the date is formatted from the year, month
     * and day format strings. The nights text is appended only when count is non-zero. In
     * multi-line mode the date and the nights sit on separate lines.
     */
    private static String formatStayDate(final Resources res, final boolean single,
            final Date date, final int count) {
        // 21 is only an initial capacity, and longer labels still fit.
        final StringBuilder sb = new StringBuilder(21);
        if (date == null) {
            sb.append(res.getString(R.string.stay_date_unsetted_label));
            if (single) {
                sb.append(' ');
            }
        } else {
            // With a count of 0 no nights text follows, so the trailing format_delimiter_date is
            // left off the date.
            if (count == 0) {
                sb.append(new SimpleDateFormat(res.getString(R.string.format_date_yyyy)
                        + res.getString(R.string.format_delimiter_year_month)
                        + res.getString(R.string.format_date_MMdd)).format(date));
            } else {
                sb.append(new SimpleDateFormat(res.getString(R.string.format_date_yyyy)
                        + res.getString(R.string.format_delimiter_year_month)
                        + res.getString(R.string.format_date_MMdd)
                        + res.getString(R.string.format_delimiter_date)).format(date));
            }
        }
        // In multi-line mode a line break comes before the nights text and a space comes after it.
        // In single mode only the unset label gets a trailing space.
        if (!single) {
            sb.append('\n');
        }
        if (count != 0) {
            sb.append(String.format(res.getString(R.string.format_stay_days_and_nights), count));
        }
        if (!single) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Starts from a baseline with no date, 1 night, 1 room and 1 adult, not the field default of 2
     * adults. Each extra found then overrides its field. Returns null when no extra was usable.
     */
    public static ForeignSearchCondition fromIntent(final Intent intent) {
        final ForeignSearchCondition newCond = new ForeignSearchCondition();
        boolean valid = false;

        newCond.stayDate = null;
        newCond.stayCount = 1;
        newCond.roomCount = 1;
        newCond.adultNum = 1;

        // Accepts either a Date or a "yyyyMMdd" string. A string that fails to parse leaves the
        // date null and does not count as a supplied value.
        Serializable value = intent.getSerializableExtra("f_stay_date");
        if (value instanceof Date) {
            newCond.stayDate = DateUtils.stripTime((Date) value);
            valid = true;
        } else if (value instanceof String) {
            try {
                newCond.stayDate = DateUtils.stripTime(new SimpleDateFormat("yyyyMMdd", Locale
                        .getDefault()).parse((String) value));
                valid = true;
            } catch (ParseException ignore) {
            }
        }
        // Parsing value.toString() accepts both an Integer and a numeric String extra. Any other
        // text throws NumberFormatException out of this method.
        value = intent.getSerializableExtra("f_stay_count");
        if (value != null) {
            newCond.stayCount = Integer.parseInt(value.toString());
            valid = true;
        }
        value = intent.getSerializableExtra("f_room_count");
        if (value != null) {
            newCond.roomCount = Integer.parseInt(value.toString());
            valid = true;
        }
        value = intent.getSerializableExtra("f_adult_num");
        if (value != null) {
            newCond.adultNum = Integer.parseInt(value.toString());
            valid = true;
        }
        value = intent.getSerializableExtra("f_child_num");
        if (value != null) {
            newCond.childNum = Integer.parseInt(value.toString());
            valid = true;
        }
        value = intent.getSerializableExtra("f_child1_age");
        if (value != null) {
            newCond.child1Age = Integer.parseInt(value.toString());
            valid = true;
        }
        value = intent.getSerializableExtra("f_child2_age");
        if (value != null) {
            newCond.child2Age = Integer.parseInt(value.toString());
            valid = true;
        }
        value = intent.getSerializableExtra("f_child3_age");
        if (value != null) {
            newCond.child3Age = Integer.parseInt(value.toString());
            valid = true;
        }

        if (valid) {
            return newCond;
        } else {
            return null;
        }
    }

    /**
     * Formats this instance's own date and night count through formatStayDate.
     */
    public String getStayDateText(final Resources res, final boolean single) {
        return formatStayDate(res, single, this.stayDate, this.stayCount);
    }

    /**
     * A null date is stored as 0L, which load reads back as null. The editor is not committed
     * here.
     */
    public void save(final SharedPreferences.Editor editor) {
        if (this.stayDate == null) {
            editor.putLong("f_stay_date", 0L);
        } else {
            editor.putLong("f_stay_date", this.stayDate.getTime());
        }
        editor.putInt("f_stay_count", this.stayCount);
        editor.putInt("f_room_count", this.roomCount);
        editor.putInt("f_adult_num", this.adultNum);
        editor.putInt("f_child_num", this.childNum);
        editor.putInt("f_child1_age", this.child1Age);
        editor.putInt("f_child2_age", this.child2Age);
        editor.putInt("f_child3_age", this.child3Age);
    }

    /**
     * Each integer falls back to the current field value when its key is missing. A stored date is
     * passed through DateUtils.stripTime on the way in.
     */
    public void load(final SharedPreferences pref) {
        final long stayDate = pref.getLong("f_stay_date", 0L);
        if (stayDate == 0L) {
            this.stayDate = null;
        } else {
            this.stayDate = DateUtils.stripTime(new Date(stayDate));
        }
        this.stayCount = pref.getInt("f_stay_count", this.stayCount);
        this.roomCount = pref.getInt("f_room_count", this.roomCount);
        this.adultNum = pref.getInt("f_adult_num", this.adultNum);
        this.childNum = pref.getInt("f_child_num", this.childNum);
        this.child1Age = pref.getInt("f_child1_age", this.child1Age);
        this.child2Age = pref.getInt("f_child2_age", this.child2Age);
        this.child3Age = pref.getInt("f_child3_age", this.child3Age);
    }

    /**
     * Writes stay_date and stay_count through the ConditionHelper methods, then builds room_group
     * from the room count, the adult count and the three child ages.
     */
    public void addToParams(final LinkedHashMap<String, String> params) {
        final Calendar cal = CalendarUtils.getTokyoCalendar();
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);
        DateUtils.stripTime(cal.getTime());

        ConditionHelper.putDateParam(params, "stay_date", stayDate);
        ConditionHelper.putPositiveInt(params, "stay_count", stayCount);

        final StringBuilder roomList = new StringBuilder();

        // Writes one identical group per room, separated by commas. Each group is the adult count
        // followed by three two-digit ages, with an age of -1 written as "99". For example, 2
        // rooms, 2 adults, child1Age 5 and the other ages -1 give "2059999,2059999".
        for (int i = 0; i < this.roomCount; i++) {

            if (!TextUtils.isEmpty(roomList.toString())) {
                roomList.append(',');
            }

            // The adult count is not padded, so a value of 10 or more adds extra digits to the
            // group.
            roomList.append(String.valueOf(this.adultNum));
            if (this.child1Age == -1) {
                roomList.append("99");
            } else {
                roomList.append(String.format("%1$02d", this.child1Age));
            }
            if (this.child2Age == -1) {
                roomList.append("99");
            } else {
                roomList.append(String.format("%1$02d", this.child2Age));
            }
            if (this.child3Age == -1) {
                roomList.append("99");
            } else {
                roomList.append(String.format("%1$02d", this.child3Age));
            }

        }
        ConditionHelper.putStringOrRemove(params, "room_group", roomList.toString());
    }

    /**
     * Copies only values that are set in other: a non-null date, counts above 0 and ages above -1.
     * A childNum of 0 never overwrites, while an age of 0 does. Passing null does nothing.
     */
    public void merge(final ForeignSearchCondition other) {
        if (other != null) {
            if (other.stayDate != null) {
                this.stayDate = other.stayDate;
            }
            if (other.stayCount > 0) {
                this.stayCount = other.stayCount;
            }
            if (other.roomCount > 0) {
                this.roomCount = other.roomCount;
            }
            if (other.adultNum > 0) {
                this.adultNum = other.adultNum;
            }
            if (other.childNum > 0) {
                this.childNum = other.childNum;
            }
            if (other.child1Age > -1) {
                this.child1Age = other.child1Age;
            }
            if (other.child2Age > -1) {
                this.child2Age = other.child2Age;
            }
            if (other.child3Age > -1) {
                this.child3Age = other.child3Age;
            }
        }
    }

    /**
     * True when no date has been chosen, which is the same null sentinel that save stores as 0L.
     */
    public boolean isStayDateUnset() {
        return this.stayDate == null;
    }

    /**
     * Formats this instance's own adult, child and room counts through formatGuestSummary.
     */
    public String getGuestText(final Resources res, final boolean single) {
        return formatGuestSummary(res, this.adultNum, this.childNum, this.roomCount, single);
    }

    /**
     * The Date is cloned because Date is mutable, so changing the copy's date cannot alter this
     * instance.
     */
    public ForeignSearchCondition copy() {
        final ForeignSearchCondition copy = new ForeignSearchCondition();
        if (this.stayDate == null) {
            copy.stayDate = null;
        } else {
            copy.stayDate = (Date) this.stayDate.clone();
        }
        copy.stayCount = this.stayCount;
        copy.roomCount = this.roomCount;
        copy.adultNum = this.adultNum;
        copy.childNum = this.childNum;
        copy.child1Age = this.child1Age;
        copy.child2Age = this.child2Age;
        copy.child3Age = this.child3Age;
        return copy;
    }

    /**
     * Compares against today's Tokyo date after stripTime. A date equal to today is kept because
     * before is strict. Whenever the date is replaced, the night count is also reset to 1.
     */
    public void resetStayDateIfPast() {
        final Date today = DateUtils.stripTime(CalendarUtils.getTokyoCalendar().getTime());
        if (this.stayDate == null || this.stayDate.before(today)) {
            this.stayDate = today;
            this.stayCount = 1;
        }
    }

    /**
     * Delegates to copy, so the Date is cloned and no CloneNotSupportedException can arise.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Returns 0 because the parcel holds a serialized Date and integers, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(this.stayDate);
        out.writeInt(this.stayCount);
        out.writeInt(this.roomCount);
        out.writeInt(this.adultNum);
        out.writeInt(this.childNum);
        out.writeInt(this.child1Age);
        out.writeInt(this.child2Age);
        out.writeInt(this.child3Age);
    }
}
