package com.seldevia.fc.client.acs.internal.acs;

/**
 * Builds the information that content URLs are made from.
 */
public interface IContentUrlInfoBuilder
{
}
