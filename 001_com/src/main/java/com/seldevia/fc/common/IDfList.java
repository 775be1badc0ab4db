package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Interface representing an IDfList
*/
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfList
{
    /**
    * constant of type int
    */
    public static final int DF_BOOLEAN = 0;
    /**
    * constant of type int
    */
    public static final int DF_INTEGER = 1;
    /**
    * constant of type int
    */
    public static final int DF_STRING = 2;
    /**
    * constant of type int
    */
    public static final int DF_ID = 3;
    /**
    * constant of type int
    */
    public static final int DF_TIME = 4;
    /**
    * constant of type int
    */
    public static final int DF_DOUBLE = 5;
    /**
    * constant of type int
    */
    public static final int DF_OBJECT = 1024;
    /**
    * constant of type int
    */
    public static final int DF_VALUE = 1025;
    /**
    * constant of type int
    */
    public static final int DF_LIST = 4096;

    /**
    *
    * @param tod
    * @return  int
    * @throws DfException
    */
    public abstract int append(Object tod) throws DfException;

    /**
    *
    * @param s
    * @return  int
    * @throws DfException
    */
    public abstract int appendString(String s) throws DfException;

    /**
    *
    * @param i
    * @return  int
    * @throws DfException
    */
    public abstract int appendInt(int i) throws DfException;

    /**
    *
    * @param d
    * @return  int
    * @throws DfException
    */
    public abstract int appendDouble(double d) throws DfException;

    /**
    *
    * @param b
    * @return  int
    * @throws DfException
    */
    public abstract int appendBoolean(boolean b) throws DfException;

    /**
    *
    * @param dfId
    * @return  int
    * @throws DfException
    */
    public abstract int appendId(IDfId dfId) throws DfException;

    /**
    *
    * @param dfTime
    * @return  int
    * @throws DfException
    */
    public abstract int appendTime(IDfTime dfTime) throws DfException;

    /**
    *
    * @param value
    * @return  int
    * @throws DfException
    */
    public abstract int appendValue(IDfValue value) throws DfException;

    /**
    *
    * @param list
    * @return  int
    * @throws DfException
    */
    public abstract int appendList(IDfList list) throws DfException;

    /**
    *
    * @param index
    * @param dataObject
    * @throws DfException
    */
    public abstract void insert(int index, Object dataObject) throws DfException;

    /**
    *
    * @param index
    * @param str
    * @throws DfException
    */
    public abstract void insertString(int index, String str) throws DfException;

    /**
    *
    * @param index
    * @param i
    * @throws DfException
    */
    public abstract void insertInt(int index, int i) throws DfException;

    /**
    *
    * @param index
    * @param d
    * @throws DfException
    */
    public abstract void insertDouble(int index, double d) throws DfException;

    /**
    *
    * @param index
    * @param b
    * @throws DfException
    */
    public abstract void insertBoolean(int index, boolean b) throws DfException;

    /**
    *
    * @param index
    * @param id
    * @throws DfException
    */
    public abstract void insertId(int index, IDfId id) throws DfException;

    /**
    *
    * @param index
    * @param time
    * @throws DfException
    */
    public abstract void insertTime(int index, IDfTime time) throws DfException;

    /**
    *
    * @param index
    * @param value
    * @throws DfException
    */
    public abstract void insertValue(int index, IDfValue value) throws DfException;

    /**
    *
    * @param index
    * @param list
    * @throws DfException
    */
    public abstract void insertList(int index, IDfList list) throws DfException;

    /**
    *
    * @param index
    * @return  Object
    * @throws DfException
    */
    public abstract Object get(int index) throws DfException;

    /**
    *
    * @param index
    * @return  String
    * @throws DfException
    */
    public abstract String getString(int index) throws DfException;

    /**
    *
    * @param index
    * @return  int
    * @throws DfException
    */
    public abstract int getInt(int index) throws DfException;

    /**
    *
    * @param index
    * @return  double
    * @throws DfException
    */
    public abstract double getDouble(int index) throws DfException;

    /**
    *
    * @param index
    * @return  boolean
    * @throws DfException
    */
    public abstract boolean getBoolean(int index) throws DfException;

    /**
    *
    * @param index
    * @return  IDfId
    * @throws DfException
    */
    public abstract IDfId getId(int index) throws DfException;

    /**
    *
    * @param index
    * @return  IDfTime
    * @throws DfException
    */
    public abstract IDfTime getTime(int index) throws DfException;

    /**
    *
    * @param index
    * @return  IDfValue
    * @throws DfException
    */
    public abstract IDfValue getValue(int index) throws DfException;

    /**
    *
    * @param index
    * @return  IDfList
    * @throws DfException
    */
    public abstract IDfList getList(int index) throws DfException;

    /**
    *
    * @param index
    * @param dataObject
    * @throws DfException
    */
    public abstract void set(int index, Object dataObject) throws DfException;

    /**
    *
    * @param index
    * @param str
    * @throws DfException
    */
    public abstract void setString(int index, String str) throws DfException;

    /**
    *
    * @param index
    * @param i
    * @throws DfException
    */
    public abstract void setInt(int index, int i) throws DfException;

    /**
    *
    * @param index
    * @param d
    * @throws DfException
    */
    public abstract void setDouble(int index, double d) throws DfException;

    /**
    *
    * @param index
    * @param b
    * @throws DfException
    */
    public abstract void setBoolean(int index, boolean b) throws DfException;

    /**
    *
    * @param index
    * @param id
    * @throws DfException
    */
    public abstract void setId(int index, IDfId id) throws DfException;

    /**
    *
    * @param index
    * @param time
    * @throws DfException
    */
    public abstract void setTime(int index, IDfTime time) throws DfException;

    /**
    *
    * @param index
    * @param value
    * @throws DfException
    */
    public abstract void setValue(int index, IDfValue value) throws DfException;

    /**
    *
    * @param index
    * @param list
    * @throws DfException
    */
    public abstract void setList(int index, IDfList list) throws DfException;

    /**
    *
    * @param tod
    * @return  int
    * @throws DfException
    */
    public abstract int findIndex(Object tod) throws DfException;

    /**
    *
    * @param s
    * @return  int
    * @throws DfException
    */
    public abstract int findStringIndex(String s) throws DfException;

    /**
    *
    * @param i
    * @return  int
    * @throws DfException
    */
    public abstract int findIntIndex(int i) throws DfException;

    /**
    *
    * @param d
    * @return  int
    * @throws DfException
    */
    public abstract int findDoubleIndex(double d) throws DfException;

    /**
    *
    * @param b
    * @return  int
    * @throws DfException
    */
    public abstract int findBooleanIndex(boolean b) throws DfException;

    /**
    *
    * @param id
    * @return  int
    * @throws DfException
    */
    public abstract int findIdIndex(IDfId id) throws DfException;

    /**
    *
    * @param time
    * @return  int
    * @throws DfException
    */
    public abstract int findTimeIndex(IDfTime time) throws DfException;

    /**
    *
    * @param value
    * @return  int
    * @throws DfException
    */
    public abstract int findValueIndex(IDfValue value) throws DfException;

    /**
    *
    * @param list
    * @return  int
    * @throws DfException
    */
    public abstract int findListIndex(IDfList list) throws DfException;

    /**
    *
    * @param index
    * @param dl
    * @throws DfException
    */
    public abstract void insertAll(int index, IDfList dl) throws DfException;

    /**
    *
    * @param index
    * @throws DfException
    */
    public abstract void remove(int index) throws DfException;

    /**
     * Empties the list. Unlike the other mutators it declares no DfException, so calling it cannot
     * produce a checked failure.
     */
    public abstract void removeAll();

    /**
    *
    * @return  int
    */
    public abstract int getCount();

    /**
    *
    * @return  int
    */
    public abstract int getElementType();

    /**
    *
    * @param elementType
    */
    public abstract void setElementType(int elementType);

    /**
    *
    * @param index
    * @return  int
    * @throws DfException
    */
    public abstract int getElementTypeAt(int index) throws DfException;
}
