package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.Date;

/**
* Interface representing an IDfTime
*/
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfTime
{
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN1 = "mm/dd/yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN2 = "mm/dd/yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN3 = "dd-mon-yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN4 = "dd-mon-yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN5 = "month dd yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN6 = "month dd, yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN7 = "month dd yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN8 = "month dd, yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN9 = "mon dd yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN10 = "mon dd yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN11 = "mm/yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN12 = "mm/yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN13 = "dd/mm/yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN14 = "dd/mm/yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN15 = "mm/yy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN16 = "mm/yyyy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN17 = "dd/mm/yy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN18 = "dd/mm/yyyy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN19 = "yy/mm";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN20 = "yyyy/mm";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN21 = "yy/mm/dd";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN22 = "yyyy/mm/dd";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN23 = "yy/mm hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN24 = "yyyy/mm hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN25 = "yy/mm/dd hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN26 = "yyyy/mm/dd hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN27 = "yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN28 = "yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN29 = "mon-yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN30 = "mon-yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN31 = "yy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN32 = "yyyy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN33 = "mon-yy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN34 = "mon-yyyy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN35 = "month yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN36 = "month yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN37 = "month, yy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN38 = "month, yyyy";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN39 = "month yy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN40 = "month yyyy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN41 = "month, yy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN42 = "month, yyyy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN43 = "mm/dd/yy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN44 = "mm/dd/yyyy hh:mi:ss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN45 = "yyyy-mm-dd";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN46 = "yyyyMMddHHmmss";
    /**
    * constant of type String
    */
    static public final String DF_TIME_PATTERN_DEFAULT = "";

    /**
    *
    * @return  int
    */
    public abstract int getYear();

    /**
    *
    * @return  int
    */
    public abstract int getMonth();

    /**
    *
    * @return  int
    */
    public abstract int getDay();

    /**
    *
    * @return  int
    */
    public abstract int getHour();

    /**
    *
    * @return  int
    */
    public abstract int getMinutes();

    /**
    *
    * @return  int
    */
    public abstract int getSeconds();

    /**
    *
    * @return  Date
    */
    public abstract Date getDate();

    /**
    *
    * @param DateFormat
    * @return  String
    */
    public abstract String asString(String DateFormat);

    /**
    *
    * @return  String
    */
    public abstract String toString();

    /**
    *
    * @return  String
    */
    public abstract String getPattern();

    /**
    *
    * @return  boolean
    */
    public abstract boolean isNullDate();

    /**
    *
    * @return  boolean
    */
    public abstract boolean isValid();

    /**
     * Declared again here so implementations define equality by time value; keep it consistent
     * with compareTo.
     */
    public abstract boolean equals(Object obj);
    /**
    *
    * @param other
    * @return  int
    */
    public abstract int compareTo(IDfTime other);
}
