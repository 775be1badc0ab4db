/*
 * Holds the names of the eight permit types, in the string form that IDfPermit.setPermitTypeString
 * accepts and that IDfPermit's _STR constants alias.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPermitTypeString
{
    /**
     * The intern() call makes each value a method result rather than a compile-time constant, so
     * other classes read it at run time instead of inlining the literal; the instance returned is
     * the same interned literal.
     */
    public final static String ACCESS_PERMIT = "AccessPermit".intern();

    public final static String EXTENDED_PERMIT = "ExtendedPermit".intern();

    public final static String APPLICATION_PERMIT = "ApplicationPermit".intern();

    public final static String ACCESS_RESTRICTION = "AccessRestriction".intern();

    public final static String EXTENDED_RESTRICTION = "ExtendedRestriction".intern();

    public final static String APPLICATION_RESTRICTION = "ApplicationRestriction".intern();

    public final static String REQUIRED_GROUP = "RequiredGroup".intern();

    public final static String REQUIRED_GROUP_SET = "RequiredGroupSet".intern();
}
