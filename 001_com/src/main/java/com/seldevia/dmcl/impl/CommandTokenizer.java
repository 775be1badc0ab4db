package com.seldevia.dmcl.impl;

/**
 * Reads the comma-separated arguments of an API command, handed to the method handler that runs
 * the command.
 */
public class CommandTokenizer
{
}
