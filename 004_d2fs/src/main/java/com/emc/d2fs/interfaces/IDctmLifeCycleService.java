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
     * Runs a lifecycle operation (attach, promote, demote, suspend, resume) on the document.
     */
    LifeCycleResult handleOperation(Context context, String docId, String operation, List<Attribute> attributes) throws Exception;

}
