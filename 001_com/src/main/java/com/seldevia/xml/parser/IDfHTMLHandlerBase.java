/*
 * Adds no members, so implementers supply exactly the five methods of IDfHTMLHandler.
 */
package com.seldevia.xml.parser;

public interface IDfHTMLHandlerBase extends IDfHTMLHandler
{
}
