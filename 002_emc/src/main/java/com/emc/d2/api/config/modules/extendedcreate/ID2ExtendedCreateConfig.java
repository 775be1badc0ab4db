package com.emc.d2.api.config.modules.extendedcreate;

import com.emc.d2.api.config.create.ID2CreateConfig;

/**
 * Extended creation profile (d2_extended_create_config).
 */
public interface ID2ExtendedCreateConfig extends ID2CreateConfig
{
}
