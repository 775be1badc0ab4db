package com.seldevia.operations.nodes.impl;

// SKELETON
public interface IOperationNode
{
}
