package com.seldevia.fc.client.content.impl;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The stream of one content file as a store or an accessor hands it out.
 */
public class ContentInputStream extends FilterInputStream
{
    public ContentInputStream(InputStream in)
    {
        // Adds no behaviour of its own. Closing it closes the wrapped stream.
        super(in);
    }
}
