package com.emc.x3.api.config.image;

import com.seldevia.fc.client.IDfSysObject;

/**
 * An image of the client (x3_image): a sysobject whose content is the picture.
 */
public interface IX3Image extends IDfSysObject {
}
