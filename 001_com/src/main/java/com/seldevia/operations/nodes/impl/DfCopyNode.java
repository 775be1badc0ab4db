package com.seldevia.operations.nodes.impl;

/**
 * A node of a copy operation's tree.
 */
public class DfCopyNode
{
}
