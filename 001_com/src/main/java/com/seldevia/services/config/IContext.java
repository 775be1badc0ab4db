package com.seldevia.services.config;

// SKELETON
public interface IContext
{
}
