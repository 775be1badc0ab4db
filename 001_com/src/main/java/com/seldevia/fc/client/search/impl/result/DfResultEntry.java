/*
 * Holds one search result as two parallel lists, attribute descriptions in m_attrs and values in
 * m_values, where the value at index i belongs to the attribute at index i. Every add method
 * appends to both lists, so they stay the same length. Lookups by name go through findAttrIndex,
 * which tries a position hint from AttributeCache before a linear scan; the typed getters then
 * read the value found at that index. A repeating attribute keeps its values in a list inside one
 * DfValue, and a single attribute answers index 0 of the repeating getters with its whole value.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.search.IDfModifiableResultEntry;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One search result: its key, score, sequence numbers, status and URL, and its attributes with
 * their values. A repeating attribute holds a list value (DfValue over an IDfList); the shared
 * empty and null lists of AttributeCache stand for a repeating attribute without values.
 * The source is the value of the r_source attribute. Results of repository objects are
 * de-duplicated by their r_object_id.
 */
public class DfResultEntry implements IDfModifiableResultEntry
{
	/** The attribute whose value tells that two results are the same object. */
	public static final String DEDUPL_ATTR = "r_object_id";

	public DfResultEntry(String key, String source)
	{
		m_key = key;
		// A new entry starts with the status OLD until setStatus changes it.
		m_status = OLD;
		if (source != null)
		{
			// The source is stored as an ordinary attribute, so getSource and the serializer find
			// it by name like any other attribute.
			addAttribute("r_source", false, IDfAttr.DM_STRING);
			// addAttribute has just appended a value-less slot, so the last index is the r_source
			// slot, and its placeholder is replaced by the value AttributeCache returns for the
			// source name.
			m_values.set(m_values.size() - 1, AttributeCache.access().getCachedSource(source));
		}
	}

	/**
	 * A copy of other whose attribute and value lists can change without changing other.
	 */
	public DfResultEntry(DfResultEntry other)
	{
		m_key = other.m_key;
		m_score = other.m_score;
		m_seqNumber = other.m_seqNumber;
		m_globalSeqNumber = other.m_globalSeqNumber;
		m_status = other.m_status;
		m_url = other.m_url;
		m_contentDescriptor = other.m_contentDescriptor;
		m_matchingTerms = other.m_matchingTerms;
		// The lists are new, so adding or replacing values in the copy leaves other unchanged. The
		// attribute and value objects in them, and the matching-terms list, are still the same
		// objects as in other.
		m_attrs.addAll(other.m_attrs);
		m_values.addAll(other.m_values);
	}

	// ---------------------------------------------------------------- identity and ranking

	public String getKey()
	{
		return m_key;
	}

	public String getSource()
	{
		// Null when the entry was created without a source and no r_source attribute was added
		// later.
		return hasAttr("r_source") ? getString("r_source") : null;
	}

	public double getScore()
	{
		return m_score;
	}

	public void setScore(double score)
	{
		m_score = score;
	}

	public int getSeqNumber()
	{
		return m_seqNumber;
	}

	public void setSeqNumber(int seqNumber)
	{
		m_seqNumber = seqNumber;
	}

	public int getGlobalSeqNumber()
	{
		return m_globalSeqNumber;
	}

	public void setGlobalSeqNumber(int globalSeqNumber)
	{
		m_globalSeqNumber = globalSeqNumber;
	}

	public int getStatus()
	{
		return m_status;
	}

	public void setStatus(int status)
	{
		m_status = status;
	}

	public void setURL(String url)
	{
		m_url = url;
	}

	public boolean isUrlAddressible()
	{
		return m_url != null;
	}

	public boolean isRepositoryObject()
	{
		// Only the presence of the attribute counts, so an r_object_id added without a value still
		// makes this true.
		return hasAttr(DEDUPL_ATTR);
	}

	public void setContentDescriptor(String contentDescriptor)
	{
		m_contentDescriptor = contentDescriptor;
	}

	public String getContentDescriptor()
	{
		return m_contentDescriptor;
	}

	public IDfEnumeration getMatchingTerms()
	{
		// m_matchingTerms starts as the empty list, and setMatchingTerms stores either a copy or
		// the empty list, so the list enumerated here is never null.
		return new ListEnumeration(m_matchingTerms);
	}

	public void setMatchingTerms(List matchingTerms)
	{
		// Copying means later changes to the caller's list do not reach this result; null is
		// stored as the empty list.
		m_matchingTerms = matchingTerms == null ? Collections.emptyList() : new ArrayList(matchingTerms);
	}

	// ---------------------------------------------------------------- de-duplication

	public String getDeDuplAttr()
	{
		return DEDUPL_ATTR;
	}

