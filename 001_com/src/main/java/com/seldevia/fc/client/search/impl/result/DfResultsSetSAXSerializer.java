package com.seldevia.fc.client.search.impl.result;

// SKELETON
public class DfResultsSetSAXSerializer
{
}
