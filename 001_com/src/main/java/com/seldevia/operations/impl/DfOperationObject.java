package com.seldevia.operations.impl;

// SKELETON
public class DfOperationObject
{
}
