package com.seldevia.fc.client.acs.impl.common.request.impl;

/**
 * Supplies the BOCS servers that content requests may go through.
 */
public class BocsFactory
{
}
