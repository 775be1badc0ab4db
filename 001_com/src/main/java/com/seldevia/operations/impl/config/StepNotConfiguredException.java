package com.seldevia.operations.impl.config;

// SKELETON
public class StepNotConfiguredException extends Exception
{
}
