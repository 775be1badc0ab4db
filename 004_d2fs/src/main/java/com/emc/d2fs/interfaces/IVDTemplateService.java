package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Templates of virtual documents.
 */
public interface IVDTemplateService extends ID2fsService {

    boolean setTemplate(Context context, String id, String templateName) throws D2fsException;

    List<String> getTemplates(Context context, String id) throws D2fsException;

}
