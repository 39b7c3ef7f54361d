/*
 * Wraps a native date-time handle. The no-argument constructor allocates a handle it owns, the
 * two-argument constructor wraps an existing handle with caller-chosen ownership, and release
 * frees the handle only when owned. Each accessor first checks the handle and throws
 * OFDException(4) when it is 0. Most setters then range-check the value and throw OFDException(8)
 * before delegating to CommonJNI.
 */
package com.mivabex.sdk.common;

public class DateTime {
    /**
     * True when release must free the native object; it is cleared before the delete call so a
     * second release cannot free it again.
     */
    public transient boolean swigCMemOwn;
    /**
     * 0 means no native object, either never allocated or already released; every getter and
     * setter tests it first.
     */
    public transient long nativePtr;

    public DateTime(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.nativePtr = cPtr;
    }

    /**
     * Lets callers pass a possibly null DateTime to CommonJNI, with null mapping to handle 0.
     */
    public static long getCPtr(DateTime obj) {
        if (obj == null) {
            return 0L;
        }
        return obj.nativePtr;
    }

    /**
     * Synchronized so that two threads calling release see one consistent ownership flag. The
     * handle is zeroed even when not owned, so a borrowed handle is simply dropped and later calls
     * throw OFDException(4).
     */
    private synchronized void deleteNative() throws OFDException {
        if (this.nativePtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                CommonJNI.delete_DateTime(this.nativePtr);
            }
            this.nativePtr = 0L;
        }
    }

    /**
     * The getters share one pattern: a non-zero handle, or else OFDException(4), then a direct
     * native read.
     */
    public int getDay() throws OFDException {
        if (this.nativePtr != 0) {
            return CommonJNI.DateTime_day_get(this.nativePtr, this);
        }
        throw new OFDException(4);
    }

    public int getHour() throws OFDException {
        if (this.nativePtr != 0) {
            return CommonJNI.DateTime_hour_get(this.nativePtr, this);
        }
        throw new OFDException(4);
    }

    public int getMillisecond() throws OFDException {
        if (this.nativePtr != 0) {
            return CommonJNI.DateTime_milliseconds_get(this.nativePtr, this);
        }
        throw new OFDException(4);
    }

    public int getMinute() throws OFDException {
        if (this.nativePtr != 0) {
            return CommonJNI.DateTime_minute_get(this.nativePtr, this);
        }
        throw new OFDException(4);
    }

    public int getMonth() throws OFDException {
        if (this.nativePtr != 0) {
            return CommonJNI.DateTime_month_get(this.nativePtr, this);
        }
        throw new OFDException(4);
    }

    public int getSecond() throws OFDException {
        if (this.nativePtr != 0) {
            return CommonJNI.DateTime_second_get(this.nativePtr, this);
        }
        throw new OFDException(4);
    }

    public short getUTHourOffset() throws OFDException {
        if (this.nativePtr != 0) {
            return CommonJNI.DateTime_UTHourOffset_get(this.nativePtr, this);
        }
        throw new OFDException(4);
    }

    public int getUTMinuteOffset() throws OFDException {
        if (this.nativePtr != 0) {
            return CommonJNI.DateTime_UTMinuteOffset_get(this.nativePtr, this);
        }
        throw new OFDException(4);
    }

    public int getYear() throws OFDException {
        if (this.nativePtr != 0) {
            return CommonJNI.DateTime_year_get(this.nativePtr, this);
        }
        throw new OFDException(4);
    }

    public void release() throws OFDException {
        deleteNative();
    }

    /**
     * Forwards all nine values without range checks, so setMonth(13) throws OFDException(8) but
     * set with month 13 reaches native code as is.
     */
    public void set(int year, int month, int day, int hour, int minute, int second, int millisecond, short hourOffset, int minuteOffset) throws OFDException {
        if (this.nativePtr != 0) {
            CommonJNI.DateTime_set(this.nativePtr, this, year, month, day, hour, minute, second, millisecond, hourOffset, minuteOffset);
        } else {
            throw new OFDException(4);
        }
    }

    /**
     * The handle check comes before the range check, so a released object given day 40 throws code
     * 4, not 8. Only the range 1 to 31 is checked, so day 31 with month 2 passes here.
     */
    public void setDay(int day) throws OFDException {
        if (this.nativePtr != 0) {
            if (day < 1 || day > 31) {
                throw new OFDException(8);
            }
            CommonJNI.DateTime_day_set(this.nativePtr, this, day);
            return;
        }
        throw new OFDException(4);
    }

    public void setHour(int hour) throws OFDException {
        if (this.nativePtr != 0) {
            if (hour < 0 || hour > 23) {
                throw new OFDException(8);
            }
            CommonJNI.DateTime_hour_set(this.nativePtr, this, hour);
            return;
        }
        throw new OFDException(4);
    }

    /**
     * Accepts 0 to 999, so 1000 throws OFDException(8).
     */
    public void setMillisecond(int millisecond) throws OFDException {
        if (this.nativePtr != 0) {
            if (millisecond < 0 || millisecond > 999) {
                throw new OFDException(8);
            }
            CommonJNI.DateTime_milliseconds_set(this.nativePtr, this, millisecond);
            return;
        }
        throw new OFDException(4);
    }

    public void setMinute(int minute) throws OFDException {
        if (this.nativePtr != 0) {
            if (minute < 0 || minute > 59) {
                throw new OFDException(8);
            }
            CommonJNI.DateTime_minute_set(this.nativePtr, this, minute);
            return;
        }
        throw new OFDException(4);
    }

    public void setMonth(int month) throws OFDException {
        if (this.nativePtr != 0) {
            if (month < 1 || month > 12) {
                throw new OFDException(8);
            }
            CommonJNI.DateTime_month_set(this.nativePtr, this, month);
            return;
        }
        throw new OFDException(4);
    }

    public void setSecond(int second) throws OFDException {
        if (this.nativePtr != 0) {
            if (second < 0 || second > 59) {
                throw new OFDException(8);
            }
            CommonJNI.DateTime_second_set(this.nativePtr, this, second);
            return;
        }
        throw new OFDException(4);
    }

    /**
     * Accepts -12 to 12, so -13 throws OFDException(8).
     */
    public void setUTHourOffset(short hourOffset) throws OFDException {
        if (this.nativePtr != 0) {
            if (hourOffset < -12 || hourOffset > 12) {
                throw new OFDException(8);
            }
            CommonJNI.DateTime_UTHourOffset_set(this.nativePtr, this, hourOffset);
            return;
        }
        throw new OFDException(4);
    }

    /**
     * Accepts 0 to 59 only, so a negative minute offset is rejected.
     */
    public void setUTMinuteOffset(int minuteOffset) throws OFDException {
        if (this.nativePtr != 0) {
            if (minuteOffset < 0 || minuteOffset > 59) {
                throw new OFDException(8);
            }
            CommonJNI.DateTime_UTMinuteOffset_set(this.nativePtr, this, minuteOffset);
            return;
        }
        throw new OFDException(4);
    }

    /**
     * The only single-field setter with no range check; any int goes to native code.
     */
    public void setYear(int year) throws OFDException {
        if (this.nativePtr != 0) {
            CommonJNI.DateTime_year_set(this.nativePtr, this, year);
            return;
        }
        throw new OFDException(4);
    }

    /**
     * Owns the handle it allocates. If new_DateTime returns 0, the constructor throws
     * OFDException(4) and no usable object results.
     */
    public DateTime() throws OFDException {
        this(CommonJNI.new_DateTime(), true);
        if (this.nativePtr == 0) {
            throw new OFDException(4);
        }
    }
}
