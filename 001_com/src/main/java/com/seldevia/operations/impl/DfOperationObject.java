package com.seldevia.operations.impl;

/**
 * The repository object or file that one or more operation nodes work on.
 */
public class DfOperationObject
{
}
