/*
 * Answers whether a repository object's property or event is audited, and applies audit messages
 * to it, by building an audit profile and executing it through a service obtained from the
 * context. Each public method casts the incoming context to D2fsContext, builds the profile
 * through getProfile with an action, object id and audit name, executes it and returns the
 * result's success flag. Building the profile reads the docbase name from the context's session,
 * so a session must be available. Failures are rethrown wrapped in D2fsException.
 */
package com.emc.d2fs.dctm.web.services.audit;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.audit.D2AuditProfile;
import com.emc.d2fs.dctm.api.services.audit.D2AuditResult;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IAuditService;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.List;

public class D2AuditService extends D2fsAbstractService implements IAuditService
{
    /**
     * Pairs the object id with the session's docbase name so the identity refers to the current
     * repository; any exception while reading the session or building the identity is wrapped in
     * D2fsException.
     */
    private D2AuditProfile getProfile(final D2fsContext context, final D2AuditProfile.AuditAction auditAction, final String objectId, final String auditName)
            throws D2fsException
    {
        D2AuditProfile profile = new D2AuditProfile();
        profile.setAction(auditAction);
        profile.setAuditName(auditName);

        try
        {
            String docbaseName = context.getSession().getDocbaseName();
            ObjectIdentity objectIdentity = new ObjectIdentity(new ObjectId(objectId), docbaseName);
            profile.setObjectIdentity(objectIdentity);
            
            return profile;
        }
        catch (Exception e)
        {
            throw new D2fsException(e);
        }
    }

    @InjectSession
    @Override
    public boolean isPropertyAudited(final Context context, final String objectId, final String auditName) throws D2fsException
    {
        D2AuditResult result = null;
        try
        {
            D2AuditProfile profile = getProfile((D2fsContext) context, D2AuditProfile.AuditAction.PROPERTY, objectId, auditName);
            ID2Service queryService = getDfsApiService((D2fsContext) context);
            // The cast expects execute to return a D2AuditResult for an audit profile; a
            // ClassCastException is wrapped like any other failure.
            result = (D2AuditResult) queryService.execute(profile);
        }
        catch (Exception e)
        {
            throw new D2fsException(e);
        }
        // Only reached when execute completed without throwing, since every exception above is
        // rethrown.
        return result.isSuccess();
    }

    @InjectSession
    @Override
    public boolean isEventAudited(final Context context, final String objectId, final String auditName) throws D2fsException
    {
        D2AuditResult result = null;
        try
        {
            D2AuditProfile profile = getProfile((D2fsContext) context, D2AuditProfile.AuditAction.EVENT, objectId, auditName);
            ID2Service queryService = getDfsApiService((D2fsContext) context);
            result = (D2AuditResult) queryService.execute(profile);
            return result.isSuccess();
        }
        catch (Exception e)
        {
            throw new D2fsException(e);
        }
    }
    
    @InjectSession
    @Override
    public boolean applyAuditMessages(final Context context, final String objectId, final String auditName, final List<String> messages)
            throws D2fsException
    {
        D2AuditResult result = null;
        try
        {
            // Uses the PROPERTY action, so the profile matches the one from isPropertyAudited
            // except for the attached messages.
            D2AuditProfile profile = getProfile((D2fsContext) context, D2AuditProfile.AuditAction.PROPERTY, objectId, auditName);
            profile.setAuditMessages(messages);
            ID2Service queryService = getDfsApiService((D2fsContext) context);
            result = (D2AuditResult) queryService.execute(profile);
        }
        catch (Exception e)
        {
            throw new D2fsException(e);
        }
        return result.isSuccess();
    }
}
