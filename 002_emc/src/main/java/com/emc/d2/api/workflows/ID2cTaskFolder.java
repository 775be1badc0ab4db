package com.emc.d2.api.workflows;

import com.seldevia.fc.client.IDfSysObject;

/**
 * Folder in which a user files tasks of the inbox (d2c_task_folder).
 */
public interface ID2cTaskFolder extends IDfSysObject
{
}
