package com.seldevia.operations.nodes.impl;

// SKELETON
public class DfCopyNode
{
}
