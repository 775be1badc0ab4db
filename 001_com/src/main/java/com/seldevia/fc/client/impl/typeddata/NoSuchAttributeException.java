/*
 * An unchecked IllegalArgumentException for an unknown attribute, raised by name or by index. The
 * exception keeps the identifier it was given.
 */
package com.seldevia.fc.client.impl.typeddata;

/** Attribute does not exist
*/
public class NoSuchAttributeException extends IllegalArgumentException
{
   private String m_attributeName;

   public NoSuchAttributeException(String attributeName)
   {
      super("attribute '" + attributeName + "' does not exist");
      this.m_attributeName = attributeName;
   }

   /**
    * Delegates to the name constructor, so getAttributeName returns the index as text, for example
    * "3".
    */
   public NoSuchAttributeException(int attributeIndex)
   {
      this(Integer.toString(attributeIndex));
   }

   public String getAttributeName() { return m_attributeName; }
}
