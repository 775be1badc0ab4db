/*
 * Reads the local client's repository map once, when constructed, into one entry per repository
 * holding its name, description, host name and server version. Each entry also takes the value of
 * a chosen map attribute as its sort key, and the list is sorted on those keys without regard to
 * case. Iteration then runs over that sorted list.
 */
package com.emc.common.dctm.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfDocbaseMap;
import com.seldevia.fc.common.DfException;

/**
 * The repositories that the broker knows, sorted by one attribute of the broker's map.
 */
public class DfDocbaseMapEx implements Iterable<DfDocbaseMapEx.DfDocbaseEx> {

	private final List<DfDocbaseEx> docbases = new ArrayList<DfDocbaseEx>();

	/**
	 * @param sortAttribute the attribute of the map to sort by (r_docbase_name, r_docbase_description...)
	 * @param direction "Asc" or "Desc"
	 */
	public DfDocbaseMapEx(final String sortAttribute, String direction) throws DfException {
		IDfDocbaseMap map = DfClient.getLocalClient().getDocbaseMap();
		for (int i = 0; i < map.getDocbaseCount(); i++) {
			// Index i picks the same position in every repeating attribute of the map, so each
			// entry's values belong to one repository.
			docbases.add(new DfDocbaseEx(map, i, sortAttribute));
		}
		Comparator<DfDocbaseEx> comparator = new Comparator<DfDocbaseEx>() {
			@Override
			public int compare(DfDocbaseEx a, DfDocbaseEx b) {
				return String.CASE_INSENSITIVE_ORDER.compare(a.sortValue, b.sortValue);
			}
		};
		// Any direction other than "desc" in any case, null included, sorts ascending: keys "beta"
		// and "Alpha" give Alpha then beta, and the reverse for "Desc".
		Collections.sort(docbases, "desc".equalsIgnoreCase(direction) ? Collections.reverseOrder(comparator) : comparator);
	}

	@Override
	public Iterator<DfDocbaseEx> iterator() {
		return docbases.iterator();
	}

	/** One repository of the broker's map. */
	public static class DfDocbaseEx {

		private final String docbaseName;
		private final String docbaseDescription;
		private final String serverName;
		private final String serverVersion;
		private final String sortValue;

		DfDocbaseEx(IDfDocbaseMap map, int index, String sortAttribute) throws DfException {
			docbaseName = map.getDocbaseName(index);
			docbaseDescription = map.getDocbaseDescription(index);
			serverName = getValue(map, "r_host_name", index);
			serverVersion = getValue(map, "r_server_version", index);
			String value = getValue(map, sortAttribute, index);
			// When the sort attribute gives no value, the repository name is the key, so such
			// entries still sort among the others.
			sortValue = value != null ? value : docbaseName;
		}

		private static String getValue(IDfDocbaseMap map, String attribute, int index) throws DfException {
			// A null attribute, one the map lacks, or one with fewer values than the index gives
			// null rather than an error.
			if (attribute == null || !map.hasAttr(attribute) || index >= map.getValueCount(attribute)) {
				return null;
			}
			return map.getRepeatingString(attribute, index);
		}

		public String getDocbaseName() {
			return docbaseName;
		}

		public String getDocbaseDescription() {
			return docbaseDescription;
		}

		public String getServerName() {
			return serverName;
		}

		public String getServerVersion() {
			return serverVersion;
		}
	}
}
