/*
 * A serializable, ordered list of storage rule lines that can be appended, inserted at an index,
 * read, replaced and removed, with each line's text also available by index. Only the indexed
 * insert declares IndexOutOfBoundsException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.Serializable;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfStorageRules
extends Serializable
{
    public abstract void addRuleLine(IDfStorageRuleLine ruleLine);

    public abstract void addRuleLine(IDfStorageRuleLine ruleLine, int index)
        throws IndexOutOfBoundsException;

    public abstract IDfStorageRuleLine getRuleLine(int index);

    public abstract String getRuleLineText(int index);

    public abstract void removeRuleLine(int index);

    public abstract void setRuleLine(IDfStorageRuleLine ruleLine, int index);

    public abstract int getRuleLineCount();
}
