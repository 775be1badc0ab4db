package com.seldevia.fc.client.search;

// SKELETON
public interface IDfExpressionSet
{
}
