package com.seldevia.fc.client.acs.impl.common.config.cache;

/**
 * The cached configuration of one ACS server.
 */
public class AcsInfo
{
}
