package com.emc.d2.api.config.dictionary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The values of the dictionaries with their labels, kept by repository, dictionary and alias or
 * locale. A dictionary with a DQL ("dql": its first column gives the values, its second the
 * labels) is queried for each object when its DQL has "$value(...)" markers.
 */
public final class D2DictionaryCache {

	/**
	 * Keys are "repository|dictionary|aliasOrLocale|locale". refreshCache removes entries by a
	 * prefix of this same form, so the two must change together. The map is concurrent because
	 * several threads may read and fill it at once.
	 */
	private static final Map<String, InfoMap> CACHE = new ConcurrentHashMap<String, InfoMap>();

	private D2DictionaryCache() {
	}

	/** @return the values of a dictionary with their labels in an alias or locale, or null when it does not exist. */
	public static ID2DictionaryInfoMap getCacheValues(IDfSession session, String dictionaryName, String aliasOrLocale,
			IDfPersistentObject object) throws DfException {
		return getCacheValues(session, dictionaryName, aliasOrLocale, object, null);
	}

	/** As the other getCacheValues, the label of the dictionary being the one of the locale. */
	public static ID2DictionaryInfoMap getCacheValues(IDfSession session, String dictionaryName, String aliasOrLocale,
			IDfPersistentObject object, Locale locale) throws DfException {
		// Example: "repo|countries|en|null" when no locale is given, since a null Locale
		// concatenates as "null".
		String key = session.getDocbaseName() + '|' + dictionaryName + '|' + aliasOrLocale + '|' + locale;
		InfoMap result = CACHE.get(key);
		// A hit skips the dictionary lookup, so a dictionary changed in the repository keeps its
		// kept values until refreshCache removes them.
		if (result != null) {
			return result;
		}
		ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, dictionaryName);
		if (dictionary == null) {
			return null;
		}
		// With a locale, the name of the map is the label of the dictionary in that locale;
		// without one, it is the dictionary name.
		result = new InfoMap(locale != null ? dictionary.getLabelValue(locale) : dictionaryName);
		String dql = getDql(session, dictionaryName);
		boolean cacheable = true;
		if (!StringUtil.isNullOrEmpty(dql)) {
			// This is decided on the DQL before replacement. With markers the rows depend on the
			// object, so the result must not be kept for other objects.
			cacheable = dql.indexOf("$value(") == -1;
			if (object != null) {
				// Markers are filled from the object when there is one. The pass with "" then
				// covers those left, which is all of them when there is no object.
				dql = DfUtilEx.replaceDollarValue(dql, object, true);
			}
			dql = DfUtilEx.replaceDollarValue(dql, "", true);
			IDfQuery query = new DfQuery();
			query.setDQL(dql);
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
			try {
				while (col.next()) {
					// Columns are read by position: the first gives the value, the second, when
					// present, gives the label. With a single column each value is its own label.
					String name = col.getTypedObject().getAttr(0).getName();
					String value = col.getString(name);
					String label = col.getAttrCount() > 1 ? col.getString(col.getAttr(1).getName()) : value;
					// Labels are the keys. Two rows with the same label keep only the last value,
					// at the position of the first, because LinkedHashMap keeps insertion order on
					// a re-put. Values from a DQL are always enabled.
					result.put(StringUtil.isNullOrEmpty(label) ? value : label, new D2DictionaryInfoValue(value, true));
				}
			} finally {
				col.close();
			}
		} else {
			IDfCollection col = dictionary.getCollectionValuesEx();
			try {
				// The alias is looked for first, then the locale, so a name that is both is taken
				// as an alias. With repeated names the last index wins. When neither matches,
				// index stays -1 and each value is labelled by its object_name.
				int index = -1;
				String attribute = "alias_value";
				for (int i = 0; i < dictionary.getAliasCount(); i++) {
					if (dictionary.getAliasName(i).equals(aliasOrLocale)) {
						index = i;
					}
				}
				if (index < 0) {
					attribute = "locale_value";
					for (int i = 0; i < dictionary.getLocaleCount(); i++) {
						if (dictionary.getLocaleName(i).equals(aliasOrLocale)) {
							index = i;
						}
					}
				}
				while (col.next()) {
					String name = col.getString("object_name");
					// The index is checked against the value count: a value with fewer labels than
					// there are aliases or locales falls back to its name, as does an empty label.
					String label = index >= 0 && index < col.getValueCount(attribute) ? col.getRepeatingString(attribute, index) : null;
					result.put(StringUtil.isNullOrEmpty(label) ? name : label, new D2DictionaryInfoValue(name, col.getBoolean("is_enabled")));
				}
			} finally {
				col.close();
			}
		}
		// Results that depended on the object are built anew on each call.
		if (cacheable) {
			CACHE.put(key, result);
		}
		return result;
	}

	/** @return the label of a value (the value itself when the dictionary has no such value). */
	public static String getCacheLabel(IDfSession session, String dictionaryName, String aliasOrLocale,
			IDfPersistentObject object, String value) throws DfException {
		// This asks without a locale, so it shares the entry whose key ends with "|null".
		ID2DictionaryInfoMap values = getCacheValues(session, dictionaryName, aliasOrLocale, object);
		String label = values == null ? null : values.getLabel(value);
		return label == null ? value : label;
	}

	/**
	 * @return the values of a dictionary as options: the enabled ones, and those that are selected;
	 *         a selected value that is disabled is marked deprecated, one that the dictionary does
	 *         not hold is marked in error unless the control is editable.
	 * @param selectedValues the values of the control
	 * @param setValues when not null, only the values of this set are offered
	 * @param asynchronous true when the list is loaded after the dialog (same content)
	 * @param hideInitialInvalid true to hide the selected values that the dictionary does not hold
	 */
	public static XmlNode getCacheXmlValues(IDfSession session, String dictionaryName, String aliasOrLocale,
			IDfPersistentObject object, List<?> selectedValues, Set<?> setValues, boolean editable, boolean asynchronous,
			boolean hideInitialInvalid) throws DfException {
		XmlNode result = new XmlNodeImpl();
		List<String> selected = new ArrayList<String>();
		if (selectedValues != null) {
			for (Object value : selectedValues) {
				// String.valueOf turns a null element into the text "null", which is then compared
				// and shown like any other value.
				selected.add(String.valueOf(value));
			}
		}
		ID2DictionaryInfoMap values = getCacheValues(session, dictionaryName, aliasOrLocale, object);
		List<String> found = new ArrayList<String>();
		if (values != null) {
			for (ID2DictionaryInfoIterator iterator = values.iterator(); iterator.hasNext();) {
				String label = iterator.next();
				ID2DictionaryInfoValue value = iterator.getValue();
				boolean isSelected = selected.contains(value.getName());
				// Disabled values and those outside setValues are dropped unless selected. A
				// selected value is always kept so the control still shows it.
				if ((!value.isEnabled() && !isSelected) || (setValues != null && !setValues.contains(value.getName()) && !isSelected)) {
					continue;
				}
				XmlOptionEx option = new XmlOptionEx(value.getName(), label, isSelected);
				if (isSelected) {
					// The position is the index in the selected list; for a value selected twice,
					// indexOf gives the first.
					option.setPosition(selected.indexOf(value.getName()));
					found.add(value.getName());
					if (!value.isEnabled()) {
						option.setDeprecated();
					}
				}
				result.appendXmlNode(option);
			}
		}
		for (String value : selected) {
			// Selected values the dictionary did not give are appended after its own, labelled by
			// themselves. Empty ones are skipped. With hideInitialInvalid they are all hidden
			// unless the control is editable, and they are marked in error only when it is not
			// editable.
			if (!found.contains(value) && !StringUtil.isNullOrEmpty(value) && !(hideInitialInvalid && !editable)) {
				XmlOptionEx option = new XmlOptionEx(value, value, true);
				option.setPosition(selected.indexOf(value));
				if (!editable) {
					option.setError();
				}
				result.appendXmlNode(option);
			}
		}
		return result;
	}

	/** @return the DQL of a dictionary, or null when its values are its own. */
	public static String getDql(IDfSession session, String dictionaryName) throws DfException {
		ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, dictionaryName);
		// hasAttr covers dictionaries whose type has no "dql" attribute. An empty DQL is returned
		// as null so callers test one case.
		if (dictionary == null || !dictionary.hasAttr("dql")) {
			return null;
		}
		String result = dictionary.getString("dql");
		return StringUtil.isNullOrEmpty(result) ? null : result;
	}

	/** Forgets the values kept for a dictionary of the repository of the session, or for all of them when null. */
	public static void refreshCache(IDfSession session, String dictionaryName) throws DfException {
		// The trailing '|' keeps "cities" from also clearing "cities2". With a null name the
		// prefix "repo|" clears every dictionary of this repository and no other.
		String prefix = session.getDocbaseName() + '|' + (dictionaryName == null ? "" : dictionaryName + '|');
		for (Iterator<String> iterator = CACHE.keySet().iterator(); iterator.hasNext();) {
			if (iterator.next().startsWith(prefix)) {
				iterator.remove();
			}
		}
	}

	/** The values of a dictionary by label, in their order. */
	private static final class InfoMap implements ID2DictionaryInfoMap {

		private final String dictionaryName;
		private final LinkedHashMap<String, ID2DictionaryInfoValue> values = new LinkedHashMap<String, ID2DictionaryInfoValue>();

		InfoMap(String dictionaryName) {
			this.dictionaryName = dictionaryName;
		}

		void put(String label, ID2DictionaryInfoValue value) {
			values.put(label, value);
		}

		@Override
		public String getDictionaryName() {
			return dictionaryName;
		}

		@Override
		public String getLabel(String name) {
			// The search is a linear scan by value name. When one name sits under several labels,
			// the first label in order is returned.
			for (Map.Entry<String, ID2DictionaryInfoValue> entry : values.entrySet()) {
				if (entry.getValue().getName().equals(name)) {
					return entry.getKey();
				}
			}
			return null;
		}

		@Override
		public String getKey(String label) {
			ID2DictionaryInfoValue value = values.get(label);
			return value == null ? null : value.getName();
		}

		@Override
		public ID2DictionaryInfoIterator iterator() {
			final Iterator<Map.Entry<String, ID2DictionaryInfoValue>> iterator = values.entrySet().iterator();
			return new ID2DictionaryInfoIterator() {
				// Stays null until next() is first called.
				private ID2DictionaryInfoValue current;

				@Override
				public boolean hasNext() {
					return iterator.hasNext();
				}

				@Override
				public String next() {
					Map.Entry<String, ID2DictionaryInfoValue> entry = iterator.next();
					current = entry.getValue();
					return entry.getKey();
				}

				@Override
				public ID2DictionaryInfoValue getValue() {
					return current;
				}
			};
		}
	}
}
