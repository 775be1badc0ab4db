/*
 * Full SAX handler that can also be given an XML writer and a next handler to chain to.
 */
package com.seldevia.xml.common;

public interface IDfFilterBase extends IDfHandlerBase
{
	void setXMLWriter(DfConfigOutputHandler xmlWriter);
	void setFilter(IDfHandlerBase filter);
}
