/*
 * Computes a string from a system object, its content info, a session and an extra argument, and
 * can throw DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfStorageRuleEvaluator
{
    public abstract String evaluate(DfSysObject sysObject, DfContentInfo contentInfo, IDfSession session, Object argument)
        throws DfException;
}
