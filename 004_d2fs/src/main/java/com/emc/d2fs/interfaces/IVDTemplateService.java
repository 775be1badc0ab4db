package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Templates of virtual documents.
 */
public interface IVDTemplateService extends ID2fsService {

    /**
     * Applies the virtual document template to the object.
     */
    boolean setTemplate(Context context, String id, String templateName) throws D2fsException;

    /**
     * Gets the names of the virtual document templates compatible with the object.
     */
    List<String> getTemplates(Context context, String id) throws D2fsException;

}
