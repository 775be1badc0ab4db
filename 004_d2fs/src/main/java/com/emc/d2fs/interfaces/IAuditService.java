package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Audit trail of objects.
 */
public interface IAuditService extends ID2fsService {

    boolean isPropertyAudited(Context context, String objectId, String auditName) throws D2fsException;

    boolean isEventAudited(Context context, String objectId, String auditName) throws D2fsException;

    boolean applyAuditMessages(Context context, String objectId, String auditName, List<String> messages) throws D2fsException;

}
