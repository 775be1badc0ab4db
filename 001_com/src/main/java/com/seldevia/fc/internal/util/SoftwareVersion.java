/*
 * Holds a dotted version as up to four string levels (major, minor, maintenance, update) and
 * orders versions level by level. The constructor splits on the dot and getFormatted joins the
 * levels back. compareTo walks the levels down to a chosen depth through compareVersionLevel,
 * which compares numerically where it can and counts a null or blank level as 0. equals rests on a
 * full-depth compareTo, and hashCode combines digit-only hashes of the levels.
 */
package com.seldevia.fc.internal.util;

import java.math.BigInteger;
import java.util.StringTokenizer;

public class SoftwareVersion {
    //---------------------------------------------------------------------
    // Constructor.
    //---------------------------------------------------------------------

    public SoftwareVersion(String formattedVersion) {
        // StringTokenizer skips empty tokens, so "1..2" gives major 1 and minor 2; tokens past the
        // fourth are dropped, missing levels stay null, and a null string throws
        // NullPointerException.
        StringTokenizer tokenizer = new StringTokenizer(formattedVersion,
                VERSION_DELIMITER);

        if (tokenizer.hasMoreTokens()) {
            m_major = (String) tokenizer.nextElement();

            if (tokenizer.hasMoreTokens()) {
                m_minor = (String) tokenizer.nextElement();

                if (tokenizer.hasMoreTokens()) {
                    m_maintenance = (String) tokenizer.nextElement();

                    if (tokenizer.hasMoreTokens()) {
                        m_update = (String) tokenizer.nextElement();
                    }
                }
            }
        }
    }

    //---------------------------------------------------------------------
    // Public API.
    //---------------------------------------------------------------------

    public String getMajor() {
        return m_major;
    }

    public void setMajor(String major) {
        m_major = major;
    }

    public String getMinor() {
        return m_minor;
    }

    public void setMinor(String minor) {
        m_minor = minor;
    }

    public String getMaintenance() {
        return m_maintenance;
    }

    public void setMaintenance(String maintenance) {
        m_maintenance = maintenance;
    }

    public String getUpdate() {
        return m_update;
    }

    public void setUpdate(String update) {
        m_update = update;
    }

    public String getFormatted() {
        // Output stops at the first null level, so a gap left by a setter hides every later level:
        // major 6, minor null and maintenance 2 format as "6".
        if (m_major == null) {
            return null;
        } else if (m_minor == null) {
            return m_major;
        } else if (m_maintenance == null) {
            return m_major + VERSION_DELIMITER + m_minor;
        } else if (m_update == null) {
            return m_major + VERSION_DELIMITER + m_minor + VERSION_DELIMITER +
                    m_maintenance;
        } else {
            return m_major + VERSION_DELIMITER + m_minor + VERSION_DELIMITER +
                    m_maintenance + VERSION_DELIMITER + m_update;
        }
    }

    /**
     * Only the sign of the result is meaningful, since the non-numeric branch of
     * compareVersionLevel can return a String.compareTo difference outside -1 to 1.
     */
    public int compareTo(SoftwareVersion rhs) {
        return (compareTo(rhs, COMPARISON_DEPTH_UPDATE));
    }

    public int compareTo(SoftwareVersion rhs, int comparisonDepth) {
        // Compare major numbers.
        int compareResult = compareVersionLevel(m_major, rhs.getMajor());

        if (compareResult == 0) {
            if (comparisonDepth > COMPARISON_DEPTH_MAJOR) {
                // Compare minor numbers. Note that since minor is optional it may
                // be null, in which case it is treated as 0.
                compareResult = compareVersionLevel(m_minor, rhs.getMinor());

                if (compareResult == 0) {
                    if (comparisonDepth > COMPARISON_DEPTH_MINOR) {
                        // Compare maintenance numbers. Note that since maintenance
                        // is optional it may be null, in which case it is treated
                        // as 0.
                        compareResult = compareVersionLevel(m_maintenance,
                                rhs.getMaintenance());

                        if (compareResult == 0) {
                            if (comparisonDepth > COMPARISON_DEPTH_MAINTENANCE) {
                                // Compare update numbers. Note that since update
                                // is optional it may be null, in which case it is
                                // treated as 0.
                                compareResult = compareVersionLevel(m_update,
                                        rhs.getUpdate());
                            }
                        }
                    }
                }
            }
        }

        return compareResult;
    }

    /**
     * Override from Object.
     */
    public boolean equals(Object obj) {
        // Equality follows the comparison, not the raw strings, so "1" equals "1.0" and "01"
        // equals "1".
        boolean result = false;

        if (obj instanceof SoftwareVersion) {
            result = (compareTo((SoftwareVersion) obj) == 0);
        }

        return (result);
    }

    /**
     * Override from Object.
     */
    public int hashCode() {
        // Levels are XORed into a fixed seed, so a "0" level adds nothing ("1" and "1.0" hash
        // alike, as equals needs) and order is ignored, letting "1.2" and "2.1" collide.
        int result = 0xFFFFFF85;

        if (m_major != null) {
            result ^= levelHashCode(m_major);
        }

        if (m_minor != null) {
            result ^= levelHashCode(m_minor);
        }

        if (m_maintenance != null) {
            result ^= levelHashCode(m_maintenance);
        }

        if (m_update != null) {
            result ^= levelHashCode(m_update);
        }

        return (result);
    }

