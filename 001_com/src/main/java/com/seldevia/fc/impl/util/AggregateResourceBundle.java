package com.seldevia.fc.impl.util;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * An aggregate of ResourceBundle instances. The aggregate contains all
 * the resource strings from the bundles contained within it.
 * 
 * Note that the order of insertion of a bundle into an aggregate effects the
 * Enumeration returned by getKeys()
 */
public class AggregateResourceBundle extends ResourceBundle
{
    /**
     * Create an empty aggragate. Use the add() method to add consituent bundles to
     * the instance.
     */
    public AggregateResourceBundle()
    {
        // nothing to do
    }
    
    /**
     * Add a bundle to the aggregate. So the bundle may not be duplicated
     * in the aggregate there is an internal check.
     */
    public synchronized void add(ResourceBundle bundle)
    {
        // check we don't already have this bundle in the aggregate
        if (!m_bundles.contains(bundle))
        {
            // not in aggregate so add it
            m_bundles.add(bundle);
        }
    }
    
    /**
     * @see java.util.ResourceBundle#getKeys()
     */
    public synchronized Enumeration<String> getKeys()
    {
        // get all the keys from our
        // constituent bundles
        Vector<String> keys = new Vector<String>();
        // Keys are appended bundle by bundle in insertion order and never de-duplicated, so a key
        // held by two bundles is listed twice.
        for(int i = 0, limit = m_bundles.size(); i < limit; i++)
        {
            // get the bundle
            ResourceBundle b = m_bundles.elementAt(i);
            // get the enumeration of keys from the bundle
            Enumeration<String> e = b.getKeys();
            // add them all to our keys vector
            while (e.hasMoreElements())
            {
                keys.add(e.nextElement());
            }
        }
        
        // return the enumeration of the keys
        return keys.elements();
    }

    /**
     * @see java.util.ResourceBundle#handleGetObject(String)
     */
    protected synchronized Object handleGetObject(String key)
    {
        // try to get the object from
        // each of the bundles in the 
        // aggregate in the order of 
        // insertion
        for(int i = 0, limit = m_bundles.size(); i < limit; i++)
        {
            // getObject throws MissingResourceException when a bundle lacks the key, so that
            // exception means "try the next bundle". An earlier bundle shadows later ones for the
            // same key.
            try
            {
                // get the bundle
                ResourceBundle b = m_bundles.elementAt(i);
                // get the object from the bundle
                Object ret = b.getObject(key);
                // first bundle that has the key wins
                return ret;
            }
            catch(MissingResourceException mre)
            {
                // ignore, keep trying other entries
            }
        }
        
        // no bundle has the key
        return null;
    }
    
    /**
     * add() de-duplicates with Vector.contains, which compares by equals. All access goes through
     * synchronized methods.
     */
    private Vector<ResourceBundle>  m_bundles       = new Vector<ResourceBundle>();
}
