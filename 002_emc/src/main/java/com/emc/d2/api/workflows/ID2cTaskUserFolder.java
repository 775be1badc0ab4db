package com.emc.d2.api.workflows;

/**
 * Root task folder of a user, holding the user's task folders.
 */
public interface ID2cTaskUserFolder extends ID2cTaskFolder
{
}
