package com.seldevia.fc.client.search.impl.generation.common;

/**
 * The repository expression generated for a search expression, with the status of the generation.
 */
public class DfDocExprStatus
{
}
