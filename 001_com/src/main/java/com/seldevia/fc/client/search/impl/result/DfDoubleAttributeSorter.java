package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.common.IDfAttr;

import java.util.Comparator;

/**
 * Sorts result entries by a double-typed attribute; entries lacking the attribute, or holding
 * another type, sort after those with values when ascending.
 */
public class DfDoubleAttributeSorter extends ADfResultsSorter {
    private String  m_criterion = null;
    private boolean m_ascendant = true;

    /**
     * Main constructor
     * @param name the attribute name to sort by
     * @param ascend true : ascendant sort
     *               false : descendant sort
     */
    public DfDoubleAttributeSorter(final String name, final boolean ascend) {
        m_criterion = name;
        m_ascendant = ascend;
    }

    /**
     * Get the appropriate DoubleComparer algorithm based on m_criterion and
     * m_ascendant
     * @return DoubleAscendantAttribComparer or DoubleDescendantAttribComparer
     */
    @Override
    public Comparator getComparator() {
        if (m_ascendant == true) {
            return new DoubleAscendantAttribComparer();
        }
        else {
            return new DoubleDescendantAttribComparer();
        }
    }

    /**
     * Get the double value of an attribute in a result entry
     * @param entry ResultEntry to get the double value from
     * @param index Index of the value to get. If attribute is not repeating
     *                then index must be 0 or no value is returned
     * @param defaultValue Default value if no value has to be returned
     * @return the double value of an attribute
     */
    private double getDoubleValue(IDfResultEntry entry,
                                  int index,
                                  double defaultValue) {
        double value = defaultValue;
        IDfAttr attr = entry.getAttr(m_criterion);
        if (attr != null &&
            attr.getDataType() == IDfAttr.DM_DOUBLE) {
            // A repeating attribute yields the value at index while index is below its value
            // count; a single-valued one yields its value only at index 0, so later indexes fall
            // back to the default.
            if (attr.isRepeating() == true &&
                index < entry.getValueCount(m_criterion)) {
                value = entry.getRepeatingDouble(m_criterion, index);
            }
            else if (attr.isRepeating() == false && index == 0) {
                value = entry.getDouble(m_criterion);
            }
        }

        return value;
    }

    /**
     * Class DoubleAscendantAttribComparer
     * Compares 2 ResultsEntry in ascendant mode based on the m_criterion
     */
    private class DoubleAscendantAttribComparer implements Comparator {

        public int compare(Object o1, Object o2) {
            IDfResultEntry entry1 = (IDfResultEntry)o1;
            IDfResultEntry entry2 = (IDfResultEntry)o2;
            int retval = 0;
            // Missing values take Double.MAX_VALUE in the first round so entries without the
            // attribute sort last in ascending order.
            double defVal = Double.MAX_VALUE;
            int i = 0;
            do {
                double val1 = getDoubleValue(entry1, i, defVal);
                double val2 = getDoubleValue(entry2, i, defVal);

                // Both entries ran out of values at the same index, so they compare equal; this
                // also ends the loop for identical repeating lists.
                if (val1 == defVal && val2 == defVal) {
                    return 0;
                }

                retval = Double.compare(val1, val2);
                // From the second value on, a missing value becomes Double.MIN_VALUE, the smallest
                // positive double, so a shorter list sorts before a longer list sharing its
                // prefix.
                defVal = Double.MIN_VALUE;
                i++;
            } while (retval == 0);

            return retval;
        }
    }

    /**
     * Class DoubleDescendantAttribComparer
     * Compares 2 ResultsEntry in descendant mode based on the m_criterion
     */
    private class DoubleDescendantAttribComparer implements Comparator {

        public int compare(Object o1, Object o2) {
            IDfResultEntry entry1 = (IDfResultEntry)o1;
            IDfResultEntry entry2 = (IDfResultEntry)o2;
            int retval = 0;
            // Double.MIN_VALUE is positive, not negative, so in descending order missing values
            // sort before negative values and after positive ones.
            double defVal = Double.MIN_VALUE;
            int i = 0;
            do {
                double val1 = getDoubleValue(entry1, i, defVal);
                double val2 = getDoubleValue(entry2, i, defVal);

                if (val1 == defVal && val2 == defVal) {
                    return 0;
                }

                // Arguments are swapped to reverse the order.
                retval = Double.compare(val2, val1);
                i++;
            } while (retval == 0);

            return retval;
        }
    }
}
