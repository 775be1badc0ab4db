/*
 * One storage rule line, built from an indexed list of rule factors and a separate indexed list of
 * logic-operator strings, plus a storage type and free rule text. Factors and operators are each
 * appended, inserted at an index, read, replaced and removed on their own, and nothing in this
 * interface ties their two counts together. isRuleLineEdited reports whether the line has been
 * edited.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfStorageRuleLine
{
    public abstract void addRuleFactor(IDfStorageRuleFactor ruleFactor);

    public abstract void addRuleFactor(IDfStorageRuleFactor ruleFactor, int index)
        throws IndexOutOfBoundsException;

    public abstract IDfStorageRuleFactor getRuleFactor(int index);

    public abstract void removeRuleFactor(int index);

    public abstract void setRuleFactor(IDfStorageRuleFactor ruleFactor, int index);

    public abstract int getRuleFactorCount();

    public abstract void addLogicOp(String logicOp);

    public abstract void addLogicOp(String logicOp, int index);

    public abstract String getLogicOp(int index);

    public abstract void removeLogicOp(int index);

    public abstract void setLogicOp(String logicOp, int index);

    public abstract int getLogicOpCount();

    public abstract String getStorageType();

    public abstract void setStorageType(String storageType);

    public abstract String getRuleLineText();

    public abstract void setRuleLineText(String ruleLineText);

    public abstract boolean isRuleLineEdited();
}
