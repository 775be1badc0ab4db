package com.seldevia.fc.internal.client;

// SKELETON
public interface IDfIpAddressRange
{
}
