/*
 * One factor of a storage rule line: an attribute name, an int data type, a relational operator
 * string and a value string. Each is a plain getter and setter with no checked exceptions.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfStorageRuleFactor
{
    public abstract String getAttrName();

    public abstract int getDataType();

    public abstract String getRelationalOp();

    public abstract String getValue();

    public abstract void setAttrName(String attrName);

    public abstract void setDataType(int dataType);

    public abstract void setRelationalOp(String relationalOp);

    public abstract void setValue(String value);
}
