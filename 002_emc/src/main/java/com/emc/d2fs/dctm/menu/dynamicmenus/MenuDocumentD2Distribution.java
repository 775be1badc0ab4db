/*
 * Produces one menu item per distribution configuration that is valid for every selected object,
 * each wired to a Distribution PREPARE action carrying that configuration's name. The valid names
 * of the first selected object seed a list that each later object narrows by intersection. The
 * surviving names are then resolved into configurations to obtain their labels.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2fs.dctm.ui.dynamicactions.actions.Distribution;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the distribution context menu items for the selected objects.
 */

public class MenuDocumentD2Distribution implements IDynamicMenuItem
{
    public MenuDocumentD2Distribution()
    {
    }

    // Returns an XML node holding one menu item per distribution configuration
    // valid for all selected objects.
    @Override
    public XmlNode getXmlMenuItem(final D2fsContext context) throws Exception
    {
        final XmlNode result = new XmlNodeImpl();

        final IDfSession session = context.getSession();

        final int nbrObject = context.getObjectCount();

        // With no selection, or a null first object below, an empty node is returned.
        if (nbrObject == 0)
        {
            return result;
        }

        IDfPersistentObject persistentObject = context.getFirstObject();

        if (persistentObject == null)
        {
            return result;
        }

        List<String> tmpConfigNames = null;
        List<String> configNames = null;

        // Extract config names of the first object
        tmpConfigNames = D2DistributionConfig.findValidConfigNames(persistentObject);
        // Copied so that retainAll below changes this list and not the one findValidConfigNames
        // returned.
        configNames = new ArrayList<String>(tmpConfigNames);

        // Browse objects from the 2nd one
        for (int i = 1; i < nbrObject; i++)
        {
            persistentObject = context.getObject(i);
            // Null entries are skipped, so they do not narrow the result.
            if (persistentObject == null)
                continue;

            // Example: a first object with A, B, C, a second with B, C, D and a third with C, B
            // leave B, C, kept in the first object's order.
            tmpConfigNames = D2DistributionConfig.findValidConfigNames(persistentObject);

            // keep only the config names common to all objects
            configNames.retainAll(tmpConfigNames);
        }

        String configName;
        ID2DistributionConfig distConfig;

        for (int i = 0; i < configNames.size(); i++)
        {
            configName = configNames.get(i);

            distConfig = D2DistributionConfig.getInstanceByName(session, configName);

            final XmlNode node = result.appendChildNode("menuitem");
            // Ids follow the position in the surviving list: genid_0, genid_1, and so on.
            node.setAttribute("id", "genid_" + i);

            // get label
            String label = distConfig.getLabelValue(context.getSessionLocale());
            // An empty label for the session locale falls back to the configuration name itself.
            if ("".equals(label))
                label = configName;

            // set label
            node.setAttribute("label", label);

            // build arguments
            final Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("action", Distribution.PREPARE);
            // Each single quote in the name gets a backslash in front, so it's becomes it\'s; the
            // label keeps the raw name.
            attributes.put("config_name", configName.replaceAll("[\\']", "\\\\'"));

            // set action
            node.setAttribute("action", new Distribution().getAction(
                    context, attributes));
        }

        return result;
    }
}
