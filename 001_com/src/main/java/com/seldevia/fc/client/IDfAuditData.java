package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An IDfAuditData holds the old and new values of one audited attribute.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAuditData
{
    /**
     * Name of the audited attribute that the value lists below describe.
     */
    public String getAttributeName();

    public IDfList getNewValues();

    public IDfList getOldValues();

    /**
     * Positions within a repeating attribute, matching the entries of the value lists.
     */
    public IDfList getModifiedIndexes();
}
