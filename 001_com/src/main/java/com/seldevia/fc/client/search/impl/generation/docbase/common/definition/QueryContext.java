package com.seldevia.fc.client.search.impl.generation.docbase.common.definition;

// SKELETON
public class QueryContext
{
}
