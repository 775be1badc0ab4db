/*
 * Extends the system-object contract with retention settings: a retention period given as a date,
 * an interval or none, and int-coded rules for renditions, immutability, enforcement and
 * disposition. It also holds a storage class, a status and an aging method. The strategy and root
 * id can be read here, but their setters exist only in IDfRetainerInternal, so this type alone
 * cannot change them.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfRetainer
extends IDfSysObject
{
    /**
     * The period is set through three separate calls rather than one rule-type setter.
     * IDfRetentionRuleType names NONE, DATE and INTERVAL as 0, 1 and 2, matching these three
     * choices by name.
     */
    public abstract void setDateRetentionPeriod(IDfTime retentionDate)
        throws DfException;

    public abstract void setIntervalRetentionPeriod(int retentionInterval)
        throws DfException;

    public abstract void setNoRetentionPeriod()
        throws DfException;

    public abstract int getRetainerStrategy()
        throws DfException;

    public abstract IDfId getRetainerRootId()
        throws DfException;

    public abstract int getRetentionRuleType()
        throws DfException;

    public abstract IDfTime getRetentionDate()
        throws DfException;

    public abstract int getRetentionInterval()
        throws DfException;

    /**
     * The rendition, immutability, enforcement and disposition rules are plain ints. The sibling
     * constant interfaces list named values for each, but these setters do not restrict their
     * input to those values.
     */
    public abstract void setRenditionRule(int renditionRule)
        throws DfException;

    public abstract int getRenditionRule()
        throws DfException;

    public abstract void setImmutabilityRule(int immutabilityRule)
        throws DfException;

    public abstract int getImmutabilityRule()
        throws DfException;

    public abstract void setEnforcementRule(int enforcementRule)
        throws DfException;

    public abstract int getEnforcementRule()
        throws DfException;

    public abstract void setDispositionRule(int dispositionRule)
        throws DfException;

    public abstract int getDispositionRule()
        throws DfException;

    public abstract void setRetentionStorageClass(String storageClass)
        throws DfException;

    public abstract String getRetentionStorageClass()
        throws DfException;

    /**
     * Status is changed through changeRetentionStatus, not through a setter named after the
     * getter. IDfRetentionStatus lists ACTIVE as 0, LOCKED as 1 and INACTIVE as 2.
     */
    public abstract void changeRetentionStatus(int retentionStatus)
        throws DfException;

    public abstract int getRetentionStatus()
        throws DfException;

    public abstract void setAgingMethod(int agingMethod)
        throws DfException;

    public abstract int getAgingMethod()
        throws DfException;
}