	/**
	 * The value of the de-duplication attribute, or null when the result has none and so is never
	 * a duplicate.
	 */
	public String getDeDuplicationKey()
	{
		// The presence check comes first because getString throws IllegalArgumentException for a
		// missing attribute.
		return hasAttr(DEDUPL_ATTR) ? getString(DEDUPL_ATTR) : null;
	}

	/** The de-duplication key as traces show it; "" when there is none. */
	public String getClearDeDuplKey()
	{
		String key = getDeDuplicationKey();
		return key == null ? "" : key;
	}

	// ---------------------------------------------------------------- attributes

	public IDfEnumeration enumAttrs()
	{
		// The enumeration walks the live attribute list, so adding an attribute while it is in use
		// makes the ArrayList iterator throw ConcurrentModificationException.
		return new ListEnumeration(m_attrs);
	}

	public int getAttrCount()
	{
		return m_attrs.size();
	}

	public IDfAttr getAttr(int index) throws IndexOutOfBoundsException
	{
		return m_attrs.get(index);
	}

	/** The named attribute, or null when the result does not have it. */
	public IDfAttr getAttr(String name)
	{
		int index = findAttrIndex(name);
		return index < 0 ? null : m_attrs.get(index);
	}

	public int findAttrIndex(String name)
	{
		// The hint is only a guess and is used only when it falls inside the list and the
		// attribute there has the asked name; for example, a hint of 3 on a result with two
		// attributes falls through to the scan.
		int hint = AttributeCache.access().getAttributeIndexHint(name);
		if (hint >= 0 && hint < m_attrs.size() && m_attrs.get(hint).getName().equals(name))
			return hint;
		// In the linear scan the first attribute with the name wins. This matters when
		// addAttribute or addRepeatingAttribute was called twice with one name, since neither
		// checks for duplicates.
		for (int i = 0; i < m_attrs.size(); i++)
		{
			if (m_attrs.get(i).getName().equals(name))
				return i;
		}
		// -1 marks an absent attribute; requireIndex turns it into an IllegalArgumentException.
		return -1;
	}

	public boolean hasAttr(String name)
	{
		return findAttrIndex(name) >= 0;
	}

	public int getAttrDataType(String name) throws IllegalArgumentException
	{
		return requireAttr(name).getDataType();
	}

	public boolean isAttrRepeating(String name) throws IllegalArgumentException
	{
		return requireAttr(name).isRepeating();
	}

	/**
	 * Adds an attribute without a value (the shared null value, or the shared empty list when
	 * repeating).
	 */
	public void addAttribute(String name, boolean repeating, int dataType)
	{
		// Equal descriptions may come back from the cache as one shared object; the size passed in
		// is the index the attribute is about to take in this result.
		IDfAttr attr = AttributeCache.access().getCachedAttribute(new ResultAttr(name, dataType, repeating), m_attrs.size());
		m_attrs.add(attr);
		// Adding the value in the same step keeps m_values as long as m_attrs. With a null value,
		// AttributeCache supplies the shared placeholder for the attribute's kind.
		m_values.add(AttributeCache.getCachedValue(attr, null));
	}

	public void addAttribute(String name, int value) throws IllegalArgumentException
	{
		addSingle(name, IDfAttr.DM_INTEGER, new DfValue(value));
	}

	public void addAttribute(String name, double value) throws IllegalArgumentException
	{
		addSingle(name, IDfAttr.DM_DOUBLE, new DfValue(value));
	}

	public void addAttribute(String name, int dataType, String value) throws IllegalArgumentException
	{
		addSingle(name, dataType, new DfValue(value, dataType));
	}

	public void addDateAttribute(String name, String value, String dateFormat) throws IllegalArgumentException
	{
		addSingle(name, IDfAttr.DM_TIME, new DfValue(new DfTime(value, dateFormat)));
	}

	public void addRepeatingAttribute(String name, int dataType, List values) throws IllegalArgumentException
	{
		// Unlike addSingle, this makes no check for an existing attribute, so a second call with
		// the same name adds a second attribute. A null list throws NullPointerException in the
		// loop, after the attribute has already been added.
		addAttribute(name, true, dataType);
		int index = m_attrs.size() - 1;
		// Each element becomes text through String.valueOf and is then read as the given type; for
		// example, Integer 7 with DM_STRING becomes the string "7".
		for (Object value : values)
			AttributeCache.appendRepeatingValue(this, index, new DfValue(String.valueOf(value), dataType));
	}

	public void addRepeatingDateAttribute(String name, int dataType, List values, String dateFormat)
		throws IllegalArgumentException
	{
		addAttribute(name, true, dataType);
		int index = m_attrs.size() - 1;
		// Each element is parsed as a date with dateFormat, but the attribute keeps whatever data
		// type the caller passes.
		for (Object value : values)
			AttributeCache.appendRepeatingValue(this, index, new DfValue(new DfTime(String.valueOf(value), dateFormat)));
	}

