package com.seldevia.operations.steps.impl.traverse;

// SKELETON
public class TraverserManager
{
}
