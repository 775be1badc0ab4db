package com.seldevia.operations.nodes.internal;

// SKELETON
public interface ICheckoutNodeInternal
{
}
