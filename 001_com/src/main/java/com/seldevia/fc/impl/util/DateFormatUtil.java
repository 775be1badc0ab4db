/*
 * Rewrites date-format patterns written in SimpleDateFormat letter syntax. The methods widen the
 * year, month and day fields, add seconds after minutes, switch 12-hour fields to 24-hour, strip
 * the time part, and substitute sample values for display. Each method works by plain string split
 * and replace rather than by parsing the pattern. Each field is therefore expected to appear once,
 * and the text before and after its first match is what gets rejoined.
 */
package com.seldevia.fc.impl.util;

public class DateFormatUtil
{

    public static String convertToFourDigitYear( String pattern )
    {
        assert pattern != null;

        // Acts only when a two-letter year is present without a four-letter one. Because split
        // drops trailing empty strings, MM/dd/yy splits to [MM/dd/], and the else branch appends
        // yyyy to give MM/dd/yyyy.
        if ( pattern.indexOf( "yyyy" ) < 0 && pattern.indexOf( "yy" ) >= 0 )
        {
            String[] pieces = pattern.split( "yy" );
            if ( pieces.length > 1 )
            {
                pattern = pieces[0] + "yyyy" + pieces[1];
            }
            else
            {
                pattern = pieces[0] + "yyyy";
            }
        }
        return pattern;
    }

    public static String convertToTwoDigitMonth( String pattern )
    {

        assert pattern != null;
        // A pattern that already holds MM is left alone, so MMM and MMMM are untouched as well.
        // For M/d/yy, split keeps the leading empty string and gives ["", "/d/yy"], so the result
        // is MM/d/yy.
        if ( pattern.indexOf( "MM" ) < 0 && pattern.indexOf( "M" ) >= 0 )
        {
            String[] pieces = pattern.split( "M" );
            if ( pieces.length > 1 )
            {
                pattern = pieces[0] + "MM" + pieces[1];
            }
            else
            {
                pattern = pieces[0] + "MM";
            }
        }

        return pattern;
    }

    public static String convertToTwoDigitDay( String pattern )
    {

        assert pattern != null;
        // Works the same way as the month case: d/MM/yy becomes dd/MM/yy.
        if ( pattern.indexOf( "dd" ) < 0 && pattern.indexOf( "d" ) >= 0 )
        {
            String[] pieces = pattern.split( "d" );

            if ( pieces.length > 1 )
            {
                pattern = pieces[0] + "dd" + pieces[1];
            }
            else
            {
                pattern = pieces[0] + "dd";
            }
        }
        return pattern;
    }

    public static String addSeconds( String pattern )
    {
        assert pattern != null;
        // Seconds are inserted directly after the first mm, so HH:mm becomes HH:mm:ss; a pattern
        // with no mm is returned unchanged.
        if ( pattern.indexOf( "ss" ) < 0 && pattern.indexOf( "mm" ) >= 0 )
        {
            String[] pieces = pattern.split( "mm" );
            if ( pieces.length > 1 )
            {
                pattern = pieces[0] + "mm:ss" + pieces[1];
            }
            else
            {
                pattern = pieces[0] + "mm:ss";
            }
        }
        return pattern;

    }

    public static String convertTo24HourClock( String pattern )
    {

        assert pattern != null;

        // Runs only when an h is present and HH is absent. First the " a" am/pm marker, together
        // with its leading space, is cut out; then hh or a single h becomes HH. Example: h:mm a
        // loses " a" to give h:mm, splitting on h yields ["", ":mm"], and the result is HH:mm.
        if ( pattern.indexOf( "HH" ) < 0 && pattern.indexOf( "h" ) >= 0 )
        {
            String[] pieces = pattern.split( " a" );
            if ( pieces.length > 1 )
            {
                pattern = pieces[0] + pieces[1];
            }
            else
            {
                pattern = pieces[0];
            }

            if ( pattern.indexOf( "hh" ) < 0 )
            {
                pieces = pattern.split( "h" );
                if ( pieces.length > 1 )
                {
                    pattern = pieces[0] + "HH" + pieces[1];
                }
                else
                {
                    pattern = pieces[0] + "HH";
                }
            }
            else
            {
                pieces = pattern.split( "hh" );
                if ( pieces.length > 1 )
                {
                    pattern = pieces[0] + "HH" + pieces[1];
                }
                else
                {
                    pattern = pieces[0] + "HH";
                }
            }
        }
        
        return pattern;

    }

    
    // Removes the time portion (hours with optional minutes, seconds and
    // am/pm marker, plus surrounding spaces) from the pattern.
    public static String removeTime(String pattern)
    {   
        // The regex matches an hour field of H, HH, h or hh, optional minutes and then seconds
        // each after one separator character, an am/pm marker before or after, and the surrounding
        // spaces; the text on either side is joined. Example: MM/dd/yyyy hh:mm:ss a splits to
        // [MM/dd/yyyy], so the result is MM/dd/yyyy.
        String[] pieces = pattern.split(" *(a *)?(HH|H|hh|h)((:|.)(mm|m))?((:|.)(ss|s))?( *a)? *");
        
        if (pieces.length > 1)
        {   
            pattern = pieces[0] + pieces[1];
        }
        else
        {
            pattern = pieces[0];
        }
        
        return pattern;
    }   
    
        
    /**
     * Replaces the date and time pattern letters with sample values
     * (1995, 12, 31, 24, 00, AM/PM).
     */
    public static String convertToConnectionConfigDateFormat(String pattern)
    {
        // Order matters here. Each long form is replaced before its single letter, so yyyy becomes
        // 1995 rather than 9595. The a marker is replaced last because the inserted AM/PM contains
        // M, which the month step would otherwise turn into 12. Example: MM/dd/yyyy hh:mm a gives
        // 12/31/1995 12:00 AM/PM.
        String newPattern = "";
        
        newPattern = pattern.replace("yyyy", "1995");
        newPattern = newPattern.replace("yy", "95");
        
        newPattern = newPattern.replace("MM", "12");
        newPattern = newPattern.replace("M", "12");
        
        newPattern = newPattern.replace("dd", "31");
        newPattern = newPattern.replace("d", "31");
        
        newPattern = newPattern.replace("HH", "24");
        newPattern = newPattern.replace("H", "24");

        newPattern = newPattern.replace("hh", "12");
        newPattern = newPattern.replace("h", "12");
        
        newPattern = newPattern.replace("mm", "00");
        newPattern = newPattern.replace("m", "00");

        newPattern = newPattern.replace("ss", "00");   
        newPattern = newPattern.replace("s", "00");   
        
        newPattern = newPattern.replace("a", "AM/PM");      

        return newPattern;
    }

}
