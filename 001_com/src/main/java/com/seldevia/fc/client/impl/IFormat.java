package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfFormat;

/**
 * Implementation-side view of a format object.
 */
public interface IFormat extends IDfFormat, IPersistentObject
{
}
