/*
 * A process-wide cache, reached through access, that lets result entries share objects instead of
 * holding equal copies. It interns attribute descriptors along with a first-seen index hint, and
 * it interns source names as string values. It also keeps shared per-type placeholders for null
 * single values, empty repeating lists and repeating lists that hold one null. Placeholders are
 * recognised by identity, so appendRepeatingValue swaps them for a private list before it appends.
 * The attribute maps are emptied every five minutes, at the next getCachedAttribute call.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AttributeCache {
	private static final long CACHE_TIMEOUT = 0x493e0L;
	private static final int DATA_TYPES[] = { 0, 1, 2, 3, 4, 5 };
	/**
	 * Static fields initialise in textual order, and each init method reads fields declared above
	 * it. Moving a declaration upward would hand that method a null.
	 */
	private static final Integer DATA_TYPES_INTEGER[] = initDataTypesInteger();
	/**
	 * Shared sentinel for a repeating attribute with no values. isEmptyList tests for it by
	 * reference, and appending to it would change every entry that points to it.
	 */
	private static final IDfList EMPTY_LIST = new DfList(1025);
	private static final Map SINGLE_NULL_VALUES = initSingleNullValues();
	private static final Map REPEATING_EMPTY_LISTS = initRepeatingEmptyLists();
	/**
	 * Each single-element list holds the single null value for DATA_TYPES[i].
	 */
	private static final IDfList NULL_LISTS[] = initNullLists();
	private static final Map REPEATING_NULL_VALUES = initRepeatingNullValues();
	private static AttributeCache s_singleInstance = null;
	private Map m_attributes;
	private Map m_attributeIndexes;
	private Map m_sourceNames;
	private long m_cacheTimeout;

	public static synchronized AttributeCache access() {
		if (s_singleInstance == null)
			s_singleInstance = new AttributeCache();
		return s_singleInstance;
	}

	/**
	 * Returns the first stored attribute that the map treats as equal to attr, so all callers
	 * share it. attrIndex is recorded under the attribute's name only when the attribute is first
	 * seen. Expiry is checked before the lookup.
	 */
	public IDfAttr getCachedAttribute(IDfAttr attr, int attrIndex) {
		IDfAttr attr1;
		synchronized (m_attributes) {
			checkAttributeCacheCurrency();
			IDfAttr cachedAttr = (IDfAttr) m_attributes.get(attr);
			if (cachedAttr == null) {
				cachedAttr = attr;
				m_attributes.put(cachedAttr, cachedAttr);
				m_attributeIndexes.put(cachedAttr.getName(), new Integer(
						attrIndex));
			}
			attr1 = cachedAttr;
		}
		return attr1;
	}

	public int getAttributeIndexHint(String attrName) {
		Integer attributeIndexHint = (Integer) m_attributeIndexes.get(attrName);
		// -1 means the name has not been cached since the last expiry.
		return attributeIndexHint != null ? attributeIndexHint.intValue() : -1;
	}

	/**
	 * Interns one DF_STRING value per source name. Expiry never clears this map.
	 */
	public IDfValue getCachedSource(String sourceName) {
		IDfValue value;
		synchronized (m_sourceNames) {
			IDfValue cachedSourceValue = (IDfValue) m_sourceNames
					.get(sourceName);
			if (cachedSourceValue == null) {
				cachedSourceValue = new DfValue(sourceName, IDfValue.DF_STRING);
				m_sourceNames.put(sourceName, cachedSourceValue);
			}
			value = cachedSourceValue;
		}
		return value;
	}

	/**
	 * A repeating attribute with no value gets the shared empty list for its type. A single value
	 * that isNullValue flags gets the shared null value; for example, integer 0 becomes the one
	 * shared DfValue("0", DF_INTEGER). A type with no map entry yields null.
	 */
	public static IDfValue getCachedValue(IDfAttr attr, IDfValue value) {
		int dataType = attr.getDataType();
		if (attr.isRepeating()) {
			if (value == null)
				value = (IDfValue) REPEATING_EMPTY_LISTS.get(new Integer(
						dataType));
		} else if (isNullValue(value))
			value = (IDfValue) SINGLE_NULL_VALUES.get(new Integer(dataType));
		return value;
	}

	/**
	 * The entry's list is in one of three states. If it is the empty sentinel, a null value
	 * installs the shared one-null list and stops, and a real value gets a fresh list first. If it
	 * is a shared null list, it is replaced by a fresh list holding that null. Otherwise the value
	 * is appended directly. For example, on a string attribute, "" gives the shared [""], and then
	 * "a" yields a private ["", "a"].
	 */
	public static void appendRepeatingValue(DfResultEntry resultEntry,
			int attrIndex, IDfValue value) {
		IDfList list = resultEntry.getList(attrIndex);
		boolean addValue = true;
		if (isEmptyList(list)) {
			if (isNullValue(value)) {
				IDfValue repeatingNullValue = getRepeatingNullValue(value
						.getDataType());
				resultEntry.setValue(attrIndex, repeatingNullValue);
				addValue = false;
			} else {
				list = new DfList(1025);
				IDfValue repeatingValue = new DfValue(list, value.getDataType());
				resultEntry.setValue(attrIndex, repeatingValue);
			}
		} else if (isNullList(list)) {
			list = new DfList(1025);
			IDfValue repeatingValue = new DfValue(list, value.getDataType());
			resultEntry.setValue(attrIndex, repeatingValue);
			appendListValue(list, getSingleNullValue(value.getDataType()));
		}
		if (addValue)
			appendListValue(list, value);
	}

	/**
	 * Treats default-looking values as null: false, 0, the empty string, 0.0 and the null id. A
	 * time value or an unlisted type is flagged only when the reference itself is null.
	 */
	public static boolean isNullValue(IDfValue value) {
		if (value == null)
			return true;
		boolean nullValue = false;
		switch (value.getDataType()) {
		case IDfValue.DF_BOOLEAN:
			if (!value.asBoolean())
				nullValue = true;
			break;

		case IDfValue.DF_INTEGER:
			if (value.asInteger() == 0)
				nullValue = true;
			break;

		case IDfValue.DF_STRING:
			if (value.asString().length() == 0)
				nullValue = true;
			break;

		case IDfValue.DF_DOUBLE:
			if (value.asDouble() == 0.0D)
				nullValue = true;
			break;

		case IDfValue.DF_ID:
			if (value.asId().isNull())
				nullValue = true;
			break;

		case IDfValue.DF_TIME:
		default:
			break;
		}
		return nullValue;
	}

	public static boolean isEmptyList(IDfList list) {
		return list == EMPTY_LIST;
	}

	public static boolean isNullList(IDfList list) {
		for (int i = 0; i < NULL_LISTS.length; i++)
			if (list == NULL_LISTS[i])
				return true;

		return false;
	}

	public static IDfValue getSingleNullValue(int dataType) {
		return (IDfValue) SINGLE_NULL_VALUES.get(new Integer(dataType));
	}

	public static IDfValue getRepeatingNullValue(int dataType) {
		return (IDfValue) REPEATING_NULL_VALUES.get(new Integer(dataType));
	}

	private static Integer[] initDataTypesInteger() {
		Integer integers[] = new Integer[DATA_TYPES.length];
		for (int i = 0; i < DATA_TYPES.length; i++)
			integers[i] = new Integer(DATA_TYPES[i]);

		return integers;
	}

	private static Map initSingleNullValues() {
		Map nullValues = new HashMap(6, 1.0F);
		nullValues.put(new Integer(IDfValue.DF_BOOLEAN), new DfValue("false", IDfValue.DF_BOOLEAN));
		nullValues.put(new Integer(IDfValue.DF_INTEGER), new DfValue("0", IDfValue.DF_INTEGER));
		nullValues.put(new Integer(IDfValue.DF_STRING), new DfValue("", IDfValue.DF_STRING));
		nullValues.put(new Integer(IDfValue.DF_ID), new DfValue(
				DfId.DF_NULLID.toString(), IDfValue.DF_ID));
		nullValues.put(new Integer(IDfValue.DF_DOUBLE), new DfValue("0", IDfValue.DF_DOUBLE));
		return Collections.unmodifiableMap(nullValues);
	}

	private static Map initRepeatingEmptyLists() {
		Map repeatingEmptyLists = new HashMap(DATA_TYPES.length + 1, 1.0F);
		for (int i = 0; i < DATA_TYPES.length; i++)
			repeatingEmptyLists.put(DATA_TYPES_INTEGER[i], new DfValue(
					EMPTY_LIST, DATA_TYPES[i]));

		return Collections.unmodifiableMap(repeatingEmptyLists);
	}

	private static IDfList[] initNullLists() {
		IDfList nullLists[] = new IDfList[DATA_TYPES.length];
		for (int i = 0; i < DATA_TYPES.length; i++) {
			IDfList nullList = new DfList(1025);
			try {
				IDfValue value = (IDfValue) SINGLE_NULL_VALUES
						.get(DATA_TYPES_INTEGER[i]);
				nullList.appendValue(value);
			} catch (DfException de) {
				assert false : "Unexpected exception: " + de.getMessage();
			}
			nullLists[i] = nullList;
		}

		return nullLists;
	}

	private static Map initRepeatingNullValues() {
		Map repeatingNullValues = new HashMap(DATA_TYPES.length + 1, 1.0F);
		for (int i = 0; i < DATA_TYPES.length; i++)
			repeatingNullValues.put(DATA_TYPES_INTEGER[i], new DfValue(
					NULL_LISTS[i], DATA_TYPES[i]));

		return Collections.unmodifiableMap(repeatingNullValues);
	}

	private static void appendListValue(IDfList list, IDfValue value) {
		try {
			list.appendValue(value);
		} catch (DfException dfException) {
			assert false : "Unexpected exception: "
					+ dfException.getMessage();
		}
	}

	private AttributeCache() {
		m_attributes = new HashMap(100);
		m_attributeIndexes = new HashMap(50);
		m_sourceNames = new HashMap(50);
		// 300000 ms is five minutes.
		m_cacheTimeout = System.currentTimeMillis()
				+ 300000L;
	}

	/**
	 * Runs only under the m_attributes lock. After the deadline it empties the attribute and index
	 * maps and sets the next deadline five minutes ahead.
	 */
	private void checkAttributeCacheCurrency() {
		long time = System.currentTimeMillis();
		if (time >= m_cacheTimeout) {
			m_attributes.clear();
			m_attributeIndexes.clear();
			m_cacheTimeout = time + 300000L;
		}
	}
}
