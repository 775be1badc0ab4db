package com.seldevia.fc.client.impl.connection.netwise;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A process-wide pool of reusable StringBuilders. They are held through soft references so the
 * garbage collector can reclaim idle ones under memory pressure.
 */
public class StringBuilderManager
{
   private static final int INITIAL_CAPACITY = 20000;
   static final StringBuilderManager m_stringBuilderCache = new StringBuilderManager();

   /**
    * Getter.
    *
    * @return the shared instance
    */
   public static StringBuilderManager getInstance()
   {
      return m_stringBuilderCache;
   }

   /**
    * Retrieves an instance of a StringBuilder object.  If there is a previously
    * used object available, it will be cleared and returned.  If the cache is 
    * not able to return a cached instance, a new StringBuilder object will be
    * created.  Once the retrieved object is no longer needed, it is recommended
    * that it be returned to the cache via the releaseStringBuilder() method.
    * All references to the retrieved object should be released as well.  This
    * will allow the object to be garbage collected if needed.
    * 
    * @return An instance of a StringBuilder Object.
    */
   public StringBuilder getStringBuilder()
   {
      StringBuilder stringBuilder = null;
      
      synchronized (m_stringBuilderList)
      {
         // Loops past references the collector has already cleared. Each one is removed from the
         // list whether or not it still holds an object.
         while ((stringBuilder == null) && (m_stringBuilderList.isEmpty() == false))
         {
            // Retrieve and remove the final value in the list.  This will
            // be the most recently released value.
            SoftReference<StringBuilder> softRef = m_stringBuilderList.remove(m_stringBuilderList.size() - 1);
            
            // Get the object from the Soft Reference.  This may return null.
            stringBuilder = softRef.get();
         }
      }
      
      if (stringBuilder == null)
      {
         // A new builder starts with room for 20000 chars, so large requests do not reallocate
         // repeatedly.
         stringBuilder = new StringBuilder(INITIAL_CAPACITY);
      }
      
      // Clear and return the retrieved value.
      stringBuilder.setLength(0);
      
      return stringBuilder;
   }
   
   /**
    * Places an instance of a StringBuilder object into the cache for later reuse.
    * 
    * @param stringBuilder An object instance to be cached for later reuse.
    */
   public void releaseStringBuilder(StringBuilder stringBuilder)
   {
      // Nothing stops the same builder from being added twice. A caller that keeps using a builder
      // after releasing it may share it with the next caller.
      synchronized (m_stringBuilderList)
      {
         // Place a soft reference to the object into the list.
         m_stringBuilderList.add(new SoftReference<StringBuilder>(stringBuilder));
      }
   }
   
   // List of currently cached StringBuilder instances.
   private final List<SoftReference<StringBuilder>> m_stringBuilderList = new ArrayList<SoftReference<StringBuilder>>(100);
}
