package com.seldevia.fc.client.search;

// SKELETON
public interface IDfQueryBuilder
{
}
