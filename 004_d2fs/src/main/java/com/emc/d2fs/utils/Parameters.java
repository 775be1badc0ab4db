package com.emc.d2fs.utils;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class used to store parameters used by <b>D2FS</b> library and server.
 * <b>D2FS</b> parameters are treated in this way to mimic HTTP parameters used to perform web requests and
 * be able to easily generate parameters stream inside a web request.<br/>
 * ex: <code>d2fsconfig == d2// !! method == getContent !! item == http:// id=09002590800ac0ca</code><br/>
 * <b>Important Notes</b> :<br/>
 * <b>key</b> and <b>value</b> characters <b>"=="</b> and <b>"!!"</b> must be encoded by calling
 * Parameters.encodeParameterValue() if we want to use them in value part
 * (values parts can contain any character).<br/>
 * Keys are unique.<br/>
 * Note that values are always stored as a string and type conversion should be done if necessary.<br/>
 * Multiple values are stored joined by '\u00ac'.
 *
 */
public class Parameters {

	/**
	 * Separator encoded for '!!'
	 */
	public static final String SEP_ENCODED = "&#33;&#33;";
	/**
	 * Equal encoded for '=='
	 */
	public static final String EQ_ENCODED = "&#61;&#61;";
	/**
	 * Equal without encoding
	 */
	public static final String PARAM_EQ = "==";
	/**
	 * Separator without encoding
	 */
	public static final String PARAM_SEPARATOR = "!!";
	private final StringBuilder messageBuilder = new StringBuilder(64);
	private final HashMap<String,String> parameters = new HashMap<String,String>();

	/**
	 * Initializes an empty <b>Parameters</b>.
	 */
	public Parameters() {

	}

	/**
	 * Initializes and sets parameters from a map of parameters.
	 *
	 * @param params map containing parameters.
	 */
	public Parameters(Map<String, String> params) {
		this();
		if (params != null) {
			parameters.putAll(params);
		}
	}
	/**
	 * Initializes a Parameters with one parameter
	 * @param paramKey
	 * @param paramValue
	 *
	 */
	public Parameters(String paramKey, String paramValue) {
		this();
		if (paramKey != null) {
			parameters.put(paramKey, paramValue);
		}
	}

