/*
 * Obtains a repository session for a named principal in a given docbase, reporting failure as
 * DfPrincipalException rather than DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPrincipalSupport
{
    public IDfSession getSession(String docbase, String principal) throws DfPrincipalException;
}
