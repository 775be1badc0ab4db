package com.seldevia.fc.client.impl.session;

/**
 * Defines specific Content Server license types.
 */
public interface ILicenseKind {
	 // license-kinds
    int NONE = 0;
    /**
     * Value 0 means no special license kind and 1 means a high-volume server license.
     */
    int HIGH_VOLUME_SERVER = 1;
}
