/*
 * Decides whether a structure import can be offered by counting the valid configuration names of
 * type d2_structure_config found for the current session. Two or more names allow import; exactly
 * one allows it only when that entry is non-null; none denies it.
 */
package com.emc.d2fs.dctm.ui.conditions.structure;

import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.modules.structure.D2StructureConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

/**
 * Validates if a folder / cabinet can be imported using a structure import.
 * 
 * 
 */
public final class CanImportStructure implements ICondition {

   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      final IDfSession session = context.getSession();
      final List<String> configs = D2StructureConfig.findValidConfigNames(session, "d2_structure_config");
      // Can import
      if (configs.size() > 1) {
         return true;
      }
      // Need a default config
      else if (configs.size() == 1) {
         // For example, a list holding one null entry gives false, while a list holding one name
         // gives true.
         if (configs.get(0) != null) {
            return true;
         } else {
            return false;
         }
      }
      // Reached only when the list is empty.
      return false;
   }

}