    //---------------------------------------------------------------------
    // Private API.
    //---------------------------------------------------------------------

    /**
     * Hashes only the digits of a level, without leading zeros, so that
     * levels that compare equal hash alike.
     */
    private static int levelHashCode(String level) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < level.length(); ++i) {
            // Character.digit accepts any Unicode decimal digit, and the append writes it back as
            // ASCII; "007a" keeps only "7", and "0" keeps nothing and hashes as the empty string.
            int digit = Character.digit(level.charAt(i), 10);
            if (digit >= 0 && (digit != 0 || digits.length() != 0)) {
                digits.append((char) ('0' + digit));
            }
        }
        return digits.toString().hashCode();
    }

    /**
     * Compares version levels attempting to consider them as integers if
     * possible. Otherwise compare string wise.
     */
    private int compareVersionLevel(String lhs, String rhs) {
        try {
            // Null or blank levels count as 0, so null against "0" ties; any other text that fails
            // to parse, including a number with surrounding spaces, goes to the catch block.
            int leftInt = 0;
            if (lhs != null && lhs.trim().length() != 0) {
                leftInt = Integer.parseInt(lhs);
            }

            int rightInt = 0;
            if (rhs != null && rhs.trim().length() != 0) {
                rightInt = Integer.parseInt(rhs);
            }

            // Only the sign of the difference is kept, so "10" against "9" gives 1 where a string
            // comparison would give -1.
            int compareResult = leftInt - rightInt;
            if (compareResult != 0) {
                compareResult = (compareResult <= 0) ? -1 : 1;
            }

            return (compareResult);
        } catch (NumberFormatException itEx) {
            // Not a plain number, so compare only the leading digits first.
            if (lhs == null) {
                // From here a null level is the empty string, so null against "abc" ends in
                // "".compareTo("abc"), which is -3.
                lhs = "";
            }

            if (rhs == null) {
                rhs = "";
            }

            // Each scan stops at the first character outside '0' to '9' and leaves the length of
            // the leading digit run; "2b" stops at 1 and "10a" at 2.
            int lhsStop;
            int lhsLength = lhs.length();
            for (lhsStop = 0; lhsStop < lhsLength; ++lhsStop) {
                char currentChar = lhs.charAt(lhsStop);

                if (currentChar < '0' || currentChar > '9') {
                    break;
                }
            }

            int rhsStop;
            int rhsLength = rhs.length();
            for (rhsStop = 0; rhsStop < rhsLength; ++rhsStop) {
                char currentChar = rhs.charAt(rhsStop);

                if (currentChar < '0' || currentChar > '9') {
                    break;
                }
            }

            // Reached when both levels are all digits but Integer.parseInt failed, meaning a value
            // too large for an int, as with "99999999999" against "100"; an empty side counts as
            // zero.
            if (lhsStop == lhsLength && rhsStop == rhsLength) {
                // Both are plain digits too long for an int.
                BigInteger left = (lhsLength == 0) ? BigInteger.ZERO : new BigInteger(lhs);
                BigInteger right = (rhsLength == 0) ? BigInteger.ZERO : new BigInteger(rhs);
                return (left.compareTo(right));
            }

            // Try the numeric parts again.
            int compareResult = compareVersionLevel(lhs.substring(0, lhsStop),
                    rhs.substring(0, rhsStop));

            // The recursive call above sees only digit runs, so it parses them or takes the
            // BigInteger branch and never recurses further; "2b" against "10a" compares 2 with 10
            // and returns -1, while "5a" against "5b" ties on 5 and falls to "a".compareTo("b").
            if (compareResult == 0) {
                // Still not resolved so simply compare the remaining non-numeric
                // strings.
                compareResult = lhs.substring(lhsStop, lhsLength).compareTo(
                        rhs.substring(rhsStop, rhsLength));
            }

            return (compareResult);
        }
    }

    //---------------------------------------------------------------------
    // Data members.
    //---------------------------------------------------------------------

    private String m_major = null;
    /**
     * All four levels start null; comparison treats a null level as 0 and getFormatted stops at
     * it.
     */
    private String m_minor = null;
    private String m_maintenance = null;
    private String m_update = null;

    //---------------------------------------------------------------------
    // Public constants.
    //---------------------------------------------------------------------

    public static final int COMPARISON_DEPTH_MAJOR = 0;
    /**
     * The depth constants must stay ascending, because compareTo descends one level for each
     * constant the depth exceeds.
     */
    public static final int COMPARISON_DEPTH_MINOR = 1;
    public static final int COMPARISON_DEPTH_MAINTENANCE = 2;
    public static final int COMPARISON_DEPTH_UPDATE = 3;

    //---------------------------------------------------------------------
    // Private constants.
    //---------------------------------------------------------------------

    private static final String VERSION_DELIMITER = ".";

}
