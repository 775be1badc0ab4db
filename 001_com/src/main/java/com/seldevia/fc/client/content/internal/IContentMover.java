package com.seldevia.fc.client.content.internal;

/**
 * Moves a content file between the client and a content transfer server. Its outcome is one of
 * the Result kinds: saved into a store, parked on a branch cache, or kept local.
 */
public interface IContentMover
{
    /**
     * Common supertype of the three outcomes SavedResult, ParkedResult and LocalResult.
     */
    public interface Result
    {
    }

    public interface SavedResult extends Result
    {
    }

    public interface ParkedResult extends Result
    {
    }

    public interface LocalResult extends Result
    {
    }
}
