/*
 * Re-exports the eight permit type codes under shorter names, each copied from its IDfPermit.DF_
 * counterpart. For example, ACCESS_PERMIT is 0 and REQUIRED_GROUP_SET is 7, so either set can be
 * compared with IDfPermit.getPermitType.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPermitType
{
    public final static int ACCESS_PERMIT = IDfPermit.DF_ACCESS_PERMIT;

    public final static int EXTENDED_PERMIT = IDfPermit.DF_EXTENDED_PERMIT;

    public final static int APPLICATION_PERMIT = IDfPermit.DF_APPLICATION_PERMIT;

    public final static int ACCESS_RESTRICTION = IDfPermit.DF_ACCESS_RESTRICTION;

    public final static int EXTENDED_RESTRICTION = IDfPermit.DF_EXTENDED_RESTRICTION;

    public final static int APPLICATION_RESTRICTION = IDfPermit.DF_APPLICATION_RESTRICTION;

    public final static int REQUIRED_GROUP = IDfPermit.DF_REQUIRED_GROUP;

    public final static int REQUIRED_GROUP_SET = IDfPermit.DF_REQUIRED_GROUP_SET;
}
