package com.emc.d2fs.dctm.ui;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoIterator;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoMap;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoValue;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * static utility to retrieve simple select components options value.
 *
 */
public final class GetOptions {

	/** Log. */
	private static final Logger LOG = LoggerFactory.getLogger(GetOptions.class.getName());

	public static final String PARAM_FILTER = "filter";
	public static final String PARAM_FILTER_VALUE = "filter_value";
	public static final String PARAM_DQL = "dql";
	public static final String PARAM_TEMPLATE_NAME = "template_name";
	public static final String PARAM_TEMPLATE_LABEL = "template_label";
	public static final String PARAM_JAVA = "java";
	public static final String PARAM_DICTIONARY_NAME = "dictionary_name";
	public static final String PARAM_DICTIONARY_ALLVALUES = "dictionary_allvalues";
	public static final String PARAM_DICTIONARY_KEY = "dictionary_key";
	public static final String PARAM_LIST = "list";
	public static final String PARAM_LIMIT = "limit";

	/** DQL clause limiting the number of returned rows. */
	public static final String DQL_TRUNCATION_PHRASE = " enable (return_top ";

	public static final String FIELD_NAME = "field_name";
	public static final String DIALOG_NAME = "dialog_name";
	public static final String AUTO_LOAD = "auto_load";
	public static final String PROPERTY_CONFIG = "property_config";

	public static final String ASSISTANCE_DICTIONARY = "dictionary";

	public static final String ASSISTANCE_DQL = "dql";

	public static final String ATTR_ASSISTANCE_TYPE = "assistance_type";

	public static final String ATTR_DICTIONARY_NAME = "dictionary_name";

	/**
	 * Holds the alias found by getFirstXmlNodeByAttrName. It is read and reset only inside the
	 * GetOptions.class lock in getOptions.
	 */
	private static String localeAlias = "";

	static final String ATTR_ASSISTANCE_DICTIONARY_ALIAS = "assistance_dictionary_alias";

	/**
	 * Attribute set on the result to indicate that the list assistance values
	 * were cut to maxListSize.
	 */
	public static final String ASSISTANCE_LIMITED_RESULTS = "limited_results";


