package com.emc.d2.api.config.taxonomy;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoValue;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoValue;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The matrices of the taxonomies, kept by repository and taxonomy: &lt;matrix xml_taxo_name
 * level_count xml_taxo_level0...&gt; holding &lt;data&gt; with a &lt;row v0 v1.../&gt; a path, and
 * &lt;defaults&gt; with a copy of the rows of the default paths.
 */
public final class D2TaxonomyCache {

	/**
	 * Keys are "repository|taxonomy". The repository is part of the key so two repositories with
	 * the same taxonomy name never share a matrix. The map is shared by every session, hence
	 * concurrent.
	 */
	private static final Map<String, XmlNode> CACHE = new ConcurrentHashMap<String, XmlNode>();

	private D2TaxonomyCache() {
	}

	/** @return the matrix of a taxonomy (a copy), or null when it does not exist. */
	public static XmlNode getCacheXmlMatrixValues(IDfSession session, String taxonomyName) throws DfException {
		// For example, repository "r1" and taxonomy "geo" give the key "r1|geo".
		String key = session.getDocbaseName() + '|' + taxonomyName;
		XmlNode result = CACHE.get(key);
		if (result == null) {
			ID2Taxonomy taxonomy = D2Taxonomy.getInstanceByName(session, taxonomyName);
			if (taxonomy == null) {
				return null;
			}
			result = new XmlNodeImpl("matrix");
			result.setAttribute("xml_taxo_name", taxonomyName);
			int levelCount = taxonomy.getValueCount("level_dictionaries");
			result.setAttribute("level_count", levelCount);
			for (int i = 0; i < levelCount; i++) {
				result.setAttribute("xml_taxo_level" + i, taxonomy.getRepeatingString("level_dictionaries", i));
			}
			XmlNode data = result.appendChildNode("data");
			XmlNode defaultRows = result.appendChildNode("defaults");
			List<String> defaults = new java.util.ArrayList<String>();
			for (int i = 0; i < taxonomy.getValueCount("default_paths"); i++) {
				defaults.add(taxonomy.getRepeatingString("default_paths", i));
			}
			for (String path : taxonomy.getAllPaths()) {
				XmlNode row = data.appendChildNode("row");
				// For example, the path "FR/Paris" gives a row with v0="FR" and v1="Paris". A
				// shorter path leaves its last levels without an attribute.
				List<String> values = StringUtil.split(path, "/");
				for (int i = 0; i < values.size(); i++) {
					row.setAttribute("v" + i, values.get(i));
				}
				// A default path is matched by its whole text, so "FR/Paris" must be written
				// exactly as the path is.
				if (defaults.contains(path)) {
					defaultRows.appendXmlNode(row.getClone());
				}
			}
			CACHE.put(key, result);
		}
		// Callers get a copy, so changing the result leaves the cached matrix as it is.
		return result.getClone();
	}

	/** @return the level of a dictionary in a taxonomy, or -1. */
	public static int getCacheLevel(IDfSession session, String taxonomyName, String dictionaryName) throws DfException {
		XmlNode matrix = getCacheXmlMatrixValues(session, taxonomyName);
		if (matrix == null) {
			return -1;
		}
		// level_count was stored as a number and is read back as attribute text.
		int levelCount = Integer.parseInt(matrix.getStringAttribute("level_count"));
		for (int i = 0; i < levelCount; i++) {
			if (String.valueOf(dictionaryName).equals(matrix.getStringAttribute("xml_taxo_level" + i))) {
				return i;
			}
		}
		return -1;
	}

	/** @return the values that the paths of a taxonomy give at the level of a dictionary. */
	public static Set<Object> getCacheValues(IDfSession session, String taxonomyName, String dictionaryName) throws DfException {
		Set<Object> result = new LinkedHashSet<Object>();
		int level = getCacheLevel(session, taxonomyName, dictionaryName);
		XmlNode matrix = getCacheXmlMatrixValues(session, taxonomyName);
		// A level of 0 or more means the matrix exists, so the matrix fetched above is not null
		// here.
		if (level >= 0) {
			for (XmlNode row : matrix.getFirstXmlNode("data").getChildNodes()) {
				// Rows whose path stops above this level have no such attribute and are skipped.
				// The set keeps the first-seen order and drops duplicates.
				String value = row.getStringAttribute("v" + level);
				if (value != null) {
					result.add(value);
				}
			}
		}
		return result;
	}

	/** @return the first level value of the first default path of a taxonomy, or null. */
	public static ID2DictionaryInfoValue getCachedFirstLevelDefaultNode(IDfSession session, String taxonomyName) throws DfException {
		XmlNode matrix = getCacheXmlMatrixValues(session, taxonomyName);
		if (matrix != null) {
			// Default rows follow the order of getAllPaths, not the order of default_paths.
			for (XmlNode row : matrix.getFirstXmlNode("defaults").getChildNodes()) {
				if (row.hasAttribute("v0")) {
					return new D2DictionaryInfoValue(row.getStringAttribute("v0"));
				}
			}
		}
		return null;
	}

	/** Forgets the matrix of a taxonomy of the repository of the session, or all of them when null. */
	public static void refreshCache(IDfSession session, String taxonomyName) throws DfException {
		// With a null name the prefix is "r1|", which matches every taxonomy of the repository.
		String prefix = session.getDocbaseName() + '|' + (taxonomyName == null ? "" : taxonomyName);
		for (Iterator<String> iterator = CACHE.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			// A given name must match exactly, so refreshing "geo" keeps "geography". Removing
			// through the key set iterator is allowed while iterating a ConcurrentHashMap.
			if (taxonomyName == null ? key.startsWith(prefix) : key.equals(prefix)) {
				iterator.remove();
			}
		}
	}
}
