/*
 * An attribute condition with a from value and a to value, both strings.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfValueRangeAttrExpression extends IDfAttrExpression
{
    /**
     * Repeats IDfSearchOperation.SEARCH_OP_BETWEEN, 13, so the two must stay equal.
     */
    public static final int SEARCH_OP_BETWEEN = 13;
    public String getFromValue();
    public String getToValue();
}
