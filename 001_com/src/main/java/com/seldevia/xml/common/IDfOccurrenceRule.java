/*
 * Cloneable rule giving a position number, and whether counting includes only elements of the same
 * type.
 */
package com.seldevia.xml.common;

public interface IDfOccurrenceRule extends DfApplication.IXmlCloneable
{
     public int     getPosition();
     public boolean isCountSameTypeOnly();
     public void setPosition(int position);
     public void setCountSameTypeOnly(boolean countSameTypeOnly);

}
