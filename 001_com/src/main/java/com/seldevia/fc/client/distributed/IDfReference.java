/*
 * Public persistent-object interface for a reference record. The setters choose a target docbase
 * name, a target by id or by name, a binding condition and label, a refresh interval and a local
 * folder link. The getters read those back, plus values this interface exposes only for reading.
 * Those values include mirror, ref and replica ids, the ACL name, domain and stamp, the refresh
 * status and times, and a usage count.
 */
package com.seldevia.fc.client.distributed;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfReference extends IDfPersistentObject {
    /**
     * Shared label constant, compiled into any caller that reads it, for use with setBindingLabel
     * and getBindingLabel.
     */
    public static final String DEFAULT_BINDING_LABEL = "CURRENT";

    public abstract void setReferenceDbName(String dbName) throws DfException;

    /**
     * The id and name setters are separate, and each has its own getter.
     */
    public abstract void setReferenceById(IDfId referenceId) throws DfException;

    public abstract void setReferenceByName(String referenceName) throws DfException;

    public abstract void setBindingCondition(String bindingCondition) throws DfException;

    public abstract void setBindingLabel(String bindingLabel) throws DfException;

    /**
     * The refresh interval is a plain int; this interface states no unit or range.
     */
    public abstract void setRefreshInterval(int refreshInterval) throws DfException;

    public abstract void setLocalFolderLink(String link) throws DfException;

    public abstract String getReferenceDbName() throws DfException;

    public abstract IDfId getReferenceById() throws DfException;

    public abstract String getReferenceByName() throws DfException;

    public abstract String getBindingCondition() throws DfException;

    public abstract String getBindingLabel() throws DfException;

    public abstract int getRefreshInterval() throws DfException;

    public abstract String getLocalFolderLink() throws DfException;

    /**
     * From here on, no getter has a matching setter in this interface.
     */
    public abstract IDfId getMirrorObjectId() throws DfException;

    public abstract String getRefCreator() throws DfException;

    public abstract IDfId getRefObjectId() throws DfException;

    public abstract IDfId getRefVersionId() throws DfException;

    public abstract IDfId getReplicaSourceId() throws DfException;

    public abstract IDfId getReplicaMasterId() throws DfException;

    public abstract IDfId getReplicaJobId() throws DfException;

    public abstract String getReferenceInfo() throws DfException;

    /**
     * Version stamps are ints: the global one here, and the ACL one in getRefAclVStamp.
     */
    public abstract int getGlobalVStamp() throws DfException;

    public abstract String getRefAclName() throws DfException;

    public abstract String getRefAclDomain() throws DfException;

    public abstract int getRefAclVStamp() throws DfException;

    public abstract String getRefreshStatus() throws DfException;

    /**
     * Refresh times come as IDfTime values, while getRefreshStatus returns a string.
     */
    public abstract IDfTime getLastRefresh() throws DfException;

    public abstract IDfTime getNextRefresh() throws DfException;

    /**
     * Returns the flag as an int, while getExternalRep returns a boolean.
     */
    public abstract int getNullRefFlag() throws DfException;

    public abstract boolean getExternalRep() throws DfException;

    public abstract int getUsageCount() throws DfException;
}
