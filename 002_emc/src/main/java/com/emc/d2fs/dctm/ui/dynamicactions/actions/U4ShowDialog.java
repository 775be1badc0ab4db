/*
 * Adds nothing to ShowDialog and reuses its behaviour under this class name.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;

public class U4ShowDialog extends ShowDialog implements IDynamicAction
{
}
