package com.seldevia.fc.client.search.impl.util;

// SKELETON
public class ExceptionUtil
{
}
