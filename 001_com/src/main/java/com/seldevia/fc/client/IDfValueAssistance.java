package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The list of values offered for an attribute, each with its display label.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfValueAssistance
{
    /**
     * The labels to show; passing one of them to getActualValue gives the value to store.
     */
    public IDfList getDisplayValues() throws DfException;

    /**
     * The stored value whose display label is displayValue.
     */
    public String getActualValue(String displayValue) throws DfException;
}
