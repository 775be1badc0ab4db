/*
 * Returns true if any selected id has the document type part. The ids are checked in selection
 * order and the loop stops at the first match. An empty selection gives false, and no objects are
 * loaded.
 */
package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.Map;

/**
 * Condition used to know whether the selected object id refers to a document.
 * 
 */
public final class IsDocument implements ICondition {

   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      boolean result = false;
      final int count = context.getObjectCount();
      for (int i = 0; i < count; i++) {
         final IDfId objectId = context.getId(i);
         // Only the id's type part is tested, so the object's actual type name is never consulted.
         if (objectId.getTypePart() == AttributeUtils.DM_DOCUMENT) {
            result = true;
            break;
         }
      }
      return result;
   }
}
