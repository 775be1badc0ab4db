/*
 * Holds a list of ConditionBean together with its source text, and checks the list against a map
 * of attribute values. checkCondition compares each bean's attribute value with its literal or
 * referenced value through checkOperator. It then folds the results strictly left to right, using
 * the connector stored on the previous bean, with no precedence. resolveConditionBean gives one
 * bean's result for AdvancedConditions. Date attributes whose value holds several parts joined by
 * "¬" pass only if every part passes.
 */
package com.emc.d2.api.validation.condition;

import com.emc.common.dctm.logs.C6Logger;
import com.emc.common.java.utils.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Contains a list of conditions using String comparison or other especial cases.
 */
public class Conditions extends ArrayList<ConditionBean> {
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = C6Logger.getAPILogger(Conditions.class.getName());

	/**
	 * The raw condition text, which AdvancedConditions evaluates directly.
	 */
	protected String condition;

	public Conditions(String condition) {
		this.condition = condition;
	}

	public boolean checkCondition(Map<String, String> attributes) throws ParseException {
		return checkCondition(attributes, null, null);
	}

	public boolean checkCondition(Map<String, String> attributes, Set<String> attributesUsingDateFormatter, DateFormat dateTimeFormat) throws ParseException {
		Boolean tempResult = null;
		String tempOperand = null;
		for (int i = 0; i < size(); i++) {
			ConditionBean condition = get(i);

			String attrName = condition.getAttrName();
			String operand = condition.getOperand();
			Boolean temp = null;
			// Any bean whose attribute key is absent makes the whole check false, whatever
			// connectors surround it.
			if (!attributes.containsKey(attrName)) {
				return false;
			}

			String value = attributes.get(attrName);
			String valueCond = condition.getValue();
			// If the referenced attribute is not in the map, its name itself is compared as a
			// literal.
			if (condition.isValueAttribute() && attributes.containsKey(valueCond)) {
				valueCond = attributes.get(valueCond);
			}

			if ((attributesUsingDateFormatter != null) && (dateTimeFormat != null) && attributesUsingDateFormatter.contains(attrName)
					&& (value != null) && (value.indexOf("¬") != -1)) {
				List<String> values = StringUtil.split(value, "¬");
				// Drops empty parts, so "d1¬¬d2" gives [d1, d2]; if every part is empty, temp
				// stays TRUE.
				values.removeAll(Arrays.asList(new String[] { "" }));
				temp = Boolean.TRUE;
				// Every value must satisfy the operator
				for (String val : values) {
					Boolean bAttrOk = checkOperator(condition.getOperator(), val, valueCond, (attributesUsingDateFormatter != null) && attributesUsingDateFormatter.contains(attrName) ? dateTimeFormat : null);
					temp = Boolean.valueOf(bAttrOk);

					if (!temp.booleanValue()) {
						break;
					}
				}
			} else {
				Boolean bAttrOk = checkOperator(condition.getOperator(), value, valueCond, (attributesUsingDateFormatter != null) && attributesUsingDateFormatter.contains(attrName) ? dateTimeFormat : null);
				temp = Boolean.valueOf(bAttrOk);
			}

			// A first bean with no connector decides the result alone, and any later beans are
			// ignored.
			if ((operand == null) && (tempOperand == null) && (temp != null)) {
				return temp.booleanValue();
			}

			// Folds the previous result in using the previous connector. For example, A(&&),
			// B(||), C(null) with results true, false, true gives (true && false) || true, which
			// is true.
			if ((tempOperand != null) && (tempResult != null)) {
				temp = Boolean.valueOf(checkOperand(tempOperand, temp.booleanValue(), tempResult.booleanValue()));
			}
			tempOperand = operand;
			tempResult = temp;
		}
		// An empty list gives false.
		if (tempResult != null) {
			return tempResult.booleanValue();
		}
		return false;
	}

	/**
	 * Uses the same per-bean logic as checkCondition, but returns false when the attribute is
	 * missing.
	 */
	protected boolean resolveConditionBean(ConditionBean condition, Map<String, String> attributes, Set<String> attributesUsingDateFormatter, DateFormat dateTimeFormat) throws ParseException {
		String attrName = condition.getAttrName();
		Boolean temp = null;
		if (attributes.containsKey(attrName)) {
			String value = attributes.get(attrName);
			String valueCond = condition.getValue();
			if (condition.isValueAttribute() && attributes.containsKey(valueCond)) {
				valueCond = attributes.get(valueCond);
			}

			if ((attributesUsingDateFormatter != null) && (dateTimeFormat != null) && attributesUsingDateFormatter.contains(attrName)
					&& (value != null) && (value.indexOf("¬") != -1)) {
				// Unlike checkCondition, empty parts are not removed here, so an empty part is
				// checked too.
				List<String> values = StringUtil.split(value, "¬");
				// Every value must satisfy the operator
				for (String val : values) {
					Boolean bAttrOk = checkOperator(condition.getOperator(), val, valueCond,
							(attributesUsingDateFormatter != null) && attributesUsingDateFormatter.contains(attrName) ? dateTimeFormat : null);
					temp = Boolean.valueOf(bAttrOk);

					if (!temp.booleanValue()) {
						break;
					}
				}
			} else {
				Boolean bAttrOk = checkOperator(condition.getOperator(), value, valueCond,
						(attributesUsingDateFormatter != null) && attributesUsingDateFormatter.contains(attrName) ? dateTimeFormat : null);
				temp = Boolean.valueOf(bAttrOk);
			}
			return temp.booleanValue();
		}

		return false;
	}

