/*
 * Models one permission entry: an accessor name, a permit type and a permit value. The eight int
 * type codes 0 through 7 each have a matching string constant drawn from IDfPermitTypeString. A
 * type can therefore be set by code through setPermitType or by name through setPermitTypeString.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Object permissions.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPermit
{
    /**
     * The codes run 0 to 7 with no gaps, and IDfPermitType copies them, so changing a value here
     * changes that interface too.
     */
    public final static int DF_ACCESS_PERMIT = 0;

    public final static int DF_EXTENDED_PERMIT = 1;

    public final static int DF_APPLICATION_PERMIT = 2;

    public final static int DF_ACCESS_RESTRICTION = 3;

    public final static int DF_EXTENDED_RESTRICTION = 4;

    public final static int DF_APPLICATION_RESTRICTION = 5;

    public final static int DF_REQUIRED_GROUP = 6;

    public final static int DF_REQUIRED_GROUP_SET = 7;

    /**
     * Each _STR constant takes its value from the same-named entry in IDfPermitTypeString, which
     * is not a compile-time constant, so the value is read when this interface is initialized.
     */
    public final static String DF_ACCESS_PERMIT_STR = IDfPermitTypeString.ACCESS_PERMIT;

    public final static String DF_EXTENDED_PERMIT_STR = IDfPermitTypeString.EXTENDED_PERMIT;

    public final static String DF_APPLICATION_PERMIT_STR = IDfPermitTypeString.APPLICATION_PERMIT;

    public final static String DF_ACCESS_RESTRICTION_STR = IDfPermitTypeString.ACCESS_RESTRICTION;

    public final static String DF_EXTENDED_RESTRICTION_STR = IDfPermitTypeString.EXTENDED_RESTRICTION;

    public final static String DF_APPLICATION_RESTRICTION_STR = IDfPermitTypeString.APPLICATION_RESTRICTION;

    public final static String DF_REQUIRED_GROUP_STR = IDfPermitTypeString.REQUIRED_GROUP;

    public final static String DF_REQUIRED_GROUP_SET_STR = IDfPermitTypeString.REQUIRED_GROUP_SET;

    public String getAccessorName();

    public void setAccessorName(String name);

    public int getPermitType();

    public void setPermitType(int type);

    public void setPermitTypeString(String str);

    /**
     * The value is set only as a String but can be read back either as a string or as an int.
     */
    public String getPermitValueString();

    public void setPermitValue(String value);

    public int getPermitValueInt();
}
