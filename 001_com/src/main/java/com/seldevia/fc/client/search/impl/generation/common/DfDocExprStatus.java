package com.seldevia.fc.client.search.impl.generation.common;

// SKELETON
public class DfDocExprStatus
{
}
