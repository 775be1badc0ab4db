package com.seldevia.fc.client.acs.impl.common.config.cache;

/**
 * The cached configuration of one BOCS server, with the data used to sort it among the servers of a network location.
 */
public class BocsInfoPlus
{
}
