package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.IDfPerceptualRaterConfig;
import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.client.search.IDfResultRaterConfig;
import com.seldevia.fc.client.search.IDfResultRaterFactory;
import com.seldevia.fc.client.search.IDfResultsManipulator;
import com.seldevia.fc.client.search.IDfResultsSet;
import com.seldevia.fc.client.search.impl.rater.PerceptualRaterFactory;
import com.seldevia.fc.common.IDfAttr;

import java.util.Comparator;

public class DfResultsManipulator implements IDfResultsManipulator {
    /**
     * Sort results based on an attribute name criterion
     */
    public IDfResultsSet sortBy(IDfResultsSet results,
                                String attrName,
                                boolean ascend) {
        if (results == null) {
            return null;
        }

        // find an attribute to sort by
        ADfResultsSorter sorter = null;
        IDfAttr attr = null;
        // The sorter type comes from the first entry that has the attribute; later entries of
        // another type fall back to their sorter's default value.
        while (attr == null &&
               results.next() == true) {
            IDfResultEntry refRes = results.getResult();
            attr = refRes.getAttr(attrName);
        }
        // Scanning moved the shared cursor, so it is put back before the start.
        results.reset();

        sorter = getAttributeSorter(attr, ascend);
        // When no entry has the attribute, the set is returned as it is, unsorted.
        if (sorter == null) {
            // search results does not contain the attribute needed
            // to sort the results
            return results;
        }

        return sorter.stableSort(results);
    }

    /**
     * Sorts the elements of the results based on the comparison method specified by comparer.
     * @param results A search results set to sort.
     * @param comparer A object that compares pairs of elements in the results being sorted.
     * @return The sorted search results.
     */
    public IDfResultsSet sortBy(IDfResultsSet results,
                                Comparator comparer) {
        DfBasicSorter sorter = new DfBasicSorter(comparer);
        if (sorter == null) {
            return results;
        }

        return sorter.stableSort(results);
    }

    /**
     * Create a new PerceptualRaterFactory object.
     * @param resultRaterConfig The object that stores the basic rater configuration.
     * @param perceptualRaterConfig The object that stores possible filter definitions.
     * @return the created IDfResultRaterFactory object.
     */
    public IDfResultRaterFactory newPerceptualRaterFactory(IDfResultRaterConfig resultRaterConfig,
                                                          IDfPerceptualRaterConfig perceptualRaterConfig) {
        return new PerceptualRaterFactory(resultRaterConfig, perceptualRaterConfig);
    }

    private static ADfResultsSorter getAttributeSorter(IDfAttr attr, boolean ascend) {
        ADfResultsSorter comp = null;

        if (attr == null) {
            return null;
        }

        switch (attr.getDataType()) {
            case IDfAttr.DM_BOOLEAN:
                    comp = new DfBooleanAttributeSorter(attr.getName(), ascend);
                    break;

            case IDfAttr.DM_INTEGER:
                    comp = new DfIntegerAttributeSorter(attr.getName(), ascend);
                    break;

            case IDfAttr.DM_TIME:
                    comp = new DfTimeAttributeSorter(attr.getName(), ascend);
                    break;

            case IDfAttr.DM_DOUBLE:
                    comp = new DfDoubleAttributeSorter(attr.getName(), ascend);
                    break;

            case IDfAttr.DM_STRING:
            // Any type not listed is sorted as a string.
            default:
                    comp = new DfStringAttributeSorter(attr.getName(), ascend);
                    break;
        }

        return comp;
    }
}
