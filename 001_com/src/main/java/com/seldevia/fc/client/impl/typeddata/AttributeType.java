/*
 * Integer codes for attribute data types, from 0 to 6; DynamicallyTypedData also stores long
 * values under DOUBLE.
 */
package com.seldevia.fc.client.impl.typeddata;

public class AttributeType
{
    public static final int BOOLEAN = 0;
    public static final int INTEGER = 1;
    public static final int STRING = 2;
    public static final int ID = 3;
    public static final int TIME = 4;
    public static final int DOUBLE = 5;
    public static final int UNDEFINED = 6;

}
