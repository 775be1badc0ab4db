package com.emc.d2fs.interfaces;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dump.Dump;

import java.util.List;

/**
 * Properties of objects, and their dump.
 * Kept beside its implementation because its signatures use types of this part.
 */
public interface IPropertyService extends ID2fsService {

    /**
     * Dumps the object's attributes and the configurations that apply to it.
     */
    Dump dump(Context context, String id) throws Exception;

    /**
     * Gets the given attributes of the object.
     */
    List<Attribute> getProperties(Context context, String id, List<String> attrNames) throws Exception;

    /**
     * Saves the attributes of the object id, or of the context's object when id is null.
     */
    String saveProperties(Context context, String id, List<Attribute> parameters) throws Exception;

    /**
     * Saves the attributes of the context's object, taken from the context's parameters.
     */
    XmlNode saveProperties(Context context) throws Exception;

}
