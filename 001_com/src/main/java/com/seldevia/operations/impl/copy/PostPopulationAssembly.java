package com.seldevia.operations.impl.copy;

/**
 * Handles the assembly (virtual document) relations of a copy once its node tree is populated.
 */
public class PostPopulationAssembly
{
}
