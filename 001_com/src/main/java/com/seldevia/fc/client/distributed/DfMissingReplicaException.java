/*
 * Exception that keeps a master id, a replica id and a cause; its single factory fixes the message
 * id.
 */
package com.seldevia.fc.client.distributed;

import com.seldevia.fc.common.IDfId;

public class DfMissingReplicaException extends DfReferenceLinkException {
    private final IDfId m_masterId;
    private final IDfId m_replicaId;

    protected DfMissingReplicaException(String messageId, IDfId masterId, IDfId replicaId, Throwable throwable) {
        // Message arguments run replica first and then master, the reverse of the parameter order;
        // either id being null throws NullPointerException here.
        super(messageId, new String[]{replicaId.getId(), masterId.getId()}, throwable);
        m_masterId = masterId;
        m_replicaId = replicaId;
    }

    public static DfMissingReplicaException newMissingReplicaException(IDfId masterId, IDfId replicaId, Throwable throwable) {
        return new DfMissingReplicaException("DM_DIST_MISSING_REPLICA", masterId, replicaId, throwable);
    }

}
