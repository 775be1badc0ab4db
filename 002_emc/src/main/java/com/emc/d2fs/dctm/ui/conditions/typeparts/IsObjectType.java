package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

/**
 * Condition used to check the type of an object. Support type hierarchy check,
 * exclusion and multiple type comparison.
 *
 */
public final class IsObjectType implements ICondition {
   /**
    * Name of the "exclude" predicate parameter.
    */
   private static final String EXCLUDE = "exclude"; //$NON-NLS-1$

   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      boolean result = false;
      final String typeName = (String) attributes.get("value");

      // Both "value" and "exclude" hold type lists separated by the "¬" character, for example
      // "dm_document¬dm_folder". Each listed type also matches its subtypes.
      final List<String> ltypeName = StringUtil.split(typeName, "\u00ac");
      final String typeNameExcluded = (String) attributes.get(EXCLUDE);
      List<String> ltypeNameExcluded = null;
      if (!StringUtil.isNullOrEmpty(typeNameExcluded)) {
         ltypeNameExcluded = StringUtil.split(typeNameExcluded, "\u00ac");
      }
      try {
         final int count = context.getObjectCount();
         for (int i = 0; i < count; i++) {
            final IDfPersistentObject persistentObject = context.getObject(i);
            if (persistentObject != null) {
               final String selectedTypeName = persistentObject.getType().getName();
               // Check that object is not a instance of excluded types.
               if (ltypeNameExcluded != null) {
                  for (int j = 0; j < ltypeNameExcluded.size(); j++) {
                     // The exclusion check runs first, and one excluded selected object makes the
                     // whole condition false, even if an earlier or later object would match.
                     result = DfTypeUtil.isSubType(context.getSession(), selectedTypeName, ltypeNameExcluded.get(j));
                     if (result) {
                        return false;
                     }
                  }
               }
               // Check that object is instance of sub type
               for (int j = 0; j < ltypeName.size(); j++) {
                  result = DfTypeUtil.isSubType(context.getSession(), selectedTypeName, ltypeName.get(j));
                  if (result) {
                     break;
                  }
               }
               // Exit when the first compliant element is found.
               if (result) {
                  // The first selected object matching any listed type makes the condition true.
                  // Any remaining objects are not checked against the exclusions.
                  return result;
               }
            }
         }
      } catch(final D2MissingSessionException exp) {
         // Ignored: keep result as false
      }
      return result;
   }
}
