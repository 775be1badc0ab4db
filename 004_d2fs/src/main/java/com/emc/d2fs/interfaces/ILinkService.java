package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Links of objects into folders.
 */
public interface ILinkService extends ID2fsService {

    /**
     * Changes the links of the object of that version label.
     */
    void modifyLink(Context context, String dataObject, String versionLabel, List<Attribute> attributes) throws D2fsException;

    /**
     * Gets the states of the links of the object of that version label.
     */
    List<Attribute> getLinkStates(Context context, String dataObject, String versionLabel) throws D2fsException;

}
