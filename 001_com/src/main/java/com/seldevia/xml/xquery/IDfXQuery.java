package com.seldevia.xml.xquery;

/**
 * Runs XQuery expressions against a repository.
 */
public interface IDfXQuery
{
}
