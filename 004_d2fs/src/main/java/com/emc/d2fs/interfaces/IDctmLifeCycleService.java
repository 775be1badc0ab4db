package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;

import java.util.List;

/**
 * Repository lifecycles: attach, promote, demote, suspend and resume.
 */
public interface IDctmLifeCycleService extends ID2fsService {

    /**
     * The aspect is told to redirect to the source reference and to refresh it before the body
     */
    LifeCycleResult handleOperation(Context context, String docId, String operation, List<Attribute> attributes) throws Exception;

}
