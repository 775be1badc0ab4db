package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.method_result.MethodResult;

import java.util.List;

/**
 * Runs server methods on objects.
 */
public interface IMethodService extends ID2fsService {

    /**
     * Runs the server method on the object.
     */
    MethodResult executeMethod(Context context, String id, List<Attribute> arguments) throws D2fsException;

    /**
     * Runs the server method on the object and returns its result code and message as attributes.
     */
    List<Attribute> executeMethodWithListResult(Context context, String id, List<Attribute> arguments) throws D2fsException;

}
