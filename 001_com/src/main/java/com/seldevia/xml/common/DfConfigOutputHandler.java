package com.seldevia.xml.common;

/**
 * Writes the XML that the configuration filters pass on.
 */
public class DfConfigOutputHandler
{
}
