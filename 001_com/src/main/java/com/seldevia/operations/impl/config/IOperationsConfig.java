/*
 * Holds three path prefix constants for operations configuration: one absolute folder path and two
 * slash-separated package-style paths.
 */
package com.seldevia.operations.impl.config;

/**
 * @exclude
 */
public interface IOperationsConfig
{
    public static final String DOCBASE_CONFIG_PATH = "/System/";

    public static final String DFC_CONFIG_PATH = "com/seldevia";

    public static final String APP_XML_PATH = "com/seldevia/operations/";
}
