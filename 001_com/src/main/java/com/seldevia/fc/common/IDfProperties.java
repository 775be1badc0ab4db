package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Interface representing an IDfProperties
*/
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfProperties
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
    * @param dataObject
    * @return  boolean
    */
    public abstract boolean containsValue(Object dataObject);

    /**
    *
    * @param name
    * @return  boolean
    */
    public abstract boolean containsProperty(String name);

    /**
    *
    * @param name
    * @return  Object
    */
    public abstract Object get(String name);

    /**
    *
    * @param name
    * @return  String
    * @throws DfException
    */
    public abstract String getString(String name) throws DfException;

    /**
    *
    * @param name
    * @return  boolean
    * @throws DfException
    */
    public abstract boolean getBoolean(String name) throws DfException;

    /**
    *
    * @param name
    * @return  double
    * @throws DfException
    */
    public abstract double getDouble(String name) throws DfException;

    /**
    *
    * @param name
    * @return  IDfId
    * @throws DfException
    */
    public abstract IDfId getId(String name) throws DfException;

    /**
    *
    * @param name
    * @return  int
    * @throws DfException
    */
    public abstract int getInt(String name) throws DfException;

    /**
    *
    * @param name
    * @return  IDfList
    * @throws DfException
    */
    public abstract IDfList getList(String name) throws DfException;

    /**
    *
    * @param name
    * @return  IDfTime
    * @throws DfException
    */
    public abstract IDfTime getTime(String name) throws DfException;

    /**
    *
    * @param name
    * @return  IDfValue
    * @throws DfException
    */
    public abstract IDfValue getValue(String name) throws DfException;

    /**
    *
    * @param name
    * @param dataObject
    */
    public abstract void put(String name, Object dataObject);

    /**
    *
    * @param name
    * @param value
    */
    public abstract void putString(String name, String value);

    /**
    *
    * @param name
    * @param value
    */
    public abstract void putBoolean(String name, boolean value);

    /**
    *
    * @param name
    * @param value
    */
    public abstract void putDouble(String name, double value);

    /**
    *
    * @param name
    * @param value
    */
    public abstract void putId(String name, IDfId value);

    /**
    *
    * @param name
    * @param value
    */
    public abstract void putInt(String name, int value);

    /**
    *
    * @param name
    * @param value
    */
    public abstract void putList(String name, IDfList value);

    /**
    *
    * @param name
    * @param value
    */
    public abstract void putTime(String name, IDfTime value);

    /**
    *
    * @param name
    * @param value
    */
    public abstract void putValue(String name, IDfValue value);

    /**
    *
    * @param name
    */
    public abstract void remove(String name);

    /**
    *
    * @return  boolean
    */
    public abstract boolean isEmpty();

    /**
    *
    * @return  IDfList
    * @throws DfException
    */
    public abstract IDfList getProperties() throws DfException;

    /**
    *
    * @return  int
    */
    public abstract int getCount();

    /**
     * Removes all properties. It declares no checked exception, unlike the typed getters.
     */
    public abstract void clear();

    /**
    *
    * @param name
    * @return  int
    * @throws DfException
    */
    public abstract int getPropertyType(String name) throws DfException;
}
