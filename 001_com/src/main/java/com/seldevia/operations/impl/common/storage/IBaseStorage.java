package com.seldevia.operations.impl.common.storage;

// SKELETON
public interface IBaseStorage
{
}
