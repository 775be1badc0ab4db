package com.seldevia.dmcl.impl;

import java.util.EventObject;

/**
 * Reports an access to a persistent object; the source is the object accessed.
 */
public class PersistentObjectAccessEvent extends EventObject
{
	/**
	 * EventObject throws IllegalArgumentException for a null source, so every event names an
	 * object.
	 */
	public PersistentObjectAccessEvent(Object source)
	{
		super(source);
	}
}
