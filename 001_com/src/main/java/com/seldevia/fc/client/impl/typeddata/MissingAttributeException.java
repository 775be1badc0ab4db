/*
 * An unchecked IllegalArgumentException for a query that lacks a required attribute. The message
 * includes the attribute name, which callers can also read through getAttributeName.
 */
package com.seldevia.fc.client.impl.typeddata;

/** Query is missing a required attribute
*/
public class MissingAttributeException extends IllegalArgumentException
{
   private String m_attributeName;

   public MissingAttributeException(String attributeName)
   {
      super("Query is missing required attribute '"+attributeName+"'");
      this.m_attributeName = attributeName;
   }

   public String getAttributeName() { return m_attributeName; }
}