	/**
	 * Builds the options of a select component.
	 *
	 * @param context
	 *            D2 current context
	 * @return options rendered as xml
	 * @throws Exception
	 *             Exception
	 */
	public static XmlNode getOptions(final D2fsContext context) throws Exception {

		XmlNode result = XmlFactory.getRootData();

		final ParameterParser parameterParser = context.getParameterParser();

		/**
		 * get params.
		 */
		final IDfSession session = context.getSession();

		String filter = parameterParser.getStringParameter(PARAM_FILTER, "");
		final String fieldName = parameterParser.getStringParameter(FIELD_NAME, null);
		final String dialogName = parameterParser.getStringParameter(DIALOG_NAME, null);
		final String propertyConfig = parameterParser.getStringParameter(PROPERTY_CONFIG, null);

		/* assistance_type: dql or dictionary */
		final String assistance_type = parameterParser.getStringParameter(ATTR_ASSISTANCE_TYPE, null);

		final int autoLoad = parameterParser.getIntParameter(AUTO_LOAD, -1);
		String dql = null;

		/** get dql. */
		if (((propertyConfig != null) || (dialogName != null)) &&
				((assistance_type == null) || ((assistance_type != null) && assistance_type.equals(ASSISTANCE_DQL)))) {
			dql = DialogProcessor.getDQLForDialogField(context, dialogName, fieldName, propertyConfig);
		}

		if (dql == null) {
			if ((assistance_type != null) && assistance_type.equals(ASSISTANCE_DICTIONARY)) {
				/** get dictionary dql. */
				final String dictionary_name = parameterParser.getStringParameter(ATTR_DICTIONARY_NAME, null);
				dql = D2DictionaryCache.getDql(session, dictionary_name);

				// An empty dictionary DQL is treated as absent, so the request falls through to
				// the later branches.
				if ((dql != null) && (dql.length() == 0)) {
					dql = null;
				}
			} else {
				/** get custom dql. */
				dql = parameterParser.getStringParameter(PARAM_DQL, null);

				// An empty dql parameter is treated as absent, like a missing one.
				if ((dql != null) && (dql.length() == 0)) {
					dql = null;
				}

				if (dql != null) {
					/** decrypt the dql and check its signature */
					final String decryptDql = D2CryptoUtil.decryptSignTransientValue(dql);
					if (decryptDql != null) {
						// Only a value that comes back changed from decryption is run. An
						// unchanged value is taken as unsigned plain text and dropped, and null
						// means the signature check failed.
						final boolean wasEncrypted = !dql.equals(decryptDql);
						if (wasEncrypted) {
							dql = decryptDql;
							LOG.debug("Decrypted dql: " + dql);
						} else {
							LOG.warn("Supplied dql was not encrypted or signed: " + dql);
							dql = null;
						}
					} else {
						LOG.warn("Encrypted dql has invalid signature: " + dql);
						dql = null;
					}
				}

			}
		}

		/** execute the dql. */
		if (dql != null) {
			final boolean limit = parameterParser.getBooleanParameter(PARAM_LIMIT, false);

			int maxResultSetSize = D2fsOptions.getInstance().getListAssistanceMaxResultSetSize();


			// The phrase is matched case-insensitively against a lowercased copy, and the index is
			// then applied to the original string.
			final int phraseIndex = dql.toLowerCase().indexOf(DQL_TRUNCATION_PHRASE);
			final boolean containsDqlTruncationPhrase = phraseIndex != -1;


			/*	Find the existing truncation phrase and increase the max result by 1 to
				determine if the limit is exceeded */
			if (limit && containsDqlTruncationPhrase) {
				try {
					// The number must start after the phrase and end at the next ')'. For " enable
					// (return_top 50)" the value is "50".
					final int valueStart = phraseIndex + DQL_TRUNCATION_PHRASE.length();
					final int valueEnd = dql.indexOf(")", valueStart + 1);
					if (valueEnd != -1) {
						final String value = dql.substring(valueStart, valueEnd);
						final int originalTruncationSize = Integer.parseInt(value);
						final String oldPhrase = dql.substring(phraseIndex, valueEnd + 1);
						final String newPhrase = DQL_TRUNCATION_PHRASE + (originalTruncationSize + 1) + ')';
						// The clause becomes " enable (return_top 51)" and maxResultSetSize
						// becomes 50, so one extra row shows whether more than 50 rows exist. If
						// parsing fails, the error is logged and the DQL is left as it was.
						dql = dql.replace(oldPhrase, newPhrase);
						maxResultSetSize = originalTruncationSize;
					}
				} catch (final Exception e) {
					LOG.error("{}", e);
				}
			}

			// One extra row is requested to detect overflow: an option of 100 gives 101. The value
			// is 0 when limit is off or the size is not positive, and then no clause is appended.
			int effectiveMaxResultSetSize = (limit && (maxResultSetSize > 0)) ? maxResultSetSize + 1 : 0;
			final String nameTemplate = parameterParser.getStringParameter(PARAM_TEMPLATE_NAME, null);

			final String labelTemplate;
			// localeAlias is a static field shared by all requests and written by the recursive
			// search, so the lookup, the read and the reset run under one class lock. It is reset
			// to "" so the next call starts with no alias.
			synchronized (GetOptions.class) {
				getDictionaryAliasFromConfigDialog(propertyConfig, fieldName, session);

				labelTemplate = !localeAlias.isEmpty() ? localeAlias : null;
				localeAlias = "";
			}

			final Map<String, Object> attributes = new HashMap<String, Object>();

			if (filter != null) {
				// Filter wildcards are mapped to DQL like wildcards for filter_value: "a*b?"
				// becomes "a%b_", with quotes escaped.
				String filter_value = filter.replace('*', '%');
				filter_value = filter_value.replace('?', '_');
				attributes.put(PARAM_FILTER_VALUE, StringUtil.escapeQuote(filter_value));
			}

			// Each "attr $value(filter_ex)" condition gets its own like clause built for that
			// attribute.
			if (dql.contains("filter_ex")) {
				dql = replaceFilterEx(context, dql, filter, attributes);
			} else {
				/** label column: the dictionary alias, or "label". */
				final String filterAttrName = (labelTemplate != null) ? labelTemplate : "label";

				/** Gets the DQL Regex Pattern. */
				final Matcher matcherAttrDqlLabel = DialogProcessor.getDqlRegexPattern(filterAttrName).matcher(dql);

				/** Gets the filter Attribute Value. */
				if (matcherAttrDqlLabel.matches()) {

					// The filter is replaced by a full like condition on the captured column, but
					// only when the pattern matches the whole DQL.
					filter = getFilterAttributeValue(context, filter, matcherAttrDqlLabel.group(1));

					/** push the filter to the criteria. */
					attributes.put(PARAM_FILTER, filter);
					dql = D2DollarReplace.getString(dql, attributes);
				}
			}


			/** Appends the truncation clause to the dql. */
			if (limit && !containsDqlTruncationPhrase && (effectiveMaxResultSetSize > 0)) {
				// The clause is appended only when the DQL had none of its own. An existing clause
				// was already raised by one above.
				dql += (DQL_TRUNCATION_PHRASE + effectiveMaxResultSetSize + ')');
			}

			/** collect the values of the list attributes. */
			final List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);

			for (final String attrName : listAttrName) {

				if (parameterParser.getBooleanParameter("repeat_" + attrName, false)) {

					final String value = parameterParser.getStringParameter(attrName, "");
					// Repeating values arrive joined by '¬' and are split back into a list.
					final List<String> listValues = StringUtil.split(value, "\u00AC");

					attributes.put(attrName, new DqlRepeatingValuesList(listValues, true));
				} else {
					final String attrValue = parameterParser.getStringParameter(attrName, "");

					attributes.put(attrName, attrValue);
				}
			}

			XmlNode queryResult = null;
			final D2DateFormat d2DateFormat = context.getPreferences().getD2DateFormat();

			LOG.info("Final DQl= " + dql);
			try {
				final String object_id = parameterParser.getStringParameter("id", null);

				// With a valid object id, the query is run against that object; otherwise only the
				// request attributes are used.
				if ((object_id != null) && DfUtil.isObjectId(object_id)) {
					final IDfId dfObjectId = DfUtil.toId(object_id);
					final IDfPersistentObject persistent_object = session.getObject(dfObjectId);

					queryResult = DialogProcessor.getXmlDql(session, dql, persistent_object, null, null, false, false, nameTemplate,
							labelTemplate, false, false, true, attributes, d2DateFormat, context);
				} else {
					queryResult = DialogProcessor.getXmlDql(session, dql, attributes, null, false, false, nameTemplate, labelTemplate, false,
							d2DateFormat, context);
				}
			} catch (final DfException e) {
				final String msgId = e.getMessageId();

				if (!StringUtil.isNullOrEmpty(msgId)) {
					// DQL syntax errors map to a message key, and a message containing "yacc" gets
					// its own key. Any other DfException is rethrown unchanged.
					if (msgId.equals("DM_QUERY_E_SYNTAX")) {
						D2fsExceptionManager.throwD2FailureException(context, e.getMessage().contains("yacc") ? "querySyntaxYaccStackOverflow"
								: "querySyntaxError", new String[0]);
					}
				}
				throw e;
			}
			if (limit) {
				/* Checks if the result set size exceeds maxResultSetSize and adds a truncated node if so. */
				final int count = queryResult.getChildNodeCount();
				// More than maxResultSetSize rows means the extra probe row came back. It is
				// dropped and replaced by a marker whose v holds the limit, so 51 rows become 50
				// rows plus truncatedResultSetSize v=50.
				if ((effectiveMaxResultSetSize > 0) && (count > maxResultSetSize)) {
					final XmlNode truncationNode = new XmlNodeImpl();
					truncationNode.setName("truncatedResultSetSize");
					truncationNode.setAttribute("v", maxResultSetSize);
					queryResult.removeXmlNode(queryResult.getChildNode(count - 1));
					queryResult.appendXmlNode(truncationNode);
				}
			}

			result.appendXmlNode(queryResult);
		} else if (parameterParser.getStringParameter(PARAM_DICTIONARY_NAME, null) != null) {

			final String dictionaryName = parameterParser.getStringParameter(PARAM_DICTIONARY_NAME);
			final boolean dictionaryAllValues = parameterParser.getBooleanParameter(PARAM_DICTIONARY_ALLVALUES, false);

			final String dictionaryKey = parameterParser.getStringParameter(PARAM_DICTIONARY_KEY, null);

			final ID2DictionaryInfoMap dictValues = D2DictionaryCache.getCacheValues(session, dictionaryName, dictionaryKey, null);
			String regex = null;

			// Without wildcards the filter is quoted literally: "ab" gives "\Qab\E.*" (starts
			// with), or ".*\Qab\E.*" when contains is requested.
			if ((filter.indexOf('*') == -1) && (filter.indexOf('?') == -1)) {

				/* Check whether the "contains" search on the filter is requested. */
				final boolean containsOrBeginsWithFilter = context.getParameterParser().getBooleanParameter("D2FS_REST_CONTAINS_FILTER",
						false);

				if (containsOrBeginsWithFilter) {
					/* "contains": add '.*' at the beginning of the regex. */
					regex = ".*" + patternQuote(filter) + ".*";
				} else {
					/* Default behaviour "starts with". */
					regex = patternQuote(filter) + ".*";
				}


			} else {
				// With wildcards, "a*b?" gives "\Qa\E.*\Qb\E.".
				regex = replaceJoker(filter);
			}

			final Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			final ID2DictionaryInfoIterator iterator = dictValues.iterator();

			while (iterator.hasNext()) {
				final String label = iterator.next();
				final ID2DictionaryInfoValue infoValue = iterator.getValue();

				final String key = infoValue.getName();
				boolean isEnabled = infoValue.isEnabled();


				// dictionary_allvalues makes disabled entries count as enabled.
				if (dictionaryAllValues) {
					isEnabled = true;
				}

				// Only enabled values matching the filter are added.
				if (isEnabled) {
					// An empty filter accepts every label. Otherwise the whole label must match,
					// ignoring case.
					if ((filter.length() == 0) || pattern.matcher(label).matches()) {
						final XmlOptionEx xmlOption = new XmlOptionEx(key, label);

						result.appendXmlNode(xmlOption);
					}
				}			}
		} else if (parameterParser.getStringParameter(PARAM_JAVA, null) != null) {
			/* Now it loads the class and retrieve the values.*/
			final Map<String, Object> attributes = new HashMap<String, Object>();

			/* Filtering. */
			attributes.put(PARAM_FILTER, filter);

			/* Java class name passed in param. */
			final String className = parameterParser.getStringParameter(PARAM_JAVA, null);

			/* Take the object and pass it's necessary content to a list of parameters. */
			final List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);

