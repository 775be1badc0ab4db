package com.seldevia.operations.impl;

/**
 * The configured definition of one step of an operation.
 */
public interface IStepDefinition
{
}
