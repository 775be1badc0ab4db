/*
 * Tagged wrapper for one package value: getDataType returns one of the type codes below, and the
 * as accessors read the value as boolean, string, int, double or time.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
  * used to wrap data values into content packages.
  */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfDataValue {

    int BOOLEAN_TYPE    = 0;

    int INTEGER_TYPE    = 1;

    int STRING_TYPE     = 2;

    /**
     * The codes skip 3: date-time is 4 and double is 5.
     */
    int DATE_TIME_TYPE  = 4;

    int DOUBLE_TYPE     = 5;

    boolean    asBoolean();

    String     asString();

    int        asInteger();

    double     asDouble();

    IDfTime     asDateTime();

    int         getDataType();
}
