package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.common.IDfAttr;

import java.util.Comparator;

/**
 * Sorts result entries by an integer-typed attribute; entries lacking the attribute, or holding
 * another type, sort after valued entries when ascending and also after them when descending.
 */
public class DfIntegerAttributeSorter extends ADfResultsSorter {
    private String  m_criterion = null;
    private boolean m_ascendant = true;

    /**
     * Main constructor
     * @param name the attribute name to sort by
     * @param ascend true : ascendant sort
     *               false : descendant sort
     */
    public DfIntegerAttributeSorter(final String name, final boolean ascend) {
        m_criterion = name;
        m_ascendant = ascend;
    }

    /**
     * Get the appropriate IntegerComparer algorithm based on m_criterion and
     * m_ascendant
     * @return IntAscendantAttribComparer or IntDescendantAttribComparer
     */
    @Override
    public Comparator getComparator() {
        if (m_ascendant == true) {
            return new IntAscendantAttribComparer();
        }
        else {
            return new IntDescendantAttribComparer();
        }
    }

    /**
     * Get the integer value of an attribute in a result entry
     * @param entry ResultEntry to get the integer value from
     * @param index Index of the value to get. If attribute is not repeating
     *                then index must be 0 or no value is returned
     * @param defaultValue Default value if no value has to be returned
     * @return the integer value of an attribute
     */
    private int getIntValue(IDfResultEntry entry,
                            int index,
                            int defaultValue) {
        int val = defaultValue;
        IDfAttr attr = entry.getAttr(m_criterion);

        if (attr != null &&
            attr.getDataType() == IDfAttr.DM_INTEGER) {
            // A repeating attribute yields the value at index while index is below its value
            // count; a single-valued one yields its value only at index 0.
            if (attr.isRepeating() == true &&
                index < entry.getValueCount(m_criterion)) {
                val = entry.getRepeatingInt(m_criterion, index);
            }
            else if (attr.isRepeating() == false && index == 0) {
                val = entry.getInt(m_criterion);
            }
        }
        return val;
    }

    /**
     * Compare integer values
     * @param value1 first value
     * @param value2 second value
     * @return 0 if value1 == value2
     *         -1 if value1 < value2
     *         +1 if value1 > value2
     */
    private int compareInt(int value1, int value2) {
        int retval = 0;
        if (value1 < value2) {
            retval = -1;
        }
        else if (value2 < value1) {
            retval = 1;
        }
        return retval;
    }

    /**
     * Class IntAscendantAttribComparer
     * Compares 2 ResultsEntry in ascendant mode based on the m_criterion
     */
    private class IntAscendantAttribComparer implements Comparator {

        public int compare(Object o1, Object o2) {
            IDfResultEntry entry1 = (IDfResultEntry)o1;
            IDfResultEntry entry2 = (IDfResultEntry)o2;
            int retval = 0;
            int i = 0;
            do {
                // A missing value takes Integer.MAX_VALUE, so entries without the attribute, or
                // with a shorter list, sort last.
                int val1 = getIntValue(entry1, i, Integer.MAX_VALUE);
                int val2 = getIntValue(entry2, i, Integer.MAX_VALUE);

                // Both entries ran out of values at the same index, so they compare equal. A real
                // value equal to Integer.MAX_VALUE is treated as missing too.
                if (val1 == Integer.MAX_VALUE &&
                    val2 == Integer.MAX_VALUE) {
                    return 0;
                }

                retval = compareInt(val1, val2);
                i++;
            } while (retval == 0);

            return retval;
        }
    }

    /**
     * Class IntDescendantAttribComparer
     * Compares 2 ResultsEntry in descendant mode based on the m_criterion
     */
    private class IntDescendantAttribComparer implements Comparator {

        public int compare(Object o1, Object o2) {
            IDfResultEntry entry1 = (IDfResultEntry)o1;
            IDfResultEntry entry2 = (IDfResultEntry)o2;
            int retval = 0;
            int i = 0;
            do {
                // Integer.MIN_VALUE makes missing values sort last in descending order; a real
                // Integer.MIN_VALUE value counts as missing.
                int val1 = getIntValue(entry1, i, Integer.MIN_VALUE);
                int val2 = getIntValue(entry2, i, Integer.MIN_VALUE);

                if (val1 == Integer.MIN_VALUE &&
                    val2 == Integer.MIN_VALUE) {
                    return 0;
                }

                // Arguments are swapped to reverse the order.
                retval = compareInt(val2, val1);
                i++;
            } while (retval == 0);

            return retval;
        }
    }
}
