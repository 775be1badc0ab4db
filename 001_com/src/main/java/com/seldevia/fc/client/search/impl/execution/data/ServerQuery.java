package com.seldevia.fc.client.search.impl.execution.data;

/**
 * A query as it is sent to one search source.
 */
public class ServerQuery
{
}
