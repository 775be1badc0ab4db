/*
 * Extends the basic attributes interface with one accessor that returns an internal IDfProperties
 * object.
 */
package com.seldevia.fc.common.internal;

import com.seldevia.fc.common.IDfBasicAttributes;
import com.seldevia.fc.common.IDfProperties;

public interface IBasicAttributesInternal extends IDfBasicAttributes
{
	public abstract IDfProperties getInternalProperties();
}
