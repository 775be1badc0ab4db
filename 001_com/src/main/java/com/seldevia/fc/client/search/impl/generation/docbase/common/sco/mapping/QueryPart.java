package com.seldevia.fc.client.search.impl.generation.docbase.common.sco.mapping;

// SKELETON
public class QueryPart
{
}
