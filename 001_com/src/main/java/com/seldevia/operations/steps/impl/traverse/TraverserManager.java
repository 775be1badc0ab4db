package com.seldevia.operations.steps.impl.traverse;

/**
 * Coordinates the node traversers that walk an operation's node tree step by step.
 */
public class TraverserManager
{
}
