/*
 * Evaluates a free-form boolean expression against attribute values in three stages. First it
 * replaces each parsed comparison held in this list with true or false, using resolveConditionBean
 * inherited from Conditions. Next it substitutes any getValue(attr) references still in the text
 * with the attribute values. Finally it hands the string to the EvalEx Expression evaluator.
 * ConditionBean.initAdvancedConditions fills the list and keeps the raw text. Any exception during
 * evaluation is logged and gives false.
 */
package com.emc.d2.api.validation.condition;

import com.emc.common.dctm.logs.C6Logger;
import com.emc.common.java.utils.StringUtil;
import com.udojava.evalex.Expression;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.slf4j.Logger;

/**
 * Contains a list of conditions evaluated as a boolean expression
 */
public class AdvancedConditions extends Conditions {
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = C6Logger.getAPILogger(AdvancedConditions.class.getName());

	public AdvancedConditions(String condition) {
		super(condition);
	}

	@Override
	public boolean checkCondition(Map<String, String> attributes) {
		return checkCondition(attributes, null, null);
	}

	@Override
	public boolean checkCondition(Map<String, String> attributes, Set<String> attributesUsingDateFormatter, DateFormat dateTimeFormat) {
		boolean result = false;
		try {
			String resolvedCondition = condition;
			for (int i = 0; i < size(); i++) {
				ConditionBean bean = get(i);
				boolean resolve = resolveConditionBean(bean, attributes, attributesUsingDateFormatter, dateTimeFormat);
				// String search is exact, so a comparison is only replaced where the stored text
				// spells it exactly as the bean's canonical getValue(a).op('v') form, with no
				// extra spaces.
				int index = resolvedCondition.indexOf(bean.getCondition());
				while (index != -1) {
					resolvedCondition = resolvedCondition.replace(bean.getCondition(), resolve ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
					index = resolvedCondition.indexOf(bean.getCondition());
				}
			}
			// Find the attribute references left in the condition
			// and replace them with the attribute value
			Matcher matcherExpression = ConditionBean.REGEXP_GET_VALUE_ATTR.matcher(resolvedCondition);
			// Each pass swaps one getValue(x) for its value and then rebuilds the matcher on the
			// edited text, because the old matcher's positions no longer fit it. For example,
			// getValue(size) > 10 with size "42" becomes 42 > 10. Date attributes become epoch
			// milliseconds, and empty dates become 0.
			while (matcherExpression.find()) {
				int groupCount = matcherExpression.groupCount();
				if (groupCount == 1) {
					String getValue = matcherExpression.group(0);
					String sAttr = matcherExpression.group(1);
					String value = attributes.get(sAttr);
					if ((attributesUsingDateFormatter != null) && attributesUsingDateFormatter.contains(sAttr)) {
						if (StringUtil.isNullOrEmpty(value)) {
							value = "0";
						} else {
							Date date = dateTimeFormat.parse(value);
							value = "" + date.getTime();
						}
					}
					resolvedCondition = resolvedCondition.replace(getValue, value);
					matcherExpression = ConditionBean.REGEXP_GET_VALUE_ATTR_GLOBAL.matcher(resolvedCondition);
				}
			}
			// Uppercases the words true and false so the evaluator reads them as its TRUE and
			// FALSE constants.
			resolvedCondition = resolvedCondition.replace(Boolean.TRUE.toString(), Boolean.TRUE.toString().toUpperCase());
			resolvedCondition = resolvedCondition.replace(Boolean.FALSE.toString(), Boolean.FALSE.toString().toUpperCase());
			// BigDecimal.equals also compares scale, so only a result of exactly 1 with scale 0
			// counts as true.
			result = BigDecimal.ONE.equals(new Expression(resolvedCondition).eval());
		} catch (Exception e) {
			LOG.warn("Error while executing condition eval", e);
		}
		return result;
	}

	@Override
	public boolean isSimple() {
		return false;
	}

	@Override
	public boolean isAdvanced() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// Empty only when there are no parsed comparisons and no expression text, since the text
		// alone can still be evaluated.
		return super.isEmpty() && StringUtil.isNullOrEmpty(condition);
	}
}