	private void addSingle(String name, int dataType, IDfValue value)
	{
		// The duplicate check runs before anything is added, so a rejected call leaves both lists
		// unchanged.
		if (hasAttr(name))
			throw new IllegalArgumentException("Attribute already present: " + name);
		addAttribute(name, false, dataType);
		// The new attribute is the last one, so its index is size minus one.
		setValue(m_attrs.size() - 1, value);
	}

	// ---------------------------------------------------------------- values

	public IDfValue getValueAt(int index) throws IndexOutOfBoundsException
	{
		return m_values.get(index);
	}

	public IDfValue getValue(String name) throws IllegalArgumentException
	{
		return m_values.get(requireIndex(name));
	}

	/** Replaces the whole value of the named attribute. */
	public void setValue(String name, IDfValue value)
	{
		setValue(requireIndex(name), value);
	}

	public void setValue(int index, IDfValue value)
	{
		// Only the value list changes; the attribute description, including whether it is
		// repeating, stays as it was added.
		m_values.set(index, value);
	}

	/** The values of a repeating attribute; null for a single attribute. */
	public IDfList getList(int index)
	{
		// Precondition: the value at index must be a DfValue, or the cast throws
		// ClassCastException.
		return ((DfValue) m_values.get(index)).asList();
	}

	/**
	 * 0 when the result does not have the attribute, the number of values when it is repeating,
	 * else 1.
	 */
	public int getValueCount(String attrName)
	{
		int index = findAttrIndex(attrName);
		if (index < 0)
			return 0;
		// A single attribute counts as one value, even while it holds the placeholder set by
		// addAttribute.
		if (!m_attrs.get(index).isRepeating())
			return 1;
		IDfList list = getList(index);
		// A null list and the shared empty list both count as no values, so a repeating attribute
		// that was just added reports 0.
		return (list == null || AttributeCache.isEmptyList(list)) ? 0 : list.getCount();
	}

