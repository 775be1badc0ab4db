/*
 * An unchecked IllegalStateException for an attribute that has no value yet. The constructor puts
 * the name into the message and keeps it for getAttributeName.
 */
package com.seldevia.fc.client.impl.typeddata;

/** Attribute value is missing
*/
public class MissingValueException extends IllegalStateException
{
   private String m_attributeName;

   public MissingValueException(String attributeName)
   {
      super("attribute '" + attributeName + "' does not have a value yet");
      this.m_attributeName = attributeName;
   }

   public String getAttributeName() { return m_attributeName; }
}
