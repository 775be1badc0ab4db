package com.seldevia.services.config;

/**
 * A context that the configuration service looks up settings by.
 */
public interface IContext
{
}
