package com.emc.d2.api.config.modules.template;

import com.seldevia.fc.client.IDfSysObject;

/**
 * A template document (d2_template): its content, title and subject are copied into the documents created from it.
 */
public interface ID2Template extends IDfSysObject
{
}
