/*
 * Describes a token whose text is written and read as character arrays.
 */
package com.seldevia.xml.parser;

public interface IDfToken
{
    public void setCharacters(char[] aCharArray);
    public char[] characters();
}
