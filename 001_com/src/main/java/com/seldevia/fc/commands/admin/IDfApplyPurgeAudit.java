/*
 * Admin command configured by a delete mode string, start and end DfTime values, start and end id
 * strings, an object id, booleans set by setPurgeNonArchived and setPurgeSigned, and a DQL
 * predicate string.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.DfTime;

public interface IDfApplyPurgeAudit extends IDfAdminCommand {
    public abstract void setDeletMode(String deleteMode);

    public abstract void setStartDate(DfTime date);

    public abstract void setEndDate(DfTime date);

    public abstract void setIdStart(String idStart);

    public abstract void setIdEnd(String idEnd);

    public abstract void setObjectId(String objectId);

    public abstract void setPurgeNonArchived(boolean nonArchive);

    public abstract void setPurgeSigned(boolean signed);

    public abstract void setDQLPredicate(String predicate);
}
