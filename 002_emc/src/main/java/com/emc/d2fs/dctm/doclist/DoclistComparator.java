package com.emc.d2fs.dctm.doclist;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orders items by one attribute, chosen at construction; a null property or an attribute on
 * neither item falls back to comparing the items themselves as objects.
 */
public class DoclistComparator implements Comparator<Item> {
	private final static Logger LOG = LoggerFactory.getLogger(DoclistComparator.class);
	private final static String[] sizeSuffix = { " bytes", " KB", " MB", " GB", " TB" };
	private final static long[] sizeVal = { 1, 1000, 1000 * 1000, 1000 * 1000 * 1000, 1000L * 1000 * 1000 * 1000 };
	private final String property;
	/**
	 * The detected type is cached on the instance, so one comparator should sort one list on one
	 * property.
	 */
	private boolean typeTested = false;
	private boolean isTime = false;
	private boolean isSize = false;

	public DoclistComparator(String prop) {
		this.property = prop;
	}

	public int compare(Item doc1, Item doc2) {
		boolean isInt = false;
		boolean isDouble = false;

		if (property != null) {
			if (AttributeUtils.hasAttributeInList(doc1.getAttributes(), property)
					|| AttributeUtils.hasAttributeInList(doc2.getAttributes(), property)) {

				// determine type when not already tested
				if (!typeTested) {
					// Type detection uses both items; a pair where neither has a time compares as
					// size or plain value, and detection repeats on later calls.
					isTime = getTimeFromAttribute(doc1, property) != null
							|| getTimeFromAttribute(doc2, property) != null;
					if (!isTime) {
						// Size is detected by name alone, so any property ending in "content_size"
						// is parsed as a size string such as "12 KB".
						isSize = property.endsWith("content_size");
					}

					// once a time or size type is found, keep it for
					// the following comparisons
					if (isTime || isSize) {
						// Only a positive time or size result is cached; plain values are retested
						// on every call.
						typeTested = true;
					}
				}

				// object 1 is time
				if (isTime) {
					Object obj1 = getTimeFromAttribute(doc1, property);
					Object obj2 = getTimeFromAttribute(doc2, property);
					return DOC_ITEM_PROPERTY_COMPARATOR.compare(obj1, obj2);
				}
				else if (isSize) {
					Object obj1 = getSizeFromAttribute(doc1, property);
					Object obj2 = getSizeFromAttribute(doc2, property);
					return DOC_ITEM_PROPERTY_COMPARATOR.compare(obj1, obj2);
				}// field is integer, double or plain value
				else {
					Attribute a1 = AttributeUtils.getAttributeFromList(doc1.getAttributes(), property);
					Attribute a2 = AttributeUtils.getAttributeFromList(doc2.getAttributes(), property);
					// Numeric comparison needs both attributes present with the same type code;
					// mixed or missing types fall back to string order.
					if (a1 != null && a2 != null && a1.getType() == a2.getType() && a1.getType() == AttributeUtils.DF_INTEGER) {
						isInt = true;
					}
					if (a1 != null && a2 != null && a1.getType() == a2.getType()
							&& a1.getType() == AttributeUtils.DF_DOUBLE) {
						isDouble = true;
					}
					if (isInt) {
						Object obj1 = null, obj2 = null;
						if (a1.getValue() != null) {
							// A non-numeric value here throws NumberFormatException out of the
							// sort.
							obj1 = Integer.parseInt(a1.getValue());
						}
						if (a2.getValue() != null) {
							obj2 = Integer.parseInt(a2.getValue());
						}
						return DOC_ITEM_PROPERTY_COMPARATOR.compare(obj1, obj2);
					} else if (isDouble) {
						Object obj1 = null, obj2 = null;

						if (a1.getValue() != null) {
							obj1 = Double.parseDouble(a1.getValue());
						}
						if (a2.getValue() != null) {
							obj2 = Double.parseDouble(a2.getValue());
						}
						return DOC_ITEM_PROPERTY_COMPARATOR.compare(obj1, obj2);
					} else {
						return DOC_ITEM_PROPERTY_COMPARATOR.compare(
								AttributeUtils.getValueFromList(doc1.getAttributes(), property),
								AttributeUtils.getValueFromList(doc2.getAttributes(), property));
					}
				}
			} else {
				return DOC_ITEM_PROPERTY_COMPARATOR.compare(doc1, doc2);
			}
		} else {
			return DOC_ITEM_PROPERTY_COMPARATOR.compare(doc1, doc2);
		}
	}

	public final static Comparator<Object> DOC_ITEM_PROPERTY_COMPARATOR = new Comparator<Object>() {

		@Override
		public int compare(Object obj1, Object obj2) {
			// Nulls sort first in ascending order, and two nulls are equal.
			if (obj1 != null && obj2 != null) {
				if (obj1 instanceof String) {
					// Case-insensitive first, then case-sensitive as a tie-break, so "abc" and
					// "ABC" still get a stable order.
					int c = obj1.toString().compareToIgnoreCase(obj2.toString());
					if (c == 0) {
						return obj1.toString().compareTo(obj2.toString());
					} else {
						return c;
					}
				} else if (obj1 instanceof Comparable) {
					// Assumes obj2 is the same Comparable type; a mismatch throws
					// ClassCastException.
					return ((Comparable<Object>) obj1).compareTo(obj2);
				} else {
					// Object does not implement comparable interface
					int c = obj1.toString().compareToIgnoreCase(obj2.toString());
					if (c == 0) {
						return obj1.toString().compareTo(obj2.toString());
					} else {
						return c;
					}
				}
			} else {
				if (obj1 == null && obj2 == null)
					return 0;
				else
					return obj1 == null ? -1 : 1;
			}
		}
	};

