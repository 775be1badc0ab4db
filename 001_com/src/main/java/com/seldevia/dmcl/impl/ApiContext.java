package com.seldevia.dmcl.impl;

/**
 * The state that an API command runs in, handed to the method handler of each command.
 */
public class ApiContext
{
}
