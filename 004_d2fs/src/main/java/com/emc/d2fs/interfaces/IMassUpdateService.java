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

    List<String> listConfigurations(Context context, String dataObject) throws D2fsException;

    void applyConfigurations(Context context, String configurationName, List<String> dataObjects, List<Attribute> attributes) throws D2fsException;

    boolean canDisplayModeDialog(Context context, String id, String configName) throws D2fsException;

    MassUpdateInformations getInformations(Context context, String ids, String configName, boolean deepFolder, boolean virtualDescendant) throws D2fsException;

}
