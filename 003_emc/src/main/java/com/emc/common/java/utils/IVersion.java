package com.emc.common.java.utils;

/**
 * A product that tells its name and version.
 */
public interface IVersion {

    String getProductName();

    String getVersion();

    String getFullName();
}
