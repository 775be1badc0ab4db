/*
 * A module that reports its name, version and vendor string, and answers queries about version
 * compatibility and feature support. It exposes a session manager, gets and releases sessions by
 * docbase name, and cleans up its resources. The session and cleanup calls report failure as
 * DfServiceException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfService
extends IDfModule
{
    public abstract String getName();

    public abstract String getVersion();

    public abstract String getVendorString();

    public abstract boolean isCompatible(String version);

    public abstract boolean supportsFeature(String feature);

    public abstract IDfSessionManager getSessionManager();

    public abstract IDfSession getSession(String docbaseName)
        throws DfServiceException;

    public abstract void releaseSession(IDfSession session)
        throws DfServiceException;

    public abstract void cleanupResources()
        throws DfServiceException;
}
