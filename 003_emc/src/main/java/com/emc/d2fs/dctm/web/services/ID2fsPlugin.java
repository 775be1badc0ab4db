package com.emc.d2fs.dctm.web.services;

import com.emc.common.java.utils.IVersion;

/**
 * A plugin of the services; it tells its product name and version.
 */
public interface ID2fsPlugin extends IVersion {
}
