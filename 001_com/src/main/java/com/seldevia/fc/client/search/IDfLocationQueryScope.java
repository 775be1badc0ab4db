/*
 * A location scope, a subtype of IDfQueryScope, that gives a source String, a location path, and
 * descend and excluded flags.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfIdentityException;
import com.seldevia.fc.client.IDfObjectPath;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfLocationQueryScope extends IDfQueryScope
{
    public abstract String getSource();

    /**
     * DfUnreachableLocationException extends DfSearchException and therefore DfException. A catch
     * clause for it must come before one for DfException, or the compiler rejects it as
     * unreachable.
     */
    public abstract IDfObjectPath getLocationPath()
        throws DfUnreachableLocationException, DfIdentityException, DfAuthenticationException, DfException;

    public abstract boolean isDescend();

    public abstract boolean isExcluded();
}
