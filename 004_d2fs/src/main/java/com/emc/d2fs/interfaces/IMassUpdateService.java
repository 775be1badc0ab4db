package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.massupdateinformations.MassUpdateInformations;

import java.util.List;

/**
 * Update of the properties of many objects at once.
 */
public interface IMassUpdateService extends ID2fsService {

    /**
     * Lists the mass update configurations that apply to the object.
     */
    List<String> listConfigurations(Context context, String dataObject) throws D2fsException;

    /**
     * Applies the mass update configuration to the objects.
     */
    void applyConfigurations(Context context, String configurationName, List<String> dataObjects, List<Attribute> attributes) throws D2fsException;

    /**
     * Tells whether the mode dialog of the configuration can be shown.
     */
    boolean canDisplayModeDialog(Context context, String id, String configName) throws D2fsException;

    /**
     * Gets what the mass update of the objects would leave unchanged.
     */
    MassUpdateInformations getInformations(Context context, String ids, String configName, boolean deepFolder, boolean virtualDescendant) throws D2fsException;

}
