package com.emc.d2.api.config.modules;

/**
 * Outcome of the test of configured conditions (entry criteria, ...).
 */
public interface ID2ConditionReturn extends ID2Return
{
}
