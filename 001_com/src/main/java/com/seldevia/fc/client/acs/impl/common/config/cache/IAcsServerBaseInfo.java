package com.seldevia.fc.client.acs.impl.common.config.cache;

/**
 * The base URL information of an ACS or BOCS server, which content requests start from.
 */
public interface IAcsServerBaseInfo
{
}
