package com.seldevia.fc.impl.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for Strings.
 *
 * String 'emptiness' is controversial and a constant point
 * of confusion for developers.
 *
 * The following methods provide the most commonly required
 * functionality, without introducing subtleties to their semantics
 * to make their use more easily understood.
 */
public class StringUtil
{

    /**
     * True if the input String is null or empty().
     *
     * @param s - The input String.
     * @return  - True if s is null or s.length() == 0.
     */
    public static boolean isEmptyOrNull(String s)
    {
        return (s == null) || (s.length() == 0);
    }

    /**
     * Translates a String of size zero into a null,
     * otherwise passes on the String.
     *
     * @param str - The String to be tested.
     * @return The translated String.
     */
    public static String emptyToNull(String str)
    {
        // Only a zero-length string maps to null. Whitespace such as " " is passed through
        // unchanged.
        return (str != null) && (str.length() == 0) ? null : str;
    }

    /**
     * Translates a null input to an empty String,
     * otherwise passes on the String.
     *
     * @param str - The String to be tested.
     * @return The translated String.
     */
    public static String nullToEmpty(String str)
    {
        return str == null ? EMPTY_STRING : str;
    }

    /**
     * Empty String literal.
     */
    public static String EMPTY_STRING = "";

    /**
     * Checks whether a String, once trimmed, consists only of digits.
     *
     * @param str - The String to be tested.
     * @return    - True if the trimmed String is a non-empty run of digits, otherwise false.
     */
    public static boolean isPositiveInteger(String str)
    {
      if (isEmptyOrNull(str))
       {
        return false;
       }

      // \d matches only ASCII digits here. "007" is accepted, and so is a value too large for an
      // int, which would make getInt throw.
      return str.trim().matches("\\d+"); 
    }
    
    /**
     * Parses the trimmed String as an integer; null or empty yields 0.
     */
    public static int getInt(String str)
    {
      if (isEmptyOrNull(str))
       {
        return 0;
       }

      // A non-numeric or out-of-range input throws NumberFormatException; only null or "" yields
      // 0.
      return Integer.parseInt(str.trim()); 
    }

    /**
     * Extracts non-empty values from a comma-separated string;
     * trims whitespace from the ends of the values.
     */
    public static List<String> extractCommaSeparatedValues(String str)
    {
        List<String> values = new ArrayList<String>();
        // A null argument throws NullPointerException. Empty pieces are dropped, so ",a,,b," gives
        // [a, b].
        String[] tokens = str.trim().split(",");
        for (String token : tokens)
        {
            if (token != null)
            {
                token = token.trim();
                if (token.length() > 0)
                {
                    values.add(token);    
                }
            }
        }
        
        return values;
    }
    
}
