package com.seldevia.operations;

// SKELETON
public interface IDfOperationInternal
{
}
