/*
 * An unchecked IndexOutOfBoundsException for a value index outside an attribute's range. It keeps
 * the attribute name, the rejected index and the maximum index as final fields with getters.
 */
package com.seldevia.fc.client.impl.typeddata;

/** Attribute value index is out of bounds
*/
public class ValueIndexException extends IndexOutOfBoundsException
{
   private final String m_attributeName;
   private final int m_maximumIndex;
   private final int m_valueIndex;

   public ValueIndexException(String attributeName, int valueIndex, int maximumIndex)
   {
      // For example, name "keywords", index 5 and maximum 3 give "index is out of bounds for
      // attribute 'keywords'. Index is 5. Maximum index is 3."
      super("index is out of bounds for attribute '" + attributeName + "'" +
            ". Index is " + valueIndex + ". Maximum index is " +
            maximumIndex + ".");
      this.m_attributeName = attributeName;
      this.m_valueIndex = valueIndex;
      this.m_maximumIndex = maximumIndex;
   }

   public String getAttributeName()
   {
      return m_attributeName;
   }

   public int getValueIndex()
   {
      return m_valueIndex;
   }

   public int getMaximumIndex()
   {
      return m_maximumIndex;
   }
}
