/*
 * Adds nothing to Publish and reuses its behaviour under this class name.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.events;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;

public class U4Publish extends Publish implements IDynamicAction
{
}
