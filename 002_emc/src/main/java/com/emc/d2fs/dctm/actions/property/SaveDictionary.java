/*
 * Handles a save request from a dictionary's properties dialog: each parameter present in the
 * request is copied to the dictionary object taken from the context, then the dictionary is saved
 * and a cache refresh method is started for it. The loader state is switched before the save and
 * reset to OK afterwards, even when the save fails. The returned success node carries
 * result=versioned when the saved dictionary is versioned.
 */
package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This action stores the properties of a dictionary given by its properties dialog: title,
 * manual order, administration group, versioning and the label of each repository locale
 * ("label_&lt;locale&gt;"). Only the properties sent are changed.
 */
public class SaveDictionary implements ID2Action {

    public static final String PARAM_MANUAL_ORDER = "manual_order";
    public static final String PARAM_ADMINISTRATION_GROUP = "administrationGroup";
    /**
     * Request parameter read for versioning; PARAM_VERSIONED is instead the value written to the
     * result attribute.
     */
    public static final String PARAM_IS_VERSIONED = "is_versioned";
    public static final String PARAM_VERSIONED = "versioned";

    @Override
    public XmlNode executeAction(final D2fsContext context) throws Exception {
        final XmlNode result = XmlFactory.getRootSuccess();
        final ParameterParser parameterParser = context.getParameterParser();
        final IDfSession session = context.getSession();
        final ID2Dictionary dictionary = (ID2Dictionary) context.getFirstObject();

        // Each property is set only when its parameter is present, so an absent parameter leaves
        // the stored value untouched.
        if (parameterParser.hasParameter(DfDocbaseConstants.TITLE)) {
            dictionary.setTitle(parameterParser.getStringParameter(DfDocbaseConstants.TITLE, ""));
        }
        if (parameterParser.hasParameter(PARAM_MANUAL_ORDER)) {
            dictionary.setManualOrder(parameterParser.getBooleanParameter(PARAM_MANUAL_ORDER, false));
        }
        if (parameterParser.hasParameter(PARAM_ADMINISTRATION_GROUP)) {
            dictionary.setSecurityGroup(parameterParser.getStringParameter(PARAM_ADMINISTRATION_GROUP, ""));
        }
        if (parameterParser.hasParameter(PARAM_IS_VERSIONED)) {
            dictionary.setVersioned(parameterParser.getBooleanParameter(PARAM_IS_VERSIONED, false));
        }

        // Labels are read per repository locale, as ImportDictionary reads them.
        final IDfTypedObject docbaseConfig = session.getDocbaseConfig();
        // Locales and labels are parallel lists: for repository locales en and fr with only
        // label_fr sent, each list holds one item, fr and its label.
        final int count = docbaseConfig.getValueCount("dd_locales");
        final List<String> locales = new ArrayList<String>();
        final List<String> labels = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            final String locale = docbaseConfig.getRepeatingString("dd_locales", i);
            if (parameterParser.hasParameter("label_" + locale)) {
                locales.add(locale);
                labels.add(parameterParser.getStringParameter("label_" + locale, null));
            }
        }
        // Labels are replaced only when at least one label parameter was sent.
        if (!locales.isEmpty()) {
            dictionary.setLabelValues(locales, labels);
        }

        try {
            LoadOnStartup.setStateType("RUNNING", "PARTIAL");
            dictionary.save();
            if (dictionary.getBoolean("versioned")) {
                result.setAttribute("result", PARAM_VERSIONED);
            }

            Map<String, String> arguments = new HashMap<String, String>();
            arguments.put("-dictionary", dictionary.getObjectName());
            D2Method.start(session, D2RefreshCacheMethod.class, arguments);
        } finally {
            LoadOnStartup.setState("OK");
        }

        return result;
    }
}
