package com.seldevia.services.config;

/**
 * A configuration context tied to a repository.
 */
public interface IDocbaseContext extends IContext
{
}
