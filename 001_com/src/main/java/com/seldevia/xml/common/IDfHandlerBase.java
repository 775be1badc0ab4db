/*
 * Combines the four core SAX handler interfaces and the two SAX extension handler interfaces in
 * one type. A single object can then be registered as content, DTD, lexical, declaration and error
 * handler, and as entity resolver.
 */
package com.seldevia.xml.common;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;

public interface IDfHandlerBase extends
								DTDHandler,
								EntityResolver,
                                ContentHandler,
                                LexicalHandler,
                                DeclHandler,
                                ErrorHandler
                                {    		
                                }
