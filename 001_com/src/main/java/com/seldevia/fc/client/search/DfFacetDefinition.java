package com.seldevia.fc.client.search;

// SKELETON
public class DfFacetDefinition
{
}
