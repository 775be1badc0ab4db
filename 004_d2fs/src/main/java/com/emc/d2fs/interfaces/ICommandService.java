package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Tells which commands the user may run on an object.
 */
public interface ICommandService extends ID2fsService {

    /**
     * Tells whether the user may run the command.
     */
    boolean isCommandAllowed(Context context, String command, List<Attribute> attributes) throws Exception;

}
