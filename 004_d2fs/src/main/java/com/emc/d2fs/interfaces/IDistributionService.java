package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Distribution of documents to users.
 */
public interface IDistributionService extends ID2fsService {

    /**
     * Distribution Content
     */
    List<Node> getDistributionContent(Context ctx,List<Attribute> attributes) throws Exception;

    ArrayList<Attribute> getSignoffParameters(Context context, String configName, String action) throws Exception;

}
