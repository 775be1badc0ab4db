package com.seldevia.fc.client.distributed;

/**
 * A reference: a local stand-in (mirror) for an object that lives in another repository. A
 * reference may point at another reference; such a chain is followed at most MAX_DEREFERENCES
 * times.
 */
public class DfReference
{
    /** How many references a chain may pass through before it counts as too long. */
    public static final int MAX_DEREFERENCES = 10;
}
