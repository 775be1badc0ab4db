/*
 * Numbers the comparison operators a search condition can use from 1 to 15, with 0 for an
 * undefined operator.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSearchOperation
{
	public static final int SEARCH_OP_UNDEFINED = 0;
	/**
	 * RANGE_START and RANGE_END alias the first and last real operators (EQUAL, 1, and
	 * IS_NOT_NULL, 15). A check of start <= op <= end therefore accepts exactly the 15 defined
	 * codes and rejects 0.
	 */
	public static final int SEARCH_OP_RANGE_START = 1;
	public static final int SEARCH_OP_EQUAL = SEARCH_OP_RANGE_START;
	public static final int SEARCH_OP_NOT_EQUAL = 2;
	public static final int SEARCH_OP_GREATER_THAN = 3;
	public static final int SEARCH_OP_LESS_THAN = 4;
	public static final int SEARCH_OP_GREATER_EQUAL = 5;
	public static final int SEARCH_OP_LESS_EQUAL = 6;
	public static final int SEARCH_OP_BEGINS_WITH = 7;
	public static final int SEARCH_OP_CONTAINS = 8;
	public static final int SEARCH_OP_DOES_NOT_CONTAIN = 9;
	public static final int SEARCH_OP_ENDS_WITH = 10;
	/**
	 * IDfValueListAttrExpression and IDfValueRangeAttrExpression redeclare IN, NOT_IN and BETWEEN
	 * as 11, 12 and 13. If these values change here, those copies must change too.
	 */
	public static final int SEARCH_OP_IN = 11;
	public static final int SEARCH_OP_NOT_IN = 12;
	public static final int SEARCH_OP_BETWEEN = 13;
	public static final int SEARCH_OP_IS_NULL = 14;
	public static final int SEARCH_OP_IS_NOT_NULL = 15;
	public static final int SEARCH_OP_RANGE_END = SEARCH_OP_IS_NOT_NULL;
}
