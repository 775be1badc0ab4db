/*
 * Merges facets coming from several search results into one list. add matches each incoming facet
 * against the facets already held by equality. On a match it builds a new Facet whose values are
 * combined by mergeValueLists. Value lists are merged recursively through sub-facets, re-sorted by
 * the definition's order and cut to its maximum.
 */
package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.DfFacetDefinition;
import com.seldevia.fc.client.search.IDfFacet;
import com.seldevia.fc.client.search.IDfFacetValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** This is a wrapper around a list of Facet: it is used to merge the facets from multiple search result into one.
 */
public class FacetsList
{
    // --------------------------------------------------------- privates ---------------------------------------------------------

    private List<IDfFacet> m_facets = new ArrayList<IDfFacet>();



    // --------------------------------------------------------- gets and public methods ---------------------------------------------------------
    public List<IDfFacet> getFacets()
    {
    	// Hands back a new list holding the same facet objects, so a caller adding or removing
    	// entries does not alter m_facets.
    	List<IDfFacet> copy = new ArrayList<IDfFacet>(m_facets.size());
    	copy.addAll(m_facets);
    	return copy;
	}


	/**
	 * Merges the facets specified in arguments within the member 'm_facets'.
	 * WARNING: the order of the arguments is important if these has a max value for some facets, because
	 * it will cause some facets values to be lost. If you want to be sure that no facet value will be lost,
	 * then do not use max-facets in your search.
	 * @param facets the Facet objects to merge. These objects are not modified.
	 */
	public void add(Iterable<IDfFacet> facets)
	{
		for (IDfFacet facet : facets) {
			// Matching relies on IDfFacet equality. A matched facet is replaced in place by the
			// merged one, so each facet keeps the position where it was first seen.
			int facetIndex = m_facets.indexOf(facet);
			if (facetIndex >= 0) {
				IDfFacet previousFacet = m_facets.get(facetIndex);
				IDfFacet mergedFacets = FacetsList.merge(previousFacet, facet);
				m_facets.set(facetIndex, mergedFacets);
			} else {
				m_facets.add(facet);
			}
		}
	}

    // ------------------------------------------- privates ----------------------------------
    private static IDfFacet merge(IDfFacet left, IDfFacet right) {
        // The definition comes from the left facet alone, so its order and maximum govern the
        // merged values.
        DfFacetDefinition definition = left.getDefinition();
        List<IDfFacetValue> leftValues = left.getValues();
        List<IDfFacetValue> rightValues = right.getValues();
        List<IDfFacetValue> mergedList = FacetsList.mergeValueLists(definition, leftValues, rightValues);
        Facet mergedFacet = new Facet(definition);
        mergedFacet.add(mergedList);
        return mergedFacet;
    }

    /**
     * Left values are copied first, in their own order. Each right value equal to one already
     * present is folded into it, and the others are appended. Because Collections.sort is stable,
     * an ORDER.NONE definition leaves this merged order as it is.
     */
    private static List<IDfFacetValue> mergeValueLists(DfFacetDefinition definition, List<IDfFacetValue> leftValues, List<IDfFacetValue> rightValues) {
    	List<IDfFacetValue> mergedList = new ArrayList<IDfFacetValue>();
    	for (IDfFacetValue value : leftValues) {
    		mergedList.add(value);
    	}
    	for (IDfFacetValue value : rightValues) {
    		int previousValueIndex = mergedList.indexOf(value);
    		if (previousValueIndex >= 0) {
    			IDfFacetValue previousValue = mergedList.get(previousValueIndex);
    			FacetValue mergedValue = FacetsList.mergeValues(definition, previousValue, value);
    			mergedList.set(previousValueIndex, mergedValue);
    		}
    		else
    			mergedList.add(value);
    	}
    	Comparator<IDfFacetValue> comparator = FacetsList.getComparator(definition);
    	Collections.sort(mergedList, comparator);

    	// truncate the list?
    	if (definition.hasMax() && definition.getMax() >= 0) {
    		int numberOfValueToKeep = definition.getMax().intValue();
    		if (numberOfValueToKeep <= mergedList.size()) {
    			// subList returns a view backed by the full merged list, not a separate copy.
    			mergedList = mergedList.subList(0, numberOfValueToKeep);
    		}
    	}
    	return mergedList;
    }

