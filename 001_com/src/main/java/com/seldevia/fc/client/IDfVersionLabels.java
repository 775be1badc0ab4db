package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The version labels of an object: its implicit version number and its symbolic labels.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfVersionLabels
{
    /**
     * The version number, e.g. "1.2".
     */
    public String getImplicitVersionLabel() throws DfException;

    /**
     * Number of labels getVersionLabel can be asked for; valid indexes run from 0 to this count
     * minus one.
     */
    public int getVersionLabelCount() throws DfException;

    public String getVersionLabel(int index) throws DfException;
}
