package com.emc.d2fs.dctm.web.services.conditionaction;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IConditionActionService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service which evaluates conditions and dynamic actions. The class to use is
 * given by the "class" parameter of the provided attributes.
 */
public class D2ConditionActionService extends D2fsAbstractService implements IConditionActionService {

	/**
	 * Evaluating the condition based on the parameters
	 * 
	 * @param context
	 * @param attributes
	 * @return true if the condition result matches the "equals" parameter (true by default), or if no condition class is found
	 */
	@InjectSession
	public boolean evalCondition(Context context, List<Attribute> attributes) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;

		// The parser must be built from these attributes before "class" and "equals" are read from
		// it.
		d2fsContext.setParameterParser(attributes);

		ParameterParser parameterParser = d2fsContext.getParameterParser();
		String classname = parameterParser.getStringParameter("class");

		Class<?> cls = D2fsContext.getClassByName(classname);
		boolean isValid = true;
		// When no class is found, the condition counts as met.
		if (cls != null) {
			// asSubclass throws ClassCastException if the class is not an ICondition, and nothing
			// here catches it.
			ICondition condition = cls.asSubclass(ICondition.class).newInstance();
			isValid = condition.isValid(d2fsContext, convertAttributesToMap(attributes));

			String equals = parameterParser.getStringParameter("equals");
			// Boolean.valueOf is true only for "true" in any case, so any other value, such as
			// "yes", means false.
			boolean testValue = (equals != null) ? Boolean.valueOf(equals) : true;
			// For example, a false result with equals "false" gives true.
			isValid = isValid == testValue;
		}
		return isValid;
	}

	/**
	 * Converts the attributes into a map of attribute name to value
	 * 
	 * @param attributes
	 * @return conditionParameters
	 */
	private Map<String, Object> convertAttributesToMap(List<Attribute> attributes) {
		Map<String, Object> conditionParameters = new HashMap<String, Object>();
		// If a name repeats, only its last value is kept.
		for (Attribute attribute : attributes) {
			String attrName = attribute.getName();
			conditionParameters.put(attrName, attribute.getValue());
		}
		return conditionParameters;
	}

	/**
	 * Evaluate the Action and returns the parameters with the generated action
	 */
	@InjectSession
	public List<Attribute> evalDynamicAction(Context context, List<Attribute> attributes) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;

		d2fsContext.setParameterParser(attributes);
		ParameterParser parameterParser = d2fsContext.getParameterParser();
		String classname = parameterParser.getStringParameter("class");

		try {
			Class<?> cls = D2fsContext.getClassByName(classname);
			if (cls != null) {
				IDynamicAction dynamicAction = cls.asSubclass(IDynamicAction.class).newInstance();

				String generatedAction = dynamicAction.getAction(d2fsContext, convertAttributesToMap(attributes));
				if (!StringUtil.isNullOrEmpty(generatedAction)) {
					String action = parameterParser.getStringParameter("action");
					if (StringUtil.isNullOrEmpty(action)) {
						parameterParser.setParameter("action", generatedAction);
					} else {
						// generated action is put before the existing one, joined with "!!"
						parameterParser.setParameter("action", generatedAction + "!!" + action);
					}
				}
			}
		} catch (Throwable e) {
			// In case exception is throw, we want it to be dealt at top
			if (e instanceof ID2fsXmlException) {
				throw (Exception) e;
			} else if (e instanceof D2SilentException) {
				throw (Exception) e;
			} else {
				// Other errors are only logged, including a class that is not an IDynamicAction.
				// The parameters are then returned without a generated action.
				LOG.error("{}", e);
			}
		}
		return parameterParser.getParameters();
	}
}
