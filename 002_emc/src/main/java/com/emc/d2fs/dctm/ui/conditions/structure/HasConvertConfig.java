/*
 * Returns true only when the first selected object is a folder and a non-empty valid convert
 * configuration name can be found for it. Only the first object is examined, so a selection that
 * starts with a document gives false even if a folder follows.
 */
package com.emc.d2fs.dctm.ui.conditions.structure;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.convert.D2ConvertConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Condition used to check the presence of at least one convert configuration of a selected folder.
 * 
 */
public final class HasConvertConfig implements ICondition {

   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      boolean result = false;
      final IDfPersistentObject persistentObject = context.getFirstObject();
      // instanceof is false for null, so a missing first object also gives false.
      if (persistentObject instanceof IDfFolder) {
         final String configName = D2ConvertConfig.findValidConfigName((IDfSysObject) persistentObject);
         // A null name and an empty name both count as no configuration.
         result = (configName != null) && (configName.length() > 0);
      }
      return result;
   }

}
