package com.seldevia.fc.client.security;

/**
 * A signed authentication bundle: the identity, time stamp, host name, custom data and signature
 * that the authentication manager creates and verifies.
 */
public interface IDfAuthenticationInfo
{
}
