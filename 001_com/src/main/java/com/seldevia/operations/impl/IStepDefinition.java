package com.seldevia.operations.impl;

// SKELETON
public interface IStepDefinition
{
}
