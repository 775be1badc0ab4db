/*
 * Builds a read-only two-column grid of the labels a dictionary holds for each locale of the
 * repository. The context's first object is either a dictionary archive, read through its XML
 * parser, or a dictionary read directly. The isArchive flag selects which of these two sources
 * every later step uses. Rows follow the order of the docbase config's "dd_locales" values, one
 * row per value.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.dictionary.D2DictionaryXmlParser;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Create labels list.
 */
public final class DictionaryLabelsInput implements IDynamicControls {
    @Override
    public XmlNode getXmlControls(final D2fsContext context,
            final MultiResourceBundle labelsBundle,
            final Map arguments) throws Exception {
        XmlNode result = new XmlNodeImpl();

        // get dictionary object
        ID2Dictionary dictionary = null;
        D2DictionaryXmlParser xmlParser = null;
        boolean isArchive = false;

        IDfPersistentObject pObj = context.getFirstObject();
        if (pObj instanceof ID2DictionaryArchive) {
            ID2DictionaryArchive archive = (ID2DictionaryArchive) pObj;

            xmlParser = archive.getXmlParser();
            isArchive = true;
        } else {
            // Any first object that is not an archive is cast to ID2Dictionary, so it must be one,
            // or the cast throws ClassCastException.
            dictionary = (ID2Dictionary) pObj;
        }

        XmlNode xmlGrid = result.appendChildNode("grid");
        xmlGrid.setAttribute("id", "gridLabels");
        xmlGrid.setAttribute("grid_height", "125");
        xmlGrid.setAttribute("condition_enabled", false);
        // Because && binds tighter than ||, ordering is turned off in two cases: a non-archive
        // dictionary that is not manually ordered, or an archive whose parser reports manual
        // order. In all other cases can_order is not written.
        if (!isArchive && !dictionary.isManualOrder() || isArchive && xmlParser.isManualOrder()) {
            xmlGrid.setAttribute("can_order", false);
        }

        XmlNode xmlHeader = xmlGrid.appendChildNode("header");

        XmlNode xmlCol = xmlHeader.appendChildNode("col");
        xmlCol.setAttribute("id", "language");
        xmlCol.setAttribute("type", "text");
        xmlCol.setAttribute("label", labelsBundle.getString("language"));

        xmlCol = xmlHeader.appendChildNode("col");
        xmlCol.setAttribute("id", "label");
        xmlCol.setAttribute("type", "text");
        xmlCol.setAttribute("label", labelsBundle.getString("label"));

        XmlNode xmlContent = xmlGrid.appendChildNode("content");

        IDfTypedObject docbaseConfig = context.getSession().getDocbaseConfig();
        // With zero configured locales, the grid keeps its header and an empty content node.
        int count = docbaseConfig.getValueCount("dd_locales");
        for (int i = 0; i < count; ++i) {
            String strLocale = docbaseConfig.getRepeatingString("dd_locales", i);

            String value;
            if (isArchive) {
                // The archive is queried with the raw locale string, while the dictionary gets a
                // Locale that LocaleUtil builds from that string.
                value = xmlParser.getLabel(strLocale);
            } else {
                value = dictionary.getLabelValue(LocaleUtil.getLocale(strLocale));
            }

            XmlNode xmlRow = xmlContent.appendChildNode("row");
            XmlNode xmlCell = null;

            // The first cell shows the locale string and the second shows its label, and both
            // cells are marked read-only.
            xmlCell = xmlRow.appendChildNode("cell");
            xmlCell.setAttribute("value", strLocale);
            xmlCell.setAttribute("readonly", true);

            xmlCell = xmlRow.appendChildNode("cell");
            xmlCell.setAttribute("value", value);
            xmlCell.setAttribute("readonly", true);
        }

        return result;
    }
}
