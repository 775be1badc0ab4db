package com.seldevia.fc.client.search.impl.generation.docbase.common.definition;

/**
 * The state kept while a query definition is turned into DQL.
 */
public class QueryContext
{
}
