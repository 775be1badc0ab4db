package com.seldevia.fc.client.content.internal;

/**
 * What a content mover needs to know about the file that it moves.
 */
public interface IContentMoverData
{
    /**
     * How the resource fork of a two-fork file travels.
     */
    public enum ResourceForkMode
    {
    }
}
