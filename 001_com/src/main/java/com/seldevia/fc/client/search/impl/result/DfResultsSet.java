package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.IDfModifiableResultsSet;
import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.client.search.IDfResultsSet;
import com.seldevia.fc.client.search.internal.result.IDfXmlResultsSet;
import com.seldevia.fc.common.DfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps results in insertion order and indexes them by getKey(); an entry added with a key already
 * present is kept in the list, but the map points to the newest one.
 */
public class DfResultsSet implements IDfModifiableResultsSet, IDfXmlResultsSet {
	private static final int DEFAULT_SET_SIZE = 100;
	private List<IDfResultEntry> m_results;
	private Map<String, IDfResultEntry> m_keys;
	private int m_index;
	private DfResultsSetSAXSerializer m_xmlSerializer = null;

	/**
	 * Simple constructor
	 */ 
	public DfResultsSet() {
		m_results = new ArrayList<IDfResultEntry>(DEFAULT_SET_SIZE);
		m_keys = new HashMap<String, IDfResultEntry>(DEFAULT_SET_SIZE);
		reset();
	}

	/**
	 * Inner constructor. For internal use only
	 * @param initial the initial contents of result subset
	 */
	protected DfResultsSet(List<IDfResultEntry> initial) {
		// The subset gets its own list, so later changes to either set do not affect the other.
		m_results = new ArrayList<IDfResultEntry>(initial);
		//To avoid that we would need to resize the hashmap quite often
		int size = Math.max(2 * initial.size(), DEFAULT_SET_SIZE);
		m_keys = new HashMap<String, IDfResultEntry>(size);
		for (IDfResultEntry entry: initial) {
			m_keys.put(entry.getKey(), entry);
		}
		reset();
	}

	/**
	 * Advances a cursor to the next IDfResultEntry in this results. 
	 * <p>The initial position of a IDfResultsSet cursor is such that the cursor 
	 * is immediately prior to the first IDfResultEntry in the set.
	 * @return true if a valid result entry exists, false otherwise
	 * @see IDfResultsSet#next()
	 */
	public synchronized boolean next() {
		m_index++;
		// The cursor keeps moving past the end, so after next() returns false getResult() throws
		// until reset() is called.
		if (m_index >= m_results.size()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the IDfResultEntry the cursor is currently positioned at, 
	 * as specified by an earlier call to next. 
	 * @return the IDfResultEntry at the current index in the list of results. 
	 * @see IDfResultsSet#getResult()
	 */
	public synchronized IDfResultEntry getResult() {
		return getResultAt(m_index);
	}

	/**
	 * Resets the cursor set by next() to the intial position.
	 * <p>The initial position of a IDfResultsSet cursor is such that the cursor is 
	 * immediately prior to the first IDfResultEntry in the set.
	 */
	public synchronized void reset() {
		// -1 puts the cursor before the first entry, so the first next() moves it to index 0.
		m_index = -1;
	}

	/**
	 * Returns the IDfResultEntry at this specified index.
	 * @param index the index of the result entry to return.
	 * @return the IDfResultEntry at this specified index.
	 */
	public synchronized IDfResultEntry getResultAt(int index) {
		return m_results.get(index);
	}

	/**
	 * Returns the IDfResultEntry with this specified key.
	 * @param key the key of the result entry to return
	 * @return the IDfResultEntry matching the key.
	 */
	public synchronized IDfResultEntry getResultByKey(String key) {
		IDfResultEntry entry = m_keys.get(key);
		return entry;
	}

	/**
	 * Returns the number of IDfResultEntry objects contained in this results set.
	 * @return the number of IDfResultEntry objects contained in this results set.
	 */
	public synchronized int size() {
		return m_results.size();
	}

	/**
	 * Get the results within an index interval as XML (the number of XML elements
	 * for each result depends on its attribute count)
	 * @param from Index of the first result to get
	 * @param to
	 *            Index of the last result to get
	 * @return XML-formatted string
	 */
	public synchronized String getResultsAsXML(int from, int to) throws DfException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DfResultsSetSAXSerializer serializer = getXMLSerializer();
		try
		  {
			serializer.serialize(this, out, from, to);
			// The serializer output is decoded as UTF-8.
			return new String(out.toByteArray(), "UTF-8");
		  }
			catch (IOException e)
		  {
			throw new DfException(e);
		  }
	}

	/**
	 * The serializer is created on first use and reused by later calls on this set.
	 */
	private DfResultsSetSAXSerializer getXMLSerializer() {
		if (m_xmlSerializer == null) {
			m_xmlSerializer = new DfResultsSetSAXSerializer(false, true, true, false, true);
		}
		return m_xmlSerializer;
	}

	public synchronized void add(IDfResultEntry entry) {
		String key = entry.getKey();
		m_results.add(entry);
		m_keys.put(key, entry);
	}

	/**
	 * Returns a IDfResultsSet object that contains this result set elements sorted based on this specified attribute.<br>
	 * @param attributeName the name used to sort this results.
	 * @param ascend  the flag indicating whether the result set is in ascending or descending order.
	 * @param locale locale name
	 * @return the IDfResultsSet object sorted based on this attributeName.
	 */
	public synchronized IDfResultsSet sort(String attributeName, boolean ascend, String locale)
	{
		DfResultsManipulator manipulator = new DfResultsManipulator();
		return manipulator.sortBy(this, attributeName, ascend);
	}

	/**
	 * Returns a IDfResultsSet object that contains a subset of this results from the specified index to the end of this result set.<br>
	 * @param from the starting index to build a subset.
	 * @return the IDfResultsSet object that contains a subset of this results from the specified index 
	 * to the end of this result set.
	 */
	public synchronized IDfResultsSet subset(int from) {
		return subset(from, size());
	}

	/**
	 * Returns a IDfResultsSet object that contains a subset of this results from the specified index to  
	 * (but not including) the specified toIndex. Then index for the first result is always zero. <br>
	 * @param from
	 *            the starting index to build a subset
	 * @param to
	 *            the ending index to build a subset
	 * @return the IDfResultsSet object that contains a subset of this results from the specified from index 
	 * to (but not including) the specified toIndex.
	 */
	public synchronized IDfResultsSet subset(int from, int to) {
		// from is inclusive and to exclusive, as in List.subList; bad bounds throw
		// IndexOutOfBoundsException.
		return new DfResultsSet(m_results.subList(from, to));
	}

	/**
	 * Add all the search results in a list to this search results
	 * @param results
	 *            List of results to add to the results set
	 */
	public synchronized void addResults(List<IDfResultEntry> results) {
		for (IDfResultEntry r : results) {
			add(r);
		}
	}

	/**
	 * Sets an entry on a specific index
	 * @param index The index where the entry will be placed
	 * @param entry The entry to place
	 */
	public synchronized void setResultAt(int index, IDfResultEntry entry) {
		// The key of the replaced entry stays in the map if the new entry has a different key.
		m_results.set(index, entry);
		String key = entry.getKey();
		m_keys.put(key, entry);
	}

	@Override
	public synchronized String toString() {
		StringBuffer out = new StringBuffer();

		Iterator iter = m_results.iterator();
		int index = 0;
		while (iter.hasNext()) {
			IDfResultEntry entry = (IDfResultEntry) iter.next();
			out.append("Result ").append(index).append("\n");
			out.append(entry).append("\n");
			index++;
		}
		return out.toString();
	}
}
