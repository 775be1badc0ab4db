package com.seldevia.fc.client.acs.impl.common.content;

/**
 * Describes a content that an ACS server transfers.
 */
public interface IAcsContentInfo
{
}
