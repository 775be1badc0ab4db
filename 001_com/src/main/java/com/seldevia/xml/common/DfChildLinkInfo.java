package com.seldevia.xml.common;

/**
 * Where a child document is linked under its parent: the link's folder and its name.
 */
public class DfChildLinkInfo
{
}
