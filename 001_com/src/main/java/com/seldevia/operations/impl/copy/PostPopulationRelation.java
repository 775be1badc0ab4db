package com.seldevia.operations.impl.copy;

/**
 * Handles the relations between copied objects once the copy's node tree is populated.
 */
public class PostPopulationRelation
{
}
