package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.template.Template;

import java.util.List;

/**
 * Templates of creation: the templates compatible with an object, and setting one.
 */
public interface ITemplateService extends ID2fsService {

    /**
     * Set the given template to the specified object
     */
    boolean setTemplate(Context d2fsContext, String id, String templateName) throws D2fsException;

    /**
     * Check if the selected object belongs to a template configuration having the "no content" option
     */
    boolean isNoContentAuthorized(Context d2fsContext, String id) throws D2fsException;

    /**
     * The list of template compatible with the selected object (used on template picker)
     */
    List<Template> getTemplates(Context d2fsContext, String id) throws Exception;

}