	public static Long getTimeFromAttribute(Item item, String property) {
		Long ret = null;

		// Only the first attribute with a matching name is read; returns null when it is absent or
		// has no time.
		for (Attribute attribute : item.getAttributes()) {
			if (property.equals(attribute.getName())) {
				if (attribute.getTime() != null) {
					ret = attribute.getTime();
				}
				break;
			}
		}

		return ret;
	}	

	/**
	 * Parses strings like "3 MB" into bytes with decimal units, e.g. "3 MB" gives 3 * 1000000 =
	 * 3000000. A value with no suffix is parsed as a plain number.
	 */
	public static Long getSizeFromAttribute(Item item, String property) {
		Long ret = null;

		try {
			for (Attribute attribute : item.getAttributes()) {
				if (property.equals(attribute.getName())) {
					String val = attribute.getValue();

					if (val != null && val.length() > 0) {
						val = attribute.getValue();

						// get size value
						int i = 0;
						for (String suffix : sizeSuffix) {
							// Each suffix starts with a space, so the part before it must be a
							// bare integer; "1.5 MB" fails to parse.
							if (val.endsWith(suffix)) {
								ret = Long.parseLong(val.substring(0, val.length() - suffix.length()))
										* sizeVal[i];
								break;
							}
							i++;
						}

						if (ret == null) {
							ret = Long.parseLong(val);
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			LOG.warn("Error while getting size from attributes" , e.getMessage());
		}

		return ret;
	}	

	/**
	 * Sort listToSort according to the attribute order in the current colType
	 * and the isOrderFolderBefore preferences
	 * 
	 * @param p
	 * @param colType
	 * @param listToSort list to sort; null or empty lists are left untouched
	 * @throws DfException
	 */
	public static void sortDoclist(ID2cPreferences p, String colType, List<Item> listToSort) throws DfException {
		if (listToSort == null || listToSort.isEmpty()) {
			return;
		}
		DqlOrder order = p.getDqlOrder(colType);
		sort(listToSort, order, p.isOrderFolderBefore());
	}

	/**
	 * Sort listToSort according to the attribute order in the current colPref
	 * and the isOrderFolderBefore preferences
	 * 
	 * @param p
	 * @param colPref
	 * @param listToSort list to sort; null or empty lists are left untouched
	 * @throws DfException
	 */
	public static void sortDoclist(ID2cPreferences p, ColPref colPref, List<Item> listToSort) throws DfException {
		if (listToSort == null || listToSort.isEmpty()) {
			return;
		}
		DqlOrder order = p.getDqlOrder(colPref);
		sort(listToSort, order, p.isOrderFolderBefore());
	}

	/**
	 * Sort list according to the order preferences
	 * 
	 * @param listToSort to sort
	 * @param order preferences on attribute to compare
	 * @param sortByFolderBefore true if we want to sort folder before files
	 */
	private static void sort(List<Item> listToSort, DqlOrder order, boolean sortByFolderBefore) {
		DoclistComparator comparator = new DoclistComparator(order.getAttrName());
		Collections.sort(listToSort, comparator);

		// Descending order is done by reversing the ascending sort, so equal items also come out
		// reversed.
		if ("Desc".compareToIgnoreCase(order.getDirection()) == 0) {
			Collections.reverse(listToSort);
		}

		// order by folder first option
		if (sortByFolderBefore) {
			orderFolderBefore(listToSort);
		}
	}

	/**
	 * Sort list
	 * 
	 * @param listToSort
	 * @param attributeName
	 * @param sortAscending
	 * @param sortByFolderBefore
	 */
	public static void sort(List<Item> listToSort, String attributeName, boolean sortAscending,
			boolean sortByFolderBefore) {
		DoclistComparator comparator = new DoclistComparator(attributeName);
		Collections.sort(listToSort, comparator);

		if (!sortAscending) {
			Collections.reverse(listToSort);
		}

		// order by folder first option
		if (sortByFolderBefore) {
			orderFolderBefore(listToSort);
		}
	}

	/**
	 * Move folders to the top of the list
	 * 
	 * @param listToSort a non null list to be sorted
	 */
	public static void orderFolderBefore(List<Item> listToSort) {
		int index = 0;
		for (int i = 0; i < listToSort.size(); i++) {
			Item item = listToSort.get(i);
			// Folders are recognised by an id starting with "0b"; other container ids are not
			// moved.
			boolean isFolder = item.getId() != null && item.getId().startsWith("0b");
			if (isFolder) {
				// Removing then inserting at index, which is never past i, keeps the element count
				// and the relative order of folders and of non-folders, so i can keep advancing.
				listToSort.remove(i);
				listToSort.add(index++, item);
			}
		}
	}
}
