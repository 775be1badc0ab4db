/*
 * Declares an empty class with no fields or methods, only the default constructor.
 */
package com.seldevia.xml.parser;

public class IDfHTMLConfigHandlerBase
{
}
