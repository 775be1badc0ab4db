package com.seldevia.fc.client.search.impl.definition.metadata;

// SKELETON
public class DfSearchSource
{
}
