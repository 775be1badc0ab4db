/*
 * An unchecked IllegalArgumentException for a value longer than its attribute allows. It keeps the
 * attribute name, the value's length and the maximum length as final fields with getters.
 */
package com.seldevia.fc.client.impl.typeddata;

/** Attribute value is too long
*/
public class ValueLengthException extends IllegalArgumentException
{
   private final String m_attributeName;
   private final int m_maximumLength;
   private final int m_valueLength;

   public ValueLengthException(String attributeName, int valueLength, int maximumLength)
   {
      // The caller supplies the UTF-8 length. For example, name "title", length 300 and maximum
      // 255 give "value is too big for attribute 'title'. Value UTF-8 length is 300. Maximum
      // length is 255."
      super("value is too big for attribute '" + attributeName + "'" +
            ". Value UTF-8 length is " + valueLength + ". Maximum length is " +
            maximumLength + ".");
      this.m_attributeName = attributeName;
      this.m_valueLength = valueLength;
      this.m_maximumLength = maximumLength;
   }

   public String getAttributeName()
   {
      return m_attributeName;
   }

   public int getValueLength()
   {
      return m_valueLength;
   }

   public int getMaximumLength()
   {
      return m_maximumLength;
   }
}
