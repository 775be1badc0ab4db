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
     * Gets the distribution tasks as nodes.
     */
    List<Node> getDistributionContent(Context ctx,List<Attribute> attributes) throws Exception;

    /**
     * Gets the signoff parameters of the distribution configuration for the action.
     */
    ArrayList<Attribute> getSignoffParameters(Context context, String configName, String action) throws Exception;

}
