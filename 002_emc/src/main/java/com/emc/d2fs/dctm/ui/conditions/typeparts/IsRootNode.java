package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Condition used to know whether the selected object id refers to a root node.
 * This is a pseudo tree node that doesn't correspond to a simple document in
 * the repository but can be used internally by services to perform some
 * actions.
 * 
 */
public final class IsRootNode implements ICondition {

   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      boolean result = false;
      final int count = context.getObjectCount();
      for (int i = 0; i < count; i++) {
         final IDfId objectId = context.getId(i);
         final String repositoryName = context.getRepository().getRepositoryName();
         // The id is compared as text to the repository name or to the fixed node ids "Repository"
         // and "favorites_node". Any one match among the selection is enough.
         if (objectId.getId().equals(repositoryName) || objectId.getId().equals("Repository") || objectId.getId().equals("favorites_node")) {
            result = true;
            break;
         }
      }
      return result;
   }

}
