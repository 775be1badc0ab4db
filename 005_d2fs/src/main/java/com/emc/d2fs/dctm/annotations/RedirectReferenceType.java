package com.emc.d2fs.dctm.annotations;

/**
 * Declares the reference types for redirection
 *
 */
public enum RedirectReferenceType {
    /**
     * No redirections
     */
    NONE,

    /**
     * Redirects calls made through source references.
     */
    SOURCE,

    /**
     * Redirects calls through both reference kinds.
     */
    BOTH
}
