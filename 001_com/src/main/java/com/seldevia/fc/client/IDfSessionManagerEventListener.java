/*
 * Receives one call when a session is created and another when it is destroyed.
 * IDfSessionManager.setListener installs it, and either callback can throw DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

public interface IDfSessionManagerEventListener
{
    @Visibility(visibility=VisibilityType.PUBLIC)public abstract void onSessionCreate(IDfSession session)
        throws DfException;

    @Visibility(visibility=VisibilityType.PUBLIC)public abstract void onSessionDestroy(IDfSession session)
        throws DfException;
}
