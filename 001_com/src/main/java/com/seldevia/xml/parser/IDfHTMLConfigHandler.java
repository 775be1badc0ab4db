/*
 * Declares an HTML handler that can also be handed a DfConfigOutputHandler to write configuration
 * output.
 */
package com.seldevia.xml.parser;

import com.seldevia.xml.common.DfConfigOutputHandler;

public interface IDfHTMLConfigHandler extends IDfHTMLHandlerBase
{
    public void setXMLWriter(DfConfigOutputHandler aIDfConfigOutputHandler);
}
