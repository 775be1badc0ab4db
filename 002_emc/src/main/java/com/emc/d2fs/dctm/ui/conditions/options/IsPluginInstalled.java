/*
 * Condition that scans for classes matching *Plugin that implement ID2fsPlugin, creates an
 * instance of each through its no-argument constructor, and passes when one reports a product name
 * equal, ignoring case, to the "value" parameter.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.emc.common.java.utils.ClassUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class IsPluginInstalled implements ICondition {
    public IsPluginInstalled() {
    }

    public boolean isValid(D2fsContext context, Map<String, Object> params) throws Exception {
        boolean result = false;
        String value = (String) params.get("value");
        Set<String> classNames = ClassUtil.searchClassesByNameAndInterface("*Plugin", ID2fsPlugin.class);
        for (Iterator<String> classNamesIterator = classNames.iterator(); classNamesIterator.hasNext();) {
            String className = classNamesIterator.next();
            // The interface itself can match the name pattern but cannot be instantiated, so it is
            // skipped.
            if (!className.equals(ID2fsPlugin.class.getName())) {
                try {
                    Class<?> c = Class.forName(className);
                    ID2fsPlugin plugin = (ID2fsPlugin) c.newInstance();
                    // A new instance is made on each evaluation. For example, the value "abc"
                    // matches a plugin that reports "ABC".
                    if (value.equalsIgnoreCase(plugin.getProductName())) {
                        result = true;
                        break;
                    }
                } catch (Exception e) {
                    // classes that cannot be loaded or instantiated are skipped
                }
            }
        }
        return result;
    }

}
