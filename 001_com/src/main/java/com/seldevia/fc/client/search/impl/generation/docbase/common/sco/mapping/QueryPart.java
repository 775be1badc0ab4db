package com.seldevia.fc.client.search.impl.generation.docbase.common.sco.mapping;

/**
 * A part of a query that a mapped condition visitor visits.
 */
public class QueryPart
{
}
