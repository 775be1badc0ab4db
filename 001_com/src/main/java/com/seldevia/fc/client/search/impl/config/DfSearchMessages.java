package com.seldevia.fc.client.search.impl.config;

// SKELETON
public class DfSearchMessages
{
}