			for (final String attrName : listAttrName) {
				/* Each iteration is a parameter name passed in the request */
				if (parameterParser.getBooleanParameter("repeat_" + attrName, false)) {

					final String value = parameterParser.getStringParameter(attrName, "");
					final List<String> listValues = StringUtil.split(value, "\u00AC");

					attributes.put(attrName, listValues);
				} else {
					final String attrValue = parameterParser.getStringParameter(attrName, "");

					attributes.put(attrName, attrValue);
				}

			}
			try {
				final Class<?> classChild = D2fsContext.getClassByName(className);
				// The class is instantiated by name through a no-argument constructor. Any failure
				// is logged and leaves result without a value.
				final IJavaAssistance assistance = (IJavaAssistance) classChild.newInstance();

				final Object value = assistance.getValue(context, null, attributes);

				if (value instanceof XmlNode) {
					final XmlNode xmlValues = (XmlNode) value;
					result.appendXmlNode(xmlValues);
				} else {
					result.setAttribute("value", value.toString());
				}
			} catch (final Exception e) {
				LOG.error("{}", e);
			}
		}

		/** get the maxListsize from option. */
		int maxListSize = D2fsOptions.getInstance().getListAssistanceMaxResultSetSize();

		// auto_load can only lower the cap, never raise it: auto_load 20 with an option of 50
		// gives 20. The default -1 leaves the option unchanged.
		if (autoLoad > 0) {
			/** use the smaller of auto_load and maxListsize. ***/
			maxListSize = Math.min(autoLoad, maxListSize);
		}

		/** If the size of the results exceeds the limit, cut the list. */
		if (result.getChildNodes().size() > 0) {
			List<XmlNode> children = null;
			// A single top-level child is taken as the wrapper node of query results, so its
			// children are trimmed. Otherwise the top-level options themselves are trimmed.
			if (result.getChildNodes().size() == 1) {
				LOG.debug("-------- In case of DQL/DQL-Dic");
				children = result.getChildNodes().get(0).getChildNodes();
				LOG.debug("-------- result.getChildNodes().size() == 1");
			} else {
				LOG.debug("-------- In case of normal Dictionaries");
				children = result.getChildNodes();
				LOG.debug("-------- result.getChildNodes().size() = " + result.getChildNodes().size());
			}
			if ((children != null) && (children.size() > maxListSize)) {
				// Removal runs from the end so the indices still to be visited stay valid. The
				// attribute is set only when at least one child is removed.
				for (int i = children.size() - 1; i >= 0; i--)
					if (i >= maxListSize) {
						children.remove(i);
						/* Set attribute for maxListSize limitation yes we hit the limit. */
						result.setAttribute(ASSISTANCE_LIMITED_RESULTS, true);
					}
			}
		}

		return result;
	}


	/**
	 * Looks for the assistance_dictionary_alias of the field in the property
	 * config xml and stores it in localeAlias.
	 *
	 * @param propertyConfig
	 * @param fieldName
	 * @param session
	 * @throws C6ObjectNotFoundByNameException
	 * @throws DfException
	 * @throws SAXException
	 */
	private static void getDictionaryAliasFromConfigDialog(final String propertyConfig, final String fieldName, final IDfSession session) throws C6ObjectNotFoundByNameException,
	DfException, SAXException {

		ID2PropertyConfig propertyConfigInstance = null;
		XmlNode xmlConfigDialog = null;

		// Without a property config no alias is searched and localeAlias stays "".
		if (propertyConfig != null) {
			propertyConfigInstance = D2PropertyConfig.getInstanceByName(session, propertyConfig);

			xmlConfigDialog = propertyConfigInstance.getXmlContent();

			getFirstXmlNodeByAttrName(xmlConfigDialog, fieldName);
		}
	}


	/**
	 * Recursively searches the node with the given id and reads its
	 * assistance_dictionary_alias into localeAlias.
	 *
	 * @param xmlNode
	 * @param fieldName
	 */
	private static void getFirstXmlNodeByAttrName(final XmlNode xmlNode, final String fieldName) {
		// A node matches when its id equals fieldName. Only such a node supplies the alias.
		if (xmlNode.hasAttribute("id") && xmlNode.getAttribute("id").equals(fieldName)) {
			if (xmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS)) {
				localeAlias = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
			}
		}

		// Depth-first search that stops as soon as any alias is found, so the first match in
		// document order wins.
		if (localeAlias.isEmpty() && xmlNode.hasChildNodes()) {
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; (i < childNodes.size()) && (localeAlias.isEmpty()); i++) {
				getFirstXmlNodeByAttrName(childNodes.get(i), fieldName);
			}
		} else {
			return;
		}
	}


	/**
	 * Replace the joker value * and ?.
	 *
	 * @param input
	 *            the input string
	 * @return the formated string
	 */
	public static String replaceJoker(final String input) {
		final StringBuilder result = new StringBuilder(128);
		int pos = 0;

		// Literal runs between wildcards are quoted. '*' becomes ".*" and '?' becomes ".".
		for (int i = 0; i < input.length(); i++) {
			final String character = input.substring(i, i + 1);

			if (character.equals("*")) {
				String tmp = input.substring(pos, i);
				if (tmp.length() != 0) {
					result.append(patternQuote(tmp));
				}
				result.append(".*");
				pos = i + 1;
			} else if (character.equals("?")) {
				String tmp = input.substring(pos, i);
				if (tmp.length() != 0) {
					result.append(patternQuote(tmp));
				}
				result.append(".");
				pos = i + 1;
			}
		}

		String tmp = input.substring(pos, input.length());
		if (tmp.length() != 0) {
			result.append(patternQuote(tmp));
		}

		/** final result. */
		return result.toString();
	}


	/**
	 * Returns a literal pattern String for the specified String.
	 *
	 * This method produces a String that can be used to create a Pattern that
	 * would match the String s as if it were a literal pattern.

	 * Metacharacters or escape sequences in the input sequence will be given no special meaning.
	 *
	 * @param  s The string to be literalized
	 * @return  A literal string replacement
	 */
	public static String patternQuote(final String s) {
		// A "\E" inside the input would end quoting early, so each one is emitted as an escaped
		// backslash plus 'E' between quoted runs: "a\Eb" gives "\Qa\E\\E\Qb\E".
		final int slashEIndex = s.indexOf("\\E");
		if (slashEIndex == -1) {
			return "\\Q" + s + "\\E";
		}

		final StringBuilder sb = new StringBuilder(s.length() * 2);
		sb.append("\\Q");
		int current = 0;
		int slashEIndex2 = 0;

		while ((slashEIndex2 = s.indexOf("\\E", current)) != -1) {
			sb.append(s.substring(current, slashEIndex2));
			current = slashEIndex2 + 2;
			sb.append("\\E\\\\E\\Q");
		}
		sb.append(s.substring(current, s.length()));
		sb.append("\\E");
		return sb.toString();
	}


	private static String replaceFilterEx(final D2fsContext context, String dql, final String filterInputVal, final Map<String, Object> attributes) {
		// Captures the attribute name, made of word characters and dots, in front of
		// $value(filter_ex). Any leading parentheses are skipped.
		final String regEx = "\\(*\\s*([\\w\\.]+)\\s+\\$value\\(filter_ex\\)"; // wildcard + '.'
		final Pattern pattern = Pattern.compile(regEx, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

		// The matcher stays bound to the incoming DQL text, so find() walks the original
		// conditions while dql itself is rewritten.
		final Matcher matcher = pattern.matcher(dql);

		/** Loop through all the conditions with $value(filter_ex). */
		while (matcher.find()) {
			LOG.debug("Attribute Name:" + matcher.group(1));
			final String attributeName = matcher.group(1);


			// The current attribute's placeholder is renamed to temp_filter_ex, so the dollar
			// replacement fills only that condition with this attribute's clause.
			dql = dql.replaceAll(attributeName + "\\s+" + "\\$value\\(filter_ex\\)", "\\$value\\(temp_filter_ex\\)");

			String filter = filterInputVal;

			filter = getFilterAttributeValue(context, filter, attributeName);

			/** push the filter to the criteria. */
			attributes.put("temp_filter_ex", filter);

			dql = D2DollarReplace.getString(dql, attributes);
			LOG.debug("In Loop -- replaced DQL =" + dql);
		}
		LOG.debug("final DQL =" + dql);

		return dql;
	}


	private static String getFilterAttributeValue(final D2fsContext context, String filter, final String attributeName) {
		if (filter != null) {
			/* Escape the '/', '_' and '%' characters with a '/' character in order to use like [ESCAPE "/"] */
			/* 1. Escape the '/' characters. */
			filter = StringUtil.replaceAll(filter, "/", "//");
			/* 2. escape the '_' characters. */
			filter = StringUtil.replaceAll(filter, "_", "/_");
			/* 3. escape the '%' characters. */
			filter = StringUtil.replaceAll(filter, "%", "/%");


			// For attribute title and filter "ab" this gives: upper(title) like upper('ab%')
			// escape '/'.
			if ((filter.indexOf('*') == -1) && (filter.indexOf('?') == -1)) {
				/* Check whether the "contains" search on the filter is requested. */
				final boolean containsOrBeginsWithFilter = context.getParameterParser().getBooleanParameter("D2FS_REST_CONTAINS_FILTER",
						false);

				/* upper() on both sides makes the comparison case insensitive. */
				if (containsOrBeginsWithFilter) {
					/* "contains": add '%' at the beginning of the pattern. */
					filter = "upper(" + attributeName + ") like upper('" + "%" + StringUtil.escapeQuote(filter) + "%') escape '/'";
				} else {
					/* Default behaviour "starts with". */
					filter = "upper(" + attributeName + ") like upper('" + StringUtil.escapeQuote(filter) + "%') escape '/'";
				}

			} else {
				/** get the filter by replacing * and ?. */
				filter = filter.replace('*', '%');
				filter = filter.replace('?', '_');
				filter = "upper(" + attributeName + ") like upper('" + StringUtil.escapeQuote(filter) + "') escape '/'";
			}
		}
		// A null filter is returned as null.
		return filter;
	}
}
