package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Interface representing an IDfValue
*/
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfValue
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
    public static final int DF_UNDEFINED = 6;

    /**
    *
    * @return String
    */
    public abstract String asString();

    /**
    *
    * @return int
    */
    public abstract int asInteger();

    /**
    *
    * @return boolean
    */
    public abstract boolean asBoolean();

    /**
    *
    * @return double
    */
    public abstract double asDouble();

    /**
    *
    * @return IDfTime
    */
    public abstract IDfTime asTime();

    /**
    *
    * @return IDfId
    */
    public abstract IDfId asId();

    /**
    *
    * @return  int
    */
    public abstract int getDataType();

    /**
     * Declared again here so implementations compare by value; keep it consistent with compareTo,
     * which may throw DfException where the two types cannot be compared.
     */
    public boolean equals(Object obj);
    /**
    *
    * @param other
    * @return  int
    * @throws DfException
    */
    public abstract int compareTo(IDfValue other) throws DfException;
}
