package com.emc.d2fs.dctm.lifecycle;

/**
 * Marks the lifecycle classes; its class names the lifecycle dictionary bundles.
 */
public interface ID2LifeCycle {
}
