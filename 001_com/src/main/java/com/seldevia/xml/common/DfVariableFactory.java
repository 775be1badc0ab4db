package com.seldevia.xml.common;

/**
 * Makes the variables that the inbound and outbound actions of an XML application use.
 */
public class DfVariableFactory
{
}
