package com.seldevia.fc.impl.util;

/**
 * Utility methods for dealing with file and other names.
 */
public class FilenameUtil
{

    /**
     * 
     * Remove all double-quote and single-quote characters from the input
     * String.
     * 
     */
    public static String unquote( String s )
    {
        if (s == null)
        {
            return s;
        }
        
        // Strings shorter than two characters come back unchanged, so a lone quote such as "\"" is
        // kept rather than stripped.
        if (s.length() < 2)
        {
            return s;
        }
          
        StringBuilder sb = new StringBuilder();

        final int mark = s.length();
				
        for (int index = 0; index < mark; ++index)
        {
            char c = s.charAt(index);
				    
            // A quoted run is copied without its quotes, and an unclosed quote swallows the rest
            // of the string. For example, a"b'c"d gives ab'cd, because a single quote inside
            // double quotes is kept as text.
            if (c == '\"')
            {
                // copy up to the closing quote, and re-loop

                for (++index; index < mark; ++index)
                {
                    c = s.charAt(index);
						
                    if (c == '\"')
                    {
                        break;
                    }
						
                    sb.append(c);
                }
            }
            else if (c == '\'')
            {
                // copy up to the closing quote, and re-loop

                for (++index; index < mark; ++index)
                {
                    c = s.charAt(index);
						
                    if (c == '\'')
                    {
                        break;
                    }
						
                    sb.append(c);
                }				  
            }
            else
            {
                sb.append(c);
            }
        }
		
        return sb.toString();
	
    } // end: unquote()


} // end: class FilenameUtil
