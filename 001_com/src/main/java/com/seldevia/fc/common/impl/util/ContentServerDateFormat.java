package com.seldevia.fc.common.impl.util;

/**
 * The content server's date patterns (mm month, dd day, yy/yyyy year, mon/month month name,
 * hh hour, mi minutes, ss seconds, all lower case) and their SimpleDateFormat equivalents.
 */
public final class ContentServerDateFormat
{
    private ContentServerDateFormat()
    {
    }

    /**
     * The SimpleDateFormat pattern for a server pattern; other letters are quoted, other
     * characters kept. A pattern holding an upper-case letter is taken as a SimpleDateFormat
     * pattern already and returned as it is.
     */
    public static String getJavaPattern(String pattern)
    {
        // A null pattern throws NullPointerException here.
        if (!pattern.equals(pattern.toLowerCase()))
            return pattern;
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < pattern.length())
        {
            // Longer tokens are tried first: "yyyy" before "yy", and "month" before "mon". For
            // example, "dd/mm/yyyy hh:mi" becomes "dd/MM/yyyy HH:mm".
            if (pattern.startsWith("yyyy", i)) { result.append("yyyy"); i += 4; }
            else if (pattern.startsWith("yy", i)) { result.append("yy"); i += 2; }
            else if (pattern.startsWith("month", i)) { result.append("MMMM"); i += 5; }
            else if (pattern.startsWith("mon", i)) { result.append("MMM"); i += 3; }
            else if (pattern.startsWith("mm", i)) { result.append("MM"); i += 2; }
            else if (pattern.startsWith("mi", i)) { result.append("mm"); i += 2; }
            else if (pattern.startsWith("dd", i)) { result.append("dd"); i += 2; }
            else if (pattern.startsWith("hh", i)) { result.append("HH"); i += 2; }
            else if (pattern.startsWith("ss", i)) { result.append("ss"); i += 2; }
            else
            {
                char c = pattern.charAt(i);
                if (Character.isLetter(c))
                    result.append('\'').append(c).append('\'');
                else
                    result.append(c);
                i++;
            }
        }
        return result.toString();
    }
}
