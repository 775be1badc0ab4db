package com.seldevia.fc.impl.util;

import com.seldevia.fc.impl.util.holders.IntHolder;
import com.seldevia.fc.impl.util.holders.StringHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A class to extend Properties files to allow for arrays.
 * Arrays are represented either as key[i] or key.i
 */

public class PropertiesWithArrays extends Properties
{
    /**
     * Properties file with no default properties
     */
    public PropertiesWithArrays()
    {}

    /**
     * Properties file with default properties
     * 
     * @param defaults
     *            Default properties
     */
    public PropertiesWithArrays( Properties defaults )
    {
        super(defaults);
    }

    /**
     * Load properties from inStream and convert array properties into
     * String arrays.
     */
    public synchronized void load( InputStream inStream ) throws IOException
    {
        // Conversion runs only after load(InputStream). Entries added by put, or read through
        // load(Reader), keep their element keys as plain strings.
        super.load(inStream);
        convertArrayProperties();
    }

    /**
     * Iterate over props and if encounter an item key[n] or key.n, toss this
     * item and add an entry in arrayEntries.
     */
    private void convertArrayProperties()
    {
        List<String> elementEntries = new ArrayList<String>();
        Hashtable<String, List<String>> arrayEntries = new Hashtable<String, List<String>>();

        for (Object o : keySet())
        {
            // The cast assumes every key is a String. A non-String key put in earlier would throw
            // ClassCastException here.
            final String origKey = (String) o;

            IntHolder hdrElementIndex = new IntHolder();
            StringHolder hdrName = new StringHolder();

            // Any key ending in a parseable integer after its last '.' or inside a trailing [ ]
            // counts as an element. Even version.2 becomes element 2 of "version".
            if (parseArrayKey(origKey, hdrName, hdrElementIndex))
            {
            	String value = (String)get(origKey);
                List<String> values = arrayEntries.get(hdrName.value);

                if (values == null)
                {
                    values = new ArrayList<String>();
                    arrayEntries.put(hdrName.value, values);
                }

                // Index gaps are filled with null, so a[0] and a[3] give a four-element array with
                // nulls at 1 and 2. A negative index makes set throw IndexOutOfBoundsException,
                // and a very large one grows the list to that size.
                while (values.size() <= hdrElementIndex.value)
                {
                    values.add(null);
                }

                // When a[1] and a.1 both appear, whichever key the set yields later wins.
                values.set(hdrElementIndex.value, value);

                elementEntries.add(origKey);
            }
        }

        // Removal comes first so that an element key equal to an array name is not deleted after
        // the array is stored. For example, a.1.2 is element 2 of "a.1", and the key a.1 is itself
        // element 1 of "a".
        removeElementEntries(elementEntries); // must happen first because
                                            // headers_ and
                                            // headers_[1]. will clash

        addArrayEntries(arrayEntries);
    }

    /**
     * @param origKey
     *            Attempts to parse either key[0] or key.0
     * @param hdrName
     *            returns 'key'
     * @param hdrElementIndex
     *            returns 0
     */
    private boolean parseArrayKey( String origKey, StringHolder hdrName,
    					IntHolder hdrElementIndex )
    {
        // try '[' or ']'
        int leftBracketIndex = origKey.lastIndexOf('[');

        // Brackets are checked first. A key like x[y] with a non-numeric index returns false here,
        // without trying the dot form.
        if (leftBracketIndex >= 0 && origKey.endsWith("]"))
        {
            String elementIndexStr = origKey.substring(leftBracketIndex + 1,
                    origKey.length() - 1);

            try
            {
                // parseInt accepts signs, so key[-1] and key.+2 both parse as indices.
                hdrElementIndex.value = Integer.parseInt(elementIndexStr);
                hdrName.value = origKey.substring(0, leftBracketIndex);
                return true;
            }
            catch (NumberFormatException nfe)
            {// not array syntax
                return false;
            }
        }

        // try '.'
        int dotIndex = origKey.lastIndexOf(".");

        if (dotIndex >= 0)
        {
        	// A trailing dot gives an empty index string, which parseInt rejects, so "key." stays
        	// a plain property.
        	String elementIndexStr = origKey.substring(dotIndex+1, origKey.length());
            try
            {
                hdrElementIndex.value = Integer.parseInt(elementIndexStr);
                hdrName.value = origKey.substring(0,dotIndex);
                return true;
            }
            catch (NumberFormatException nfe)
            {// not array syntax
                return false;
            }
        }
		
        return false;	   
    }

    /**
     * Place an entry for 'key' into the hashtable itself, mapping it to a
     * String array of its elements
     * 
     * @param arrayEntries
     *            A hashtable of key to a list of the series of elements
     */
    private void addArrayEntries( Map<String, List<String>> arrayEntries )
    {
        for (String hdrName : arrayEntries.keySet())
        {
            List<String> valuesList = arrayEntries.get(hdrName);
            String[] values = new String[valuesList.size()];
            // The stored value is a String[], not a String. getProperty returns null for these
            // keys, so read them with get and cast the result.
            put(hdrName, valuesList.toArray(values));
        }
    }

    /**
     * @param elementEntries
     *            Remove any singular ocurrences of any key that is
     *            listed as an array key (ie, keys ending in [9] or .9)
     */
    private void removeElementEntries( List<String> elementEntries )
    {
        for (String hdrName : elementEntries)
        {
            remove(hdrName);
        }
    }
}
