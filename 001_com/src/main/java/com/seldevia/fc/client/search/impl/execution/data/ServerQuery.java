package com.seldevia.fc.client.search.impl.execution.data;

// SKELETON
public class ServerQuery
{
}