	public IDfValue getRepeatingValue(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException
	{
		int attrIndex = requireIndex(name);
		if (!m_attrs.get(attrIndex).isRepeating())
		{
			// A single attribute accepts only index 0, which returns its whole value, so callers
			// can loop up to getValueCount for either kind.
			if (index != 0)
				throw new IndexOutOfBoundsException("Index " + index + " of single attribute " + name);
			return m_values.get(attrIndex);
		}
		// Bounds are checked against getValueCount, so the shared empty list is never indexed
		// into.
		if (index < 0 || index >= getValueCount(name))
			throw new IndexOutOfBoundsException("Index " + index + " of attribute " + name);
		try
		{
			return getList(attrIndex).getValue(index);
		}
		catch (DfException e)
		{
			// A list failure is reported as the index exception the signature declares, keeping
			// the list's message.
			throw new IndexOutOfBoundsException(e.getMessage());
		}
	}

	public boolean getBoolean(String attr) throws IllegalArgumentException
	{
		return getValue(attr).asBoolean();
	}

	public double getDouble(String name) throws IllegalArgumentException
	{
		return getValue(name).asDouble();
	}

	public int getInt(String name) throws IllegalArgumentException
	{
		return getValue(name).asInteger();
	}

	public long getLong(String name) throws IllegalArgumentException
	{
		// The value is read as a double and cast, which truncates toward zero; for example, 7.9
		// gives 7 and -7.9 gives -7.
		return (long) getValue(name).asDouble();
	}

	public String getString(String name) throws IllegalArgumentException
	{
		return getValue(name).asString();
	}

	public IDfTime getTime(String name) throws IllegalArgumentException
	{
		return getValue(name).asTime();
	}

	public IDfId getId(String name) throws IllegalArgumentException
	{
		return getValue(name).asId();
	}

	public boolean getRepeatingBoolean(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException
	{
		return getRepeatingValue(name, index).asBoolean();
	}

	public double getRepeatingDouble(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException
	{
		return getRepeatingValue(name, index).asDouble();
	}

	public int getRepeatingInt(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException
	{
		return getRepeatingValue(name, index).asInteger();
	}

	public long getRepeatingLong(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException
	{
		// Read as a double and truncated toward zero, as in getLong.
		return (long) getRepeatingValue(name, index).asDouble();
	}

	public String getRepeatingString(String attr, int index) throws IllegalArgumentException, IndexOutOfBoundsException
	{
		return getRepeatingValue(attr, index).asString();
	}

	public IDfTime getRepeatingTime(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException
	{
		return getRepeatingValue(name, index).asTime();
	}

	public IDfId getRepeatingId(String name, int index) throws IllegalArgumentException, IndexOutOfBoundsException
	{
		return getRepeatingValue(name, index).asId();
	}

	/** All values of the attribute as strings, joined with the separator. */
	public String getAllRepeatingStrings(String name, String separator) throws IllegalArgumentException
	{
		StringBuilder builder = new StringBuilder();
		// An absent attribute has a count of 0 and gives "" without an exception. A single
		// attribute gives its one value with no separator.
		int count = getValueCount(name);
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
				builder.append(separator);
			// For example, the values "a", "b" and "c" with the separator ", " give "a, b, c".
			builder.append(getRepeatingValue(name, i).asString());
		}
		return builder.toString();
	}

	public int findBoolean(String name, boolean value) throws IllegalArgumentException
	{
		return findValue(name, new DfValue(value));
	}

	public int findDouble(String name, double value) throws IllegalArgumentException
	{
		return findValue(name, new DfValue(value));
	}

	public int findId(String name, IDfId value) throws IllegalArgumentException
	{
		return findValue(name, new DfValue(value));
	}

	public int findInt(String name, int value) throws IllegalArgumentException
	{
		return findValue(name, new DfValue(value));
	}

	public int findString(String name, String value) throws IllegalArgumentException
	{
		return findValue(name, new DfValue(value));
	}

	public int findTime(String name, IDfTime value) throws IllegalArgumentException
	{
		return findValue(name, new DfValue(value));
	}

	/** The index of the first value of the attribute equal to value, or -1. */
	public int findValue(String name, IDfValue value) throws IllegalArgumentException
	{
		// Called for its exception: an absent attribute throws here instead of quietly returning
		// -1 from an empty loop.
		requireIndex(name);
		int count = getValueCount(name);
		for (int i = 0; i < count; i++)
		{
			// The comparison uses equals on the stored value with the probe value as argument.
			if (getRepeatingValue(name, i).equals(value))
				return i;
		}
		return -1;
	}

	private int requireIndex(String name)
	{
		int index = findAttrIndex(name);
		if (index < 0)
			throw new IllegalArgumentException("The result has no attribute " + name);
		return index;
	}

	private IDfAttr requireAttr(String name)
	{
		return m_attrs.get(requireIndex(name));
	}

	/**
	 * The description of an attribute of a result; equal descriptions are shared through the
	 * attribute cache.
	 */
	private static final class ResultAttr implements IDfAttr
	{
		ResultAttr(String name, int dataType, boolean repeating)
		{
			m_name = name;
			m_dataType = dataType;
			m_repeating = repeating;
		}

		public String getName()
		{
			return m_name;
		}

		public int getDataType()
		{
			return m_dataType;
		}

		/** Result attributes have no declared length. */
		public int getLength()
		{
			return 0;
		}

		public boolean isRepeating()
		{
			return m_repeating;
		}

		public boolean isQualifiable()
		{
			return false;
		}

		/**
		 * The id is the name, so two descriptions that differ only in type or repeating flag share
		 * an id.
		 */
		public String getId()
		{
			return m_name;
		}

		public int getAllowedLength(String value)
		{
			// With no declared length to apply, the allowed length is the value's own length, or 0
			// for null.
			return value == null ? 0 : value.length();
		}

		public boolean equals(Object o)
		{
			if (!(o instanceof ResultAttr))
				return false;
			ResultAttr other = (ResultAttr) o;
			// Name, data type and repeating flag must all match; hashCode uses the same three
			// fields, which keeps it consistent with equals.
			return m_name.equals(other.m_name) && m_dataType == other.m_dataType && m_repeating == other.m_repeating;
		}

		public int hashCode()
		{
			// For example, a repeating attribute of data type 2 adds 2*2+1 = 5 to 31 times the
			// hash of its name.
			return m_name.hashCode() * 31 + m_dataType * 2 + (m_repeating ? 1 : 0);
		}

		private final String m_name;
		private final int m_dataType;
		private final boolean m_repeating;
	}

	/** Enumerates a list. */
	private static final class ListEnumeration implements IDfEnumeration
	{
		ListEnumeration(List list)
		{
			// The iterator is taken once, here, over the list itself rather than a copy.
			m_iterator = list.iterator();
		}

		public boolean hasMoreElements()
		{
			return m_iterator.hasNext();
		}

		public Object nextElement()
		{
			return m_iterator.next();
		}

		private final Iterator m_iterator;
	}

	private final String m_key;
	private double m_score;
	private int m_seqNumber;
	private int m_globalSeqNumber;
	private int m_status;
	private String m_url;
	private String m_contentDescriptor;
	private List m_matchingTerms = Collections.emptyList();
	/**
	 * m_attrs and m_values are parallel, with index i of one matching index i of the other; only
	 * the add methods grow them.
	 */
	private final List<IDfAttr> m_attrs = new ArrayList<IDfAttr>();
	private final List<IDfValue> m_values = new ArrayList<IDfValue>();
}
