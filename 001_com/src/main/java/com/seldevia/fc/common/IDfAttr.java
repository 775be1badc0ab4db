package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Description of one attribute of a type: name, data type (the DM_* constants), length and
 * whether it holds a list of values.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAttr
{
    /**
     * The codes that getDataType returns, 0 to 6. DM_UNDEFINED, the last, is a type that is none
     * of the others.
     */
    public static final int DM_BOOLEAN = 0;
    public static final int DM_INTEGER = 1;
    public static final int DM_STRING = 2;
    public static final int DM_ID = 3;
    public static final int DM_TIME = 4;
    public static final int DM_DOUBLE = 5;
    public static final int DM_UNDEFINED = 6;

    public String getName();

    public int getDataType();

    public int getLength();

    public boolean isRepeating();


    public String getId();

}
