/*
 * An attribute condition over a list of values, added one string at a time or from an IDfList, and
 * read back as a count and an enumeration.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfValueListAttrExpression extends IDfAttrExpression
{
	/**
	 * These repeat IDfSearchOperation's IN and NOT_IN codes, 11 and 12, so both pairs must stay
	 * equal.
	 */
	public static final int SEARCH_OP_IN = 11;
	public static final int SEARCH_OP_NOT_IN = 12;

        public int getValueCount();
        public IDfEnumeration getValues();
        public void addValue(String newVal);
		public void addValueList(IDfList listVal);

}
