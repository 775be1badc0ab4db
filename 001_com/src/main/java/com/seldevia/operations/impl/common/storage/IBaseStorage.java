package com.seldevia.operations.impl.common.storage;

/**
 * Storage that an operation keeps its working objects in while it populates its node tree.
 */
public interface IBaseStorage
{
}
