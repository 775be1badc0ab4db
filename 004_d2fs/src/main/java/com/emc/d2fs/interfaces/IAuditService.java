package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Audit trail of objects.
 */
public interface IAuditService extends ID2fsService {

    /**
     * Tells whether the audit configuration audits the properties of the object.
     */
    boolean isPropertyAudited(Context context, String objectId, String auditName) throws D2fsException;

    /**
     * Tells whether the audit configuration audits the event on the object.
     */
    boolean isEventAudited(Context context, String objectId, String auditName) throws D2fsException;

    /**
     * Writes the messages into the audit trail of the object.
     */
    boolean applyAuditMessages(Context context, String objectId, String auditName, List<String> messages) throws D2fsException;

}