	/**
	 * Initializes and sets parameters from an array of string which contain keys
	 * and values (every two strings is a new parameter where first string is the parameter key and the second is the parameter value)
	 *
	 * @param params array of strings containing keys and values.
	 */
	public Parameters(String... params) {
		this();
		if (params != null) {
			// An odd-length array drops its last key, since the loop runs length/2 times; the
			// bounds check below never fails inside this loop.
			for (int i = 0; i < (params.length/2); i++) {
				try {
					String key = params[i * 2];
					String value = null;
					if (i * 2 + 1 < params.length) {
						value = params[i * 2 + 1];
					}
					parameters.put(key, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Parameters(String message, Map<String, Object> params) throws ParseException {
		// The message is parsed first, so entries from the map replace any key of the same name
		// found in the message.
		this(message);
		if (params != null) {
			Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String name = entry.getKey();
				Object oValue = entry.getValue();
				// A null map value throws NullPointerException here, unlike addParameters(Map),
				// which stores null.
				parameters.put(name, oValue.toString());
			}
		}
	}

	/**
	 * Copy constructor
	 * @param parametersToClone
	 */
	public Parameters(Parameters parametersToClone) {
		this();
		addParameters(parametersToClone, true);
	}

	/**
	 * Initializes and sets parameters from a string message which will be parsed to read parameters.
	 * ex: d2fsMode==d2!!method==getContent!!item==http://09002590800ac0ca
	 * @param message
	 * @throws ParseException thrown when a parameter of the message has no '==' separator
	 */
	public Parameters(String message) throws ParseException {
		this();
		parseMessage(message);
	}

	/**
	 * Sets a parameter in the parameter map.
	 * A string parameter is stored and should be typed before to be used.
	 *
	 * @param parameterName the name of the parameter.
	 * @param parameterValue the value of the parameter.
	 */
	public Parameters setParameter(String parameterName, String parameterValue) {
		setParameter(parameterName, parameterValue, true);
		return this;
	}

	/**
	 * Sets a parameter in the parameter map.
	 * A string parameter is stored and should be typed before to be used.
	 *
	 * @param parameterName the name of the parameter.
	 * @param parameterValues the value of the parameter.
	 */
	public Parameters setParameter(String parameterName, String[] parameterValues) {
		setParameter(parameterName, ArrayUtils.join(parameterValues, "\u00ac"), true);
		return this;
	}

	/**
	 * Sets a parameter in the parameter map.
	 * A string parameter is stored and should be typed before to be used.
	 *
	 * @param parameterName the name of the parameter.
	 * @param parameterValues the value of the parameter.
	 */
	public Parameters setParameter(String parameterName, List<String> parameterValues) {
		setParameter(parameterName, ArrayUtils.join(parameterValues, "\u00ac"), true);
		return this;
	}

	/**
	 * Sets a parameter in the parameter map.
	 * A string parameter is stored and should be typed before to be used.
	 *
	 * @param parameterName the name of the parameter.
	 * @param parameterValue the value of the parameter.
	 * @return this object.
	 */
	public Parameters setParameter(String parameterName, int parameterValue) {
		setParameter(parameterName, Integer.toString(parameterValue), true);
		return this;
	}

	/**
	 * Sets a parameter in the parameter map.
	 * A string parameter is stored and should be typed before to be used.
	 *
	 * @param parameterName the name of the parameter.
	 * @param parameterValues the value of the parameter.
	 * @return this object.
	 */
	public Parameters setParameter(String parameterName, int[] parameterValues) {
		String[] intValues = new String[parameterValues.length];
		for (int i = 0; i < parameterValues.length; i++) {
			intValues[i] = Integer.toString(parameterValues[i]);
		}
		setParameter(parameterName, ArrayUtils.join(intValues, "\u00ac"), true);
		return this;
	}

	/**
	 * Sets a parameter in the parameter map.
	 * A string parameter is stored and should be typed before to be used.
	 * @param parameterName the name of the parameter.
	 * @param parameterValue the value of the parameter.
	 * @return this object.
	 */
	public Parameters setParameter(String parameterName, boolean parameterValue) {
		setParameter(parameterName, Boolean.toString(parameterValue), true);
		return this;
	}

	/**
	 * Sets a parameter in the parameter map.
	 * A string parameter is stored and should be typed before to be used.
	 * @param attribute an attribute with name and value.
	 * @return this object.
	 */
	public Parameters setParameter(Attribute attribute) {
		setParameter(attribute.getName(), attribute.getValue(), true);
		return this;
	}

	/**
	 * Sets a parameter in the parameter map.
	 * A string parameter is stored and should be typed before to be used.
	 * @param parameterName the name of the parameter.
	 * @param parameterValues the values of the parameter.
	 * @return this object.
	 */
	public Parameters setParameter(String parameterName, boolean[] parameterValues) {
		String[] booleanValues = new String[parameterValues.length];
		for (int i = 0; i < parameterValues.length; i++) {
			booleanValues[i] = Boolean.toString(parameterValues[i]);
		}
		setParameter(parameterName, ArrayUtils.join(booleanValues, "\u00ac"), true);
		return this;
	}

	/**
	 * Sets a parameter in the parameter map.
	 * A string parameter is stored and should be typed before to be used.
	 *
	 * @param parameterName the name of the parameter.
	 * @param parameterValue the value of the parameter.
	 * @param override if true and parameter already exists, it will be replaced by new parameter value.
	 */
	public Parameters setParameter(String parameterName, String parameterValue, boolean override) {
		boolean exists = parameters.containsKey(parameterName);
		// Without override, an existing key keeps its value even when that value is null.
		if (!exists || (exists && override)) {
			parameters.put(parameterName, parameterValue);
		}
		return this;
	}

	/**
	 * Removes a parameter from the parameter map.
	 *
	 * @param parameterName the name of the parameter to remove.
	 */
	public Parameters removeParameter(String parameterName) {
		boolean exists = parameters.containsKey(parameterName);
		if (exists) {
			parameters.remove(parameterName);
		}
		return this;
	}

	/**
	 * Checks if a given parameter will be treated as multiple (array).
	 * @param parameterName the name of the parameter to check.
	 * @return true if parameter is a multiple one (would be a string array if call get).
	 */
	public boolean isParameterMultiple(String parameterName) {
		String value = getParameter(parameterName);
		return value != null && value.contains("\u00ac");
	}

	/**
	 * Sets parameters from a raw string message and append them to current parameters.
	 * Parameters must be separated by '!!' and each of the parameter must have this following format:
	 * key==value
	 * Value which is set to "null" will result in null value.
	 * To set a null value, you cannot pass parameter alone without equal signs.
	 * @param parameter the message containing parameters.
	 * @return true if parameters was succesfully set.
	 *
	 */
	public boolean setRawParameter(String parameter) throws ParseException {
		return parseMessage(parameter);
	}

	/**
	 * Gets the string value of a parameter given its name.
	 * @param parameterName the name of the parameter.
	 * @return the string value of the parameter.
	 */
	public String getParameter(String parameterName) {
		return getParameter(parameterName, null);
	}

	/**
	 * Gets the string values of a multiple parameters.
	 *
	 * @param parameterName the multiple parameter name.
	 * @return the string values of the multiple parameters.
	 */
	public String[] getParameters(String parameterName) {
		String params = getParameter(parameterName);
		if (params != null) {
			return params.split("\u00ac");
		}
		return null;
	}

	/**
	 * Gets the string value of a parameter given its name or default value if parameter doesn't exists or is null.
	 * @param parameterName the name of the parameter.
	 * @param defaultValue the default value to return if parameter is not found.
	 * @return the string value of the parameter or defaultValue if not found.
	 */
	public String getParameter(String parameterName, String defaultValue) {
		String result = parameters.get(parameterName);
		// Values are decoded on every read, so a stored "&#61;&#61;" comes back as "==" whether it
		// was set encoded or plain.
		return (result != null ? decodeParameterValue(result) : defaultValue);
	}

	/**
	 * Decodes a parameter value (with equals and separator characters).
	 * This is a basic substitution.
	 * @param paramValue the parameter value to decode.
	 * @return the parameter with decoded keys inside.
	 */
	public static String decodeParameterValue(String paramValue) {
		if (paramValue != null) {
			// replaceAll treats its first argument as a regular expression; these encoded forms
			// and the plain separators hold no regex metacharacters, so the match is literal.
			paramValue = paramValue.replaceAll(EQ_ENCODED, PARAM_EQ).replaceAll(SEP_ENCODED, PARAM_SEPARATOR);
		}
		return paramValue;
	}

	/**
	 * Encodes a parameter value (with equals and separator characters).
	 * This is a basic substitution.
	 * @param paramValue the parameter value to encode.
	 * @return the parameter with encoded keys inside.
	 */
	public static String encodeParameterValue(String paramValue) {
		if (paramValue != null) {
			paramValue = paramValue.replaceAll(PARAM_EQ, EQ_ENCODED).replaceAll(PARAM_SEPARATOR, SEP_ENCODED);
		}
		return paramValue;
	}

	/**
	 * Gets the boolean value of a parameter given its name.
	 * If parameter is unavailable, false is returned.
	 * @param parameterName the name of the parameter.
	 * @return the boolean value of the parameter or false if parameter is unavailable.
	 */
	public boolean getParameterBoolean(String parameterName) {
		return getParameterBoolean(parameterName, false);
	}

	/**
	 * Gets the boolean values of a multiple parameters.
	 * @param parameterName the multiple parameter name.
	 * @return the boolean values of the multiple parameters.
	 */
	public boolean[] getParameterBooleanMultiple(String parameterName) {
		String[] booleanStrings = getParameters(parameterName);
		// An absent parameter gives an empty array, because getParameters returns null.
		if (booleanStrings == null) {
			return new boolean[0];
		}
		boolean[] booleans = new boolean[booleanStrings.length];
		for (int i = 0; i < booleanStrings.length; i++) {
			booleans[i] = Boolean.parseBoolean(booleanStrings[i]);
		}
		return booleans;
	}

	/**
	 * Gets the boolean value of a parameter given its name.
	 * If parameter is unavailable, the defaultValue is returned.
	 * @param parameterName the name of the parameter.
	 * @param defaultValue the default value to return if parameter is not found.
	 * @return the boolean value of the parameter or defaultValue if parameter is unavailable.
	 */
	public boolean getParameterBoolean(String parameterName, boolean defaultValue) {
		String val = getParameter(parameterName);
		return val != null ? Boolean.parseBoolean(val) : defaultValue;
	}

	/**
	 * Gets the integer value of a parameter given its name.
	 * If parameter is unavailable, 0 is returned.
	 * @param parameterName the name of the parameter.
	 * @return the integer value of the parameter or 0 if parameter is unavailable.
	 */
	public int getParameterInt(String parameterName) {
		return getParameterInt(parameterName, 0);
	}

	/**
	 * Gets the integer values of a multiple parameters.
	 * Values which are not integers are returned as 0.
	 * @param parameterName the multiple parameter name.
	 * @return the integer values of the multiple parameters.
	 */
	public int[] getParameterIntMultiple(String parameterName) {
		String[] intStrings = getParameters(parameterName);
		// An absent parameter gives an empty array; entries that are not integers become 0.
		if (intStrings == null) {
			return new int[0];
		}
		int[] ints = new int[intStrings.length];
		for (int i = 0; i < intStrings.length; i++) {
			try {
				ints[i] = Integer.parseInt(intStrings[i]);
			} catch (NumberFormatException e) {
				ints[i] = 0;
			}
		}
		return ints;
	}

	/**
	 * Gets the integer value of a parameter given its name.
	 * If parameter is unavailable, the defaultValue is returned.
	 * @param parameterName the name of the parameter.
	 * @param defaultValue the default value to return if parameter is not found.
	 * @return the integer value of the parameter or defaultValue if parameter is unavailable.
	 */
	public int getParameterInt(String parameterName, int defaultValue) {
		int result = 0;
		try {
			// Integer.parseInt(null) throws NumberFormatException, so an absent parameter also
			// falls back to defaultValue.
			result = Integer.parseInt(getParameter(parameterName));
		} catch (NumberFormatException e) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Check if a value is present in a parameter which may have multiple values (separated by \u00ac).
	 * If value is not present, false is returned.
	 * @param parameterName the name of the parameter
	 * @param value the value to get
	 * @param returnTrueIParameterNull returned when no parameter is found or value is null
	 * @return true if value is found in the mutliple values.
	 */
	public boolean isValueInParameter(String parameterName, String value, boolean returnTrueIParameterNull) {
		String[] params = getParameters(parameterName);
		// A null value returns the flag even when the parameter exists.
		if (params == null || value == null) {
			return returnTrueIParameterNull;
		}
		for (String param : params) {
			if (value.equals(param)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Internal function to parse parameters from the parameter string message.
	 * @param message
	 * @return false if message is empty or contains an empty parameter
	 * @throws ParseException
	 */
	private boolean parseMessage(String message) throws ParseException {
		boolean parseOk = true;
		// A null or empty message adds nothing and returns false.
		if (message != null && message.length() != 0) {
			// split the parameters separated by "!!"
			String[] params = message.split("!!(?!!)");
			// add each parameter on the list
			for (int i = 0; i < params.length; i++) {
				String param = params[i];
				// An empty segment, as from a leading "!!" or from "!!!!", marks the result false
				// but does not stop parsing of the remaining segments.
				if (param.length() == 0) {
					parseOk = false;
				} else {
					// The key ends at the first "=="; any later "==" stays in the value, so
					// "k==a==b" gives key "k" and value "a==b".
					int indexSplit = param.indexOf(PARAM_EQ);
					boolean throwError = false;
					if (indexSplit == -1) {
						throwError = true;
					} else {
						try {
							String paramKey = param.substring(0, indexSplit);
							String paramValue = param.substring(indexSplit + PARAM_EQ.length());
							// Only the exact text "null" becomes a null value; an empty value
							// after "==" is kept as an empty string.
							paramValue = "null".equals(paramValue) ? null : paramValue;
							setParameter(paramKey, paramValue);
						} catch (Exception e) {
							throwError = true;
						}
					}
					if (throwError) {
						// The error offset is the index of the segment, not a character position
						// in the message.
						throw new ParseException(
								"Expected 'key==value' while parsing but encountered : '" + param + "', 'value' can be set null or empty but 'key' cannot be set alone without "
										+ "==", i);
					}
				}
			}
		} else {
			parseOk = false;
		}
		return parseOk;
	}

	/**
	 * Gets the message string stream from Parameters object.
	 */
	@Override
	public String toString() {
		// HashMap iteration order is unspecified, so the order of pairs in the message is not the
		// order in which they were set.
		Iterator<String> it = parameters.keySet().iterator();
		// The builder is a field reused on every call, so two threads calling toString on one
		// instance can mix their output.
		messageBuilder.setLength(0);
		while (it.hasNext()) {
			String paramName = it.next();
			messageBuilder.append(paramName);
			messageBuilder.append(PARAM_EQ);
			// encode values as they can contain Separators and Equal signs
			String paramValue = parameters.get(paramName);
			// Values are encoded here so that a "==" or "!!" inside a value cannot be read as a
			// separator when the string is parsed again.
			messageBuilder.append(encodeParameterValue(paramValue));
			if (it.hasNext()) {
				messageBuilder.append(PARAM_SEPARATOR);
			}
		}
		return messageBuilder.toString();
	}

	/**
	 * Sets parameters to current Parameters object without overriding existing ones.
	 * @param params the Parameters object that containing new pairs
	 */
	public void addParameters(Parameters params) {
		addParameters(params, false);
	}

	/**
	 * Sets parameters to current Parameters object.
	 * If override is false, current Parameters values will no be changed.
	 * @param params the Parameters object to override and set.
	 * @param override if set to true, parameters values will be overriden in the current Parameters object.
	 */
	public void addParameters(Parameters params, boolean override) {
		if (params == null)
			return;
		Iterator<String> it = params.parameters.keySet().iterator();
		while (it.hasNext()) {
			String paramName = it.next();
			if (override || !parameters.containsKey(paramName)) {
				// getParameter returns the decoded value, so the copy holds decoded text rather
				// than the raw stored string of the source.
				parameters.put(paramName, params.getParameter(paramName));
			}
		}
	}

	public void addParameters(List<Attribute> attributes) {
		if (attributes != null && attributes.size() > 0) {
			for (Attribute attribute : attributes) {
				setParameter(attribute);
			}
		}
	}

	public void addParameters(Map<String, Object> properties) {
		if (properties != null && properties.size() > 0) {
			for (String key : properties.keySet()) {
				Object value = properties.get(key);
				setParameter(key, value != null ? value.toString() : null);
			}
		}
	}

	public void addParameters(Item item) {
		if (item != null) {
			addParameters(item.getAttributes());
			// These keys are set after the attributes, so they replace any attribute of the same
			// name.
			setParameter("icon", item.getIcon());
			setParameter("id", item.getId());
			setParameter("locked", item.getLocked());
			setParameter("style", item.getStyle());
			setParameter("thumbnail", item.getThumbnail());
			setParameter("type", item.getType());
			setParameter("version", item.getVersion());
			if(item.isImmutable() != null){
				setParameter("immutable", item.isImmutable().booleanValue());
			}
		}
	}

	public void addParameters(Node node) {
		if (node != null) {
			addParameters(node.getAttributes());
			setParameter("icon", node.getIcon());
			setParameter("label", node.getLabel());
			setParameter("id", node.getId());
			// Unlike the item variant, absent fields here leave any earlier value in place instead
			// of storing null.
			if(node.getLocked() != null){
				setParameter("locked", node.getLocked());
			}
			if(node.getType() != null){
				setParameter("type", node.getType());
			}
			if(node.getVersion() != null){
				setParameter("version", node.getVersion());
			}
			if(node.isImmutable() != null){
				setParameter("immutable", node.isImmutable().booleanValue());
			}
		}
	}

	public Map<String, String> getParameters() {
		// Returns the live map; changes made through it bypass setParameter and are stored without
		// encoding.
		return this.parameters;
	}

	public boolean hasParameter(String parameterName) {
		return (parameterName != null ? parameters.containsKey(parameterName) : false);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Parameters) {
			return parameters.equals(((Parameters) obj).getParameters());
		}
		// For other types this falls back to identity; hashCode is not overridden to match.
		return super.equals(obj);
	}

}
