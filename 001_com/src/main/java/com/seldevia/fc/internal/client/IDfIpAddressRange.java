package com.seldevia.fc.internal.client;

/**
 * A range of IP addresses that a network location covers.
 */
public interface IDfIpAddressRange
{
}
