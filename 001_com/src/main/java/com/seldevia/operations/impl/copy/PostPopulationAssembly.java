package com.seldevia.operations.impl.copy;

// SKELETON
public class PostPopulationAssembly
{
}
