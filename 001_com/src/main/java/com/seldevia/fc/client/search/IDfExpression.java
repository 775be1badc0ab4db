/*
 * Root expression contract. Each expression reports an int type code, carries a date format string
 * that can be read and replaced, and accepts a DfExpressionVisitor through a call that may throw
 * DfException.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.fc.common.impl.util.ContentServerDateFormat;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfExpression
{
    /**
     * The type codes run from 0 to 6, with 0 as undefined; IDfAttrExpression and
     * IDfRelativeDateExpression build on this interface.
     */
    public static final int EXPR_TYPE_UNDEFINED = 0;

    public static final int EXPR_TYPE_SET = 1;

    public static final int EXPR_TYPE_FULLTEXT = 2;

    public static final int EXPR_TYPE_SIMPLE_ATTR = 3;

    public static final int EXPR_TYPE_VALUE_RANGE_ATTR = 4;

    public static final int EXPR_TYPE_VALUE_LIST_ATTR = 5;

    public static final int EXPR_TYPE_RELATIVE_DATE = 6;

    /**
     * Computed once, when the interface is initialized, by converting the given pattern with
     * ContentServerDateFormat.getJavaPattern.
     */
    public static final String DATE_FORMAT_DEFAULT = ContentServerDateFormat.getJavaPattern("mm/dd/yyyy hh:mi:ss");

    public abstract int getExpressionType();

    public abstract String getDateFormat();

    public abstract void setDateFormat(String dateFormat);

    public abstract void acceptVisitor(DfExpressionVisitor visitor)
        throws DfException;
}
