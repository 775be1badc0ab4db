/*
 * Extends the expression contract with attribute-level data: the attribute name, an int value data
 * type, case sensitivity, and whether the attribute is repeated.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAttrExpression extends IDfExpression
{
    public static final int SEARCH_OP_UNDEFINED = 0;

    public abstract String getAttrName();

    public abstract int getValueDataType();

    /**
     * The operation comes in two forms, an int code and a String; SEARCH_OP_UNDEFINED, 0, is the
     * only code declared here.
     */
    public abstract int getSearchOperationCode();

    public abstract String getSearchOperation();

    public abstract boolean isCaseSensitive();

    public abstract boolean isRepeated();
}
