package com.seldevia.fc.client.acs.internal;

/**
 * The internal view of a content transfer request, shared by export and write requests.
 */
public interface IDfAcsContentRequestInternal
{
}