	public boolean isSimple() {
		return true;
	}

	public boolean isAdvanced() {
		return false;
	}

	/**
	 * On booleans, & and | give the same values as && and ||; an unrecognised connector yields
	 * false.
	 */
	private static boolean checkOperand(String operand, boolean tempValue, boolean value) {
		if (operand.equals(ConditionBean.AND_LOGICAL)) {
			return tempValue && value;
		} else if (operand.equals(ConditionBean.AND)) {
			return tempValue & value;
		} else if (operand.equals(ConditionBean.OR_LOGICAL)) {
			return tempValue || value;
		} else if (operand.equals(ConditionBean.OR)) {
			return tempValue | value;
		}
		return false;
	}

	/**
	 * Operators starting with "is" parse both sides first: as doubles when no formatter is given,
	 * otherwise as dates. For example, isGreaterThan with "5" and "3" compares 5.0 with 3.0 and
	 * returns true.
	 */
	private static boolean checkOperator(String operator, String value, String conditionValue, DateFormat dateFormat) throws ParseException {
		try {
			Object dValue = null;
			Object dcondValue = null;

			if (operator.startsWith("is") && (dateFormat == null)) {
				dValue = Double.parseDouble(value);
				dcondValue = Double.parseDouble(conditionValue);
			} else if (operator.startsWith("is")) {
				dValue = dateFormat.parse(value);
				// An empty condition value leaves dcondValue null for dates. The ordering checks
				// then return true, while is and isNot fall through to false.
				if (!StringUtil.isNullOrEmpty(conditionValue)) {
					dcondValue = dateFormat.parse(conditionValue);
				}
			}
			if (operator.equals(ConditionBean.OP_BEGIN_WITH)) {
				return value.startsWith(conditionValue);
			} else if (operator.equals(ConditionBean.OP_CONTAINS)) {
				return value.indexOf(conditionValue) != -1;
			} else if (operator.equals(ConditionBean.OP_END_WITH)) {
				return value.endsWith(conditionValue);
			} else if (operator.equals(ConditionBean.OP_EQUALS)) {
				return value.equals(conditionValue);
			} else if (operator.equals(ConditionBean.OP_NOT_CONTAINS)) {
				return value.indexOf(conditionValue) == -1;
			} else if (operator.equals(ConditionBean.OP_NOT_EQUALS)) {
				return !value.equals(conditionValue);
			} else if (operator.equals(ConditionBean.OP_IS)) {
				if ((dValue instanceof Double) && (dcondValue instanceof Double)) {
					return ((Double)dValue).compareTo((Double)dcondValue) == 0;
				}
				if ((dValue instanceof Date) && (dcondValue instanceof Date)) {
					return ((Date)dValue).compareTo((Date)dcondValue) == 0;
				}
			} else if (operator.equals(ConditionBean.OP_IS_GREATER_OR_EQUALS_THAN)) {
				if ((dValue instanceof Double) && (dcondValue instanceof Double)) {
					return ((Double)dValue).compareTo((Double)dcondValue) >= 0;
				}
				if ((dValue instanceof Date) && (dcondValue instanceof Date)) {
					return ((Date)dValue).compareTo((Date)dcondValue) >= 0;
				}
				// When the two sides do not form a comparable Double or Date pair, the ordering
				// operators pass.
				return true;
			} else if (operator.equals(ConditionBean.OP_IS_GREATER_THAN)) {
				if ((dValue instanceof Double) && (dcondValue instanceof Double)) {
					return ((Double)dValue).compareTo((Double)dcondValue) > 0;
				}
				if ((dValue instanceof Date) && (dcondValue instanceof Date)) {
					return ((Date)dValue).compareTo((Date)dcondValue) > 0;
				}
				return true;
			} else if (operator.equals(ConditionBean.OP_IS_LESS_OR_EQUALS_THAN)) {
				if ((dValue instanceof Double) && (dcondValue instanceof Double)) {
					return ((Double)dValue).compareTo((Double)dcondValue) <= 0;
				}
				if ((dValue instanceof Date) && (dcondValue instanceof Date)) {
					return ((Date)dValue).compareTo((Date)dcondValue) <= 0;
				}
				return true;
			} else if (operator.equals(ConditionBean.OP_IS_LESS_THAN)) {
				if ((dValue instanceof Double) && (dcondValue instanceof Double)) {
					return ((Double)dValue).compareTo((Double)dcondValue) < 0;
				}
				if ((dValue instanceof Date) && (dcondValue instanceof Date)) {
					return ((Date)dValue).compareTo((Date)dcondValue) < 0;
				}
				return true;
			} else if (operator.equals(ConditionBean.OP_IS_NOT)) {
				if ((dValue instanceof Double) && (dcondValue instanceof Double)) {
					return ((Double)dValue).compareTo((Double) dcondValue) != 0;
				}
				if ((dValue instanceof Date) && (dcondValue instanceof Date)) {
					return ((Date)dValue).compareTo((Date)dcondValue) != 0;
				}
			}
			
			// Operators that are not recognised give false.
			return false;
		} catch (NumberFormatException nfe) {
			// A failed number parse lands here because NumberFormatException is itself an
			// IllegalArgumentException; a date ParseException propagates to the caller instead.
			LOG.warn(nfe.getMessage());
			return false;
		} catch (IllegalArgumentException iae) {
			LOG.warn(iae.getMessage());
			return false;
		}
	}
}
