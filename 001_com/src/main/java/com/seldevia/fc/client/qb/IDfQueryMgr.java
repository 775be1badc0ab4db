package com.seldevia.fc.client.qb;

/**
 * Manages queries built with the query builder.
 */
public interface IDfQueryMgr
{
}
