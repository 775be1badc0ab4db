package com.seldevia.fc.client.search.impl.generation.docbase.common.sco.mapping;

/**
 * A query that its mapped conditions are generated into.
 */
public class ComplexQuery
{
}
