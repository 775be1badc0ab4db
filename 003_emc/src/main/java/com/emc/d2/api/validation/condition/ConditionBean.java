/*
 * Models one comparison of the form getValue(attr).operator('value'), with an optional connector
 * (&&, &, || or |) that links it to the next comparison, and parses condition strings into lists
 * of these. initConditions and initAdvancedConditions both go through getConditions. In simple
 * mode getConditions first tries REGEXP_GET_VALUE, and if that yields nothing it falls back to a
 * scan over '.' positions, which pairs each operator with names found by getAttributesInCondition.
 * The canonical text built by the constructor is what AdvancedConditions searches for and what
 * equals and hashCode use.
 */
package com.emc.d2.api.validation.condition;

import com.emc.common.dctm.logs.C6Logger;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.validation.PropertyParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public class ConditionBean {
	private static final Logger LOG = C6Logger.getAPILogger(ConditionBean.class.getName());

	public static final String OP_EQUALS = "equals";
	public static final String OP_IS = "is";
	public static final String OP_IS_NOT = "isNot";
	public static final String OP_NOT_EQUALS = "notEquals";
	public static final String OP_CONTAINS = "contains";
	public static final String OP_BEGIN_WITH = "beginWith";
	public static final String OP_END_WITH = "endWith";
	public static final String OP_NOT_CONTAINS = "notContains";
	public static final String OP_IS_GREATER_THAN = "isGreaterThan";
	public static final String OP_IS_GREATER_OR_EQUALS_THAN = "isGreaterOrEqualsThan";
	public static final String OP_IS_LESS_THAN = "isLessThan";
	public static final String OP_IS_LESS_OR_EQUALS_THAN = "isLessOrEqualsThan";

	public static final String AND_LOGICAL = "&&";
	public static final String AND = "&";
	public static final String OR_LOGICAL = "||";
	public static final String OR = "|";

	/**
	 * Recognised operator names, in the order the fallback scanner tries them; is and isNot are
	 * absent, so parsing never produces beans with them.
	 */
	private static final List<String> operators = new ArrayList<String>();
	/**
	 * The order matters: && is tried before & and || before |, so at the same position the
	 * two-character connector wins.
	 */
	private static final List<String> operands = new ArrayList<String>();

	private final String m_condition;	
	private final String m_attrName;
	private final String m_operator;
	private final String m_value;
	private final boolean m_valueIsAttr;
	private final String m_operand;

	static {
		operators.add(OP_EQUALS);
		operators.add(OP_NOT_EQUALS);
		operators.add(OP_BEGIN_WITH);
		operators.add(OP_END_WITH);
		operators.add(OP_CONTAINS);
		operators.add(OP_NOT_CONTAINS);
		operators.add(OP_IS_GREATER_THAN);
		operators.add(OP_IS_GREATER_OR_EQUALS_THAN);
		operators.add(OP_IS_LESS_THAN);
		operators.add(OP_IS_LESS_OR_EQUALS_THAN);

		operands.add(AND_LOGICAL);
		operands.add(AND);
		operands.add(OR_LOGICAL);
		operands.add(OR);
	}

	public ConditionBean(String attrName, String operator, String value, String operand) {
		this(attrName, operator, value, operand, false);
	}

	public ConditionBean(String attrName, String operator, String value, String operand, boolean isAttr) {
		// For example, ("a", "equals", "x", op, false) gives getValue(a).equals('x'), and ("a",
		// "equals", "b", op, true) gives getValue(a).equals('getValue(b)').
		m_condition = "getValue(" + attrName + ")." + operator + "('" + ((isAttr) ? "getValue(" + value + ")" : value) + "')";
		m_attrName = attrName;
		m_operator = operator;
		m_value = value;
		m_valueIsAttr = isAttr;
		m_operand = operand;
	}

	public String getCondition() {
		return m_condition;
	}

	public String getAttrName() {
		return m_attrName;
	}

	public String getOperator() {
		return m_operator;
	}

	public String getValue() {
		return m_value;
	}

	public boolean isValueAttribute() {
		return m_valueIsAttr;
	}

	public String getOperand() {
		return m_operand;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[AttrName: ").append(m_attrName).append(" - Operator: ").append(m_operator).append(" - Value: ").append(m_value);
		if (m_valueIsAttr) {
			sb.append(" - Value is an attribute");
		}
		if ((m_operand != null) && (m_operand.length() > 0)) {
			sb.append(" - Operand: ").append(m_operand);
		}
		sb.append("]").append("    -   ").append(m_condition);
		return sb.toString();
	}

	public static Conditions initConditions(String condition) {
		Conditions conditions = getConditions(condition, false);
		LOG.debug("Conditions: {}", conditions);
		return conditions;
	}

	/**
	 * With isAdvanced true the regex pass is skipped, so only the dot scanner fills the list; the
	 * raw text is kept for AdvancedConditions to evaluate.
	 */
	public static AdvancedConditions initAdvancedConditions(String condition) {
		Conditions conditions = getConditions(condition, true);
		AdvancedConditions advancedConditions = new AdvancedConditions(condition);
		advancedConditions.addAll(conditions);
		return advancedConditions;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses only the canonical text, so two beans that differ only in their connector
		// are equal.
		if ((obj != null) && (obj instanceof ConditionBean)) {
			return ((ConditionBean) obj).getCondition().equals(getCondition());
		}
		// Reached only for null or a non-ConditionBean, where the identity test gives false.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return m_condition.hashCode();
	}

	/**
	 * Returns attribute names from each getValue(...) in order of appearance, repeats included;
	 * for example, getValue(a).equals('getValue(b)') gives [a, b].
	 */
	private static List<String> getAttributesInCondition(String condition) {
		List<String> result = new ArrayList<String>();
		Matcher matcherAttr = ConditionBean.REGEXP_GET_VALUE_ATTR_GLOBAL.matcher(condition);
		while (matcherAttr.find()) {
			int groupCount = matcherAttr.groupCount();

			if (groupCount < 1)
				continue;

			String sAttr = matcherAttr.group(1);
			if ((sAttr != null) && !StringUtil.isNullOrEmpty(sAttr.trim())) {
				result.add(sAttr);
			}
		}
		// The regex only accepts word characters, so a name like my-attr yields nothing there and
		// is picked up by the plain scan below.
		if (!result.isEmpty()) {
			return result;
		}

		int posEnd;
		for (int posStart = condition.indexOf("getValue("); posStart != -1; posStart = condition.indexOf("getValue(", posEnd)) {
			posEnd = condition.indexOf(')', posStart);
			if (posEnd != -1) {
				// Takes the text from posStart + PropertyParser.GET_VALUE_LENGTH up to the next
				// ')'.
				String attrName = condition.substring(posStart + PropertyParser.GET_VALUE_LENGTH, posEnd);
				result.add(attrName);
				posEnd++;
			} else {
				// With no closing ')', the next search starts one character further on, so the
				// same occurrence is not found again.
				posStart++;
				posEnd = posStart;
			}
		}

		return result;
	}

	private static Conditions getConditions(String condition, boolean isAdvanced) {
		Conditions result = new Conditions(condition);
		String sCondText = condition;
		// Try to get value
		Matcher matcherExpression = ConditionBean.REGEXP_GET_VALUE.matcher(sCondText);
		// groupCount is fixed by the pattern: group 1 is the attribute, 2 the operator, 3 the
		// quoted text and 4 the optional && or ||.
		boolean hasNextFind = matcherExpression.find();
		while (!isAdvanced && hasNextFind) {
			int groupCount = matcherExpression.groupCount();
			if (groupCount < 3) {
				continue;
			}

			String sAttr = matcherExpression.group(1);
			String sEqual = matcherExpression.group(2);
			boolean isSupportedOperator = operators.indexOf(sEqual) != -1;
			String sText = matcherExpression.group(3);
			String operand = null;
			boolean isSupportedOperand = false;
			if (groupCount == 4) {
				operand = matcherExpression.group(4);
				isSupportedOperand = operands.indexOf(operand) != -1;
			}

			// Try to get the attribute name or property
			boolean isValueAttribute = false;
			// When the quoted text is itself getValue(x), the value becomes x and is flagged as an
			// attribute reference.
			Matcher matcherAttr = ConditionBean.REGEXP_GET_VALUE_ATTR.matcher(sText);
			if (matcherAttr.matches()) {
				groupCount = matcherAttr.groupCount();
				sText = matcherAttr.group(1);
				isValueAttribute = true;
			}

			if (sText.trim().length() == 0) {
				sText = "";
			}
			// Finds the next match before adding the bean, so that the default connector can
			// depend on whether another comparison follows.
			hasNextFind = matcherExpression.find();

			if (isSupportedOperator) {
				// Uses the captured connector if it is supported; otherwise && when another match
				// follows, or null for the last one. Beans with unsupported operators are dropped.
				result.add(new ConditionBean(sAttr, sEqual, sText, (matcherExpression != null) && isSupportedOperand ? operand : hasNextFind ? operands.get(0) : null, isValueAttribute));
			}
		}

		// Regex results take precedence; the dot scanner runs only when they produced nothing.
		if (!result.isEmpty()) {
			return result;
		}

		List<String> attrNames = getAttributesInCondition(condition);

		int index = 0;
		// Each '.' may start a comparison; its window runs to the next '.' or the end of the text.
		int posStart = condition.indexOf(".");
		while (posStart != -1) {
			boolean operatorFound = false;
			boolean valueFound = false;

			int posEnd = condition.indexOf(".", posStart + 1);
			if (posEnd == -1) {
				posEnd = condition.length() - 1;
			}
			String operator = null;
			int posOperator = -1;
			// Picks the first listed operator whose position lies strictly inside the window.
			for (int i = 0; i < operators.size(); i++) {
				operator = operators.get(i);
				posOperator = condition.indexOf(operator, posStart);
				if ((posOperator != -1) && (posOperator > posStart) && (posOperator < posEnd)) 
					break;
				operator = null;
			}

			if ((operator == null) || (posOperator == -1)) {
				// No operator found
			} else {
				operatorFound = true;

				// The value lies between "('" and the following "')", and the connector is looked
				// for between that "')" and the window end. In getValue(a).equals('x') &&
				// getValue(b).contains('y') the first window gives equals, x and &&.
				int posStartValue = condition.indexOf("('", posOperator);
				if (posStartValue != -1) {
					posStartValue++;
					int posEndValue = condition.indexOf("')", posStartValue);
					posStartValue++;
					if (posEndValue != -1) {
						valueFound = true;

						String value = condition.substring(posStartValue, posEndValue);

						String operand = null;
						for (int j = 0; j < operands.size(); j++) {
							operand = operands.get(j);
							int posOperand = condition.indexOf(operand, posEndValue);
							if ( (posOperand != -1) && (posOperand > posEndValue) && (posOperand < posEnd))
								break;
							operand = null;
						}

						value = value.trim();
						// The attribute is the last getValue before this dot, and the index never
						// moves backwards; for the second comparison above, the prefix holds 2
						// names, so index 1 gives b.
						index = Math.max(index, getAttributesInCondition(condition.substring(0, posStart)).size() - 1);
						String attrName = attrNames.get(index++);

						boolean isValueAttribute = false;
						// A value that references an attribute takes the next collected name.
						if (value.indexOf("getValue(") != -1) {
							value = attrNames.get(index++);
							isValueAttribute = true;
						}

						if (value.trim().length() == 0) {
							value = "";
						}

						result.add(new ConditionBean(attrName, operator, value, operand, isValueAttribute));
						
						// Moving past the value's closing quote means a '.' inside the value, as
						// in 'a.b', is not taken as the start of another comparison.
						posEnd = posEndValue + 1;
					}
				}
			}
			if (operatorFound && valueFound) {
				posEnd++;
				posStart = condition.indexOf(".", posEnd);
			} else if (operatorFound && valueFound) {
			} else {
				// No complete comparison was found here, so the scan tries the next '.'.
				posStart = condition.indexOf(".", posStart + 1);
			}
		}
		return result;
	}

	/**
	 * Matches a comparison wrapped in its own parentheses, such as (getValue(a).equals('x')) &&,
	 * with an optional outer parenthesis. Only && and || are captured as connectors; a bare
	 * comparison does not match.
	 */
	public static final Pattern REGEXP_GET_VALUE = Pattern.compile("\\(?\\s*\\(\\s*getValue\\(\\s*([\\w]*?)\\s*\\).([\\w]*?)\\(\\s*'(.*?)'\\s*\\)\\s*\\)\\s*(\\&\\&|\\|\\|)?\\)?", Pattern.MULTILINE);
	/**
	 * Group 1 captures the word-character attribute name inside getValue( ).
	 */
	public static final Pattern REGEXP_GET_VALUE_ATTR_GLOBAL = Pattern.compile("getValue\\(\\s*([\\w]*?)\\s*\\)", Pattern.MULTILINE);
	public static final Pattern REGEXP_GET_VALUE_ATTR = Pattern.compile("getValue\\(\\s*([\\w]*?)\\s*\\)");
}
