/*
 * Holds string constants that name the parts of a storage rule structure: rules, rule lines,
 * factors, attribute name, data type, relational operator, value, logic operator, line text and
 * storage type. It also holds the spellings of six relational operators and two logic operators.
 * As interface fields they are implicitly static and final compile-time constants, so changing a
 * literal reaches other classes only after those classes are recompiled.
 */
package com.seldevia.fc.client.storagepolicy;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfStorageRuleConstants {
    public static final String RULE_CONDITIONAL_RESULT_DELIMITER = "-->";

    public static final String STORAGE_RULES = "StorageRules";

    public static final String RULE_LINE = "RuleLine";

    public static final String RULE_FACTOR = "RuleFactor";

    public static final String ATTR_NAME = "AttrName";

    public static final String DATA_TYPE = "DataType";

    public static final String RELATIONAL_OP = "RelationalOp";

    public static final String VALUE = "Value";

    public static final String LOGIC_OP = "LogicOp";

    public static final String RULE_LINE_TEXT = "RuleLineText";

    public static final String STORAGE_TYPE = "StorageType";

    public static final String REL_OPER_EQUALS = "Equals";

    public static final String REL_OPER_NOTEQUAL = "NotEqual";

    public static final String REL_OPER_GREATERTHAN = "GreaterThan";

    public static final String REL_OPER_LESSTHAN = "LessThan";

    public static final String REL_OPER_GREATEREQUAL = "GreaterEqual";

    public static final String REL_OPER_LESSEQUAL = "LessEqual";

    /**
     * The logic operators are upper case, unlike the CamelCase relational operator names above, so
     * a case-sensitive match must use exactly these spellings.
     */
    public static final String LOGIC_OPER_AND = "AND";

    public static final String LOGIC_OPER_OR = "OR";
}