    private static FacetValue mergeValues(DfFacetDefinition definition, IDfFacetValue leftValue, IDfFacetValue rightValue) {
    	// Counts are added, so a value seen 4 times on the left and 6 on the right gets a count of
    	// 10. The value string comes from the left side.
    	FacetValue mergedValue = new FacetValue(leftValue.getValue(), leftValue.getCount() + rightValue.getCount());

    	// now, the properties and the sub-facets
    	if (leftValue.hasProperties()) {
    		Map<String,String> props = leftValue.getProperties();
    		for (Map.Entry<String, String> prop : props.entrySet()) {
    			mergedValue.addProperty(prop.getKey(), prop.getValue());
    		}
    	}
    	// When both sides have sub-facet values, they are merged recursively under the sub-facet
    	// definition, with the same sorting and cut. When only one side has them, that side's list
    	// is reused as it stands.
    	if (leftValue.hasSubFacetValues() && rightValue.hasSubFacetValues()) {
    		List<IDfFacetValue> mergedSubFacets = mergeValueLists(definition.getSubFacetDefinition(), leftValue.getSubFacetValues(), rightValue.getSubFacetValues());
    		mergedValue.setSubFacetsValues(mergedSubFacets);
    	}
    	else if (leftValue.hasSubFacetValues()) {
    		List<IDfFacetValue> mergedSubFacets = leftValue.getSubFacetValues();
    		mergedValue.setSubFacetsValues(mergedSubFacets);
    	}
    	else if (rightValue.hasSubFacetValues()) {
    		List<IDfFacetValue> mergedSubFacets = rightValue.getSubFacetValues();
    		mergedValue.setSubFacetsValues(mergedSubFacets);
    	}
    	return mergedValue;
    }

    /**
     * Maps the definition's order to a comparator. Any order not listed here falls back to
     * frequency order, highest count first.
     */
    private static Comparator<IDfFacetValue> getComparator(DfFacetDefinition definition) {
    	Comparator<IDfFacetValue> comparator;
    	if (definition.getOrderBy() == DfFacetDefinition.ORDER.VALUE_ASCENDING) {
    		comparator = new ValueAscendingComparator();
    	}
    	else if (definition.getOrderBy() == DfFacetDefinition.ORDER.FREQUENCY) {
    		comparator = new FrequencyComparator();
    	}
    	else if (definition.getOrderBy() == DfFacetDefinition.ORDER.VALUE_DESCENDING) {
    		comparator = new ValueDescendingComparator();
    	}
    	else if (definition.getOrderBy() == DfFacetDefinition.ORDER.NONE) {
    		comparator = new NoComparator();
    	}
    	else
    		comparator = new FrequencyComparator();
    	return comparator;
    }



    private static class ValueAscendingComparator implements Comparator<IDfFacetValue>, Serializable {

        public int compare(IDfFacetValue left, IDfFacetValue right) {
        	String leftValue = left.getValue();
        	String rightValue = right.getValue();
        	// A null value sorts first. This comparison is case-sensitive, unlike the
        	// attribute sorters.
        	if (leftValue == null) {
        		return rightValue == null ? 0 : -1;
        	}
        	if (rightValue == null) {
        		return 1;
        	}
        	return leftValue.compareTo(rightValue);
        }
	}
    private static class ValueDescendingComparator implements Comparator<IDfFacetValue>, Serializable {
        public int compare(IDfFacetValue left, IDfFacetValue right) {
        	String leftValue = left.getValue();
        	String rightValue = right.getValue();
        	// A null value sorts last.
        	if (leftValue == null) {
        		return rightValue == null ? 0 : 1;
        	}
        	if (rightValue == null) {
        		return -1;
        	}
        	return rightValue.compareTo(leftValue);
        }
    }
    private static class FrequencyComparator implements Comparator<IDfFacetValue>, Serializable {
        public int compare(IDfFacetValue left, IDfFacetValue right) {
        	int leftValue = left.getCount();
        	int rightValue = right.getCount();
        	// Subtracting left from right puts higher counts first: counts 7 and 3 give -4, so the
        	// value with 7 sorts ahead.
        	return rightValue - leftValue;
        }
    }
    private static class NoComparator implements Comparator<IDfFacetValue>, Serializable {
        public int compare(IDfFacetValue left, IDfFacetValue right) {
        	// Every pair reports as equal, so sorting keeps the order built during the merge.
        	return 0;
        }
    }

}
