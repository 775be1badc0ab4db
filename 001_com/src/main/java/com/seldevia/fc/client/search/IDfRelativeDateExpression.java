/*
 * A relative date expression, extending IDfSimpleAttrExpression with an int relative time and an
 * int time unit.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfRelativeDateExpression extends IDfSimpleAttrExpression
{
    public abstract int getRelativeTime();

    public abstract int getTimeUnit();
}
