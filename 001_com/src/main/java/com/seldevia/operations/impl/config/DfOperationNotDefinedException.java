package com.seldevia.operations.impl.config;

// SKELETON
public class DfOperationNotDefinedException extends Exception
{
}
