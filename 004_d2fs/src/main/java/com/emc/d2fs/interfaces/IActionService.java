package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Extends ID2fsService, unlike IDialogService and ILocateService.
 */
public interface IActionService extends ID2fsService {

    /**
     * Callers set the base URL first so that URLs built later have a root.
     */
    void setBaseUrl(String baseUrl);

    /**
     * Call the plugin action for a defined node in the tree Protocol API context.
     * @param context The session context
     * @param args List of attributes to build the arguments list. First is the node Id, second is the node profile Id
     * @return The result of the action on node
     * @throws Exception
     */
    List<Attribute> handlePluginAction(Context context, List<Attribute> args) throws Exception;

}
