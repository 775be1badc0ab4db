/*
 * Checks how FacetsList merges facets of one definition that come from two result lists. Each
 * result adds a one-value facet on "subject": one with a null value counted twice, the other with
 * "b" counted once. The test then reads the values of the first merged facet in order. The two
 * tests run the same merge under ascending and descending value order and expect the null value at
 * the start and at the end respectively.
 */
package com.seldevia.fc.client.search.impl.result;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seldevia.fc.client.search.DfFacetDefinition;
import com.seldevia.fc.client.search.IDfFacet;
import com.seldevia.fc.client.search.IDfFacetValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Facets of several search results merged into one list, as a caller adds them. */
class FacetsListTest {

	private static IDfFacet facet(DfFacetDefinition definition, String value, int count) {
		Facet facet = new Facet(definition);
		facet.add(Arrays.<IDfFacetValue>asList(new FacetValue(value, count)));
		return facet;
	}

	private static List<String> mergedValues(DfFacetDefinition.ORDER order) {
		DfFacetDefinition definition = new DfFacetDefinition("subject");
		definition.setOrderBy(order);
		FacetsList list = new FacetsList();
		// the first result has only objects without a subject, the second one subject "b"
		list.add(Arrays.asList(facet(definition, null, 2)));
		list.add(Arrays.asList(facet(definition, "b", 1)));
		List<String> values = new ArrayList<String>();
		// Only the first facet is read, because both added facets share one definition and the
		// tests expect them to be merged into one facet that holds both values.
		for (IDfFacetValue value : list.getFacets().get(0).getValues()) {
			values.add(value.getValue());
		}
		return values;
	}

	@Test
	void ascendingMergePutsTheValueWithoutTextFirst() {
		assertEquals(Arrays.asList(null, "b"), mergedValues(DfFacetDefinition.ORDER.VALUE_ASCENDING));
	}

	@Test
	void descendingMergePutsTheValueWithoutTextLast() {
		assertEquals(Arrays.asList("b", null), mergedValues(DfFacetDefinition.ORDER.VALUE_DESCENDING));
	}
}
