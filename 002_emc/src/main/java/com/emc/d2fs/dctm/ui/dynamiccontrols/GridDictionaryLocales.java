/*
 * Builds the XML for an editable grid of dictionary translations: an enabled checkbox, a read-only
 * key column, then one text column per locale, labeled with that locale's language name in the
 * session's language. The source is the context's first object; a dictionary archive is read
 * through its XML parser, and any other object is cast to ID2Dictionary and read from a repository
 * collection. Both branches give each row the enabled flag, the key, then one value per locale in
 * column order.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.dictionary.D2DictionaryXmlParser;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Locale;
import java.util.Map;

public final class GridDictionaryLocales implements IDynamicControls {

    /**
     * Returns xml definition of the dynamic controls for creating user interface on the client side.
     * This implementation returns xml definition for grid for D2Dictionary locales. Optional parameters
     * attributes can calculate different result based on passed values.
     *
     * @param context			D2fs context
     * @param labelsBundle		resource bundle for internationalization of labels and messages
     * @param attributes		optional parameters
     * @return					xml instance node with definition of underlying user interface
     */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public XmlNode getXmlControls(final D2fsContext context, final MultiResourceBundle labelsBundle, final Map attributes) throws Exception {

        XmlNode result = new XmlNodeImpl();

        // The session locale is used only to render column labels, not to choose which values are
        // shown.
        Locale locale = context.getSessionLocale();
        ID2Dictionary dictionary = null;
        D2DictionaryXmlParser xmlParser = null;

        // isArchive decides which of dictionary and xmlParser is set; the other stays null for the
        // whole method, so every later use must first test isArchive.
        boolean isArchive = false;
        IDfPersistentObject pObj = context.getFirstObject();
        if (pObj instanceof ID2DictionaryArchive) {
            ID2DictionaryArchive archive = (ID2DictionaryArchive) pObj;
            xmlParser = archive.getXmlParser();

            isArchive = true;
        }
        else {
            dictionary = (ID2Dictionary) pObj;
        }

        XmlNode xmlGrid = result.appendChildNode("grid");
        xmlGrid.setAttribute("id", "gridLocales");
        xmlGrid.setAttribute("grid_height", "150");
        xmlGrid.setAttribute("row_based", true);
        if ((!isArchive && !dictionary.isManualOrder()) || (isArchive && xmlParser.isManualOrder())) {
            xmlGrid.setAttribute("can_order", false);
        }

        XmlNode xmlHeader = xmlGrid.appendChildNode("header");
        XmlNode xmlColEnabled = xmlHeader.appendChildNode("col");
        xmlColEnabled.setAttribute("id", "enabled");
        xmlColEnabled.setAttribute("type", "boolean");
        xmlColEnabled.setAttribute("label", "");
        xmlColEnabled.setAttribute("default", true);
        xmlColEnabled.setAttribute("cell_width", "40");

        XmlNode xmlColName = xmlHeader.appendChildNode("col");
        xmlColName.setAttribute("id", "key");
        xmlColName.setAttribute("type", "text");
        xmlColName.setAttribute("label", labelsBundle.getString("key"));
        xmlColName.setAttribute("no_empty_cell", true);
        // Key cells must be non-empty and unique across rows, and each row also marks its key cell
        // read-only.
        xmlColName.setAttribute("no_duplicate_cell", true);

        // localeCount is set only on the live-dictionary path; archive rows count their cells from
        // "locale" children instead, so it stays 0 there.
        int localeCount = 0;

        // create columns
        if (isArchive) {
            // append col nodes
            for (final XmlNode node : xmlParser.getLocalesNodes()) {
                XmlNode xmlCol = xmlHeader.appendChildNode("col");

                String name = node.getStringAttribute("name");
                xmlCol.setAttribute("id", name);
                xmlCol.setAttribute("type", "text");
                // The stored name is treated as a language code and shown in the session language,
                // so "de" is labeled "German" for an English session, while the column id keeps
                // the raw code.
                xmlCol.setAttribute("label", new Locale(name).getDisplayLanguage(locale));
            }
        }
        else {
            // This count sizes both the header and the per-row cell loop, keeping each row's cells
            // aligned with the locale columns.
            localeCount = dictionary.getLocaleCount();
            for (int i = 0; i < localeCount; ++i) {
                String localeName = dictionary.getLocaleName(i);

                XmlNode xmlCol = xmlHeader.appendChildNode("col");
                xmlCol.setAttribute("id", localeName);
                xmlCol.setAttribute("type", "text");
                xmlCol.setAttribute("label", new Locale(localeName).getDisplayLanguage(locale));
            }
        }

        // add row grid content
        XmlNode xmlContent = xmlGrid.appendChildNode("content");

        // fill rows grid content
        if (isArchive) {
            for (final XmlNode tmpChildNode : xmlParser.getValuesNodes()) {
                XmlNode xmlRow = xmlContent.appendChildNode("row");

                XmlNode xmlCellEnabled = xmlRow.appendChildNode("cell");
                xmlCellEnabled.setAttribute("value", tmpChildNode.getBooleanAttribute("is_enabled", false));

                XmlNode xmlCellName = xmlRow.appendChildNode("cell");
                xmlCellName.setAttribute("value", tmpChildNode.getStringAttribute("object_name"));
                xmlCellName.setAttribute("readonly", true);

                // Only "locale" children become cells, in document order, and other children are
                // skipped, so the cell count follows the XML node rather than the header.
                for (int indexValue = 0; indexValue < tmpChildNode.getChildNodeCount(); indexValue++) {
                    XmlNode childNode = tmpChildNode.getChildNode(indexValue);
                    if ("locale".equals(childNode.getName())) { 
                        XmlNode xmlCell = xmlRow.appendChildNode("cell");
                        xmlCell.setAttribute("value", childNode.getStringAttribute("value"));
                    }
                }
            }
        }
        else {
            IDfCollection col = null;

            try {

                col = dictionary.getCollectionValuesEx();

                while (col.next()) {
                    XmlNode xmlRow = xmlContent.appendChildNode("row");

                    XmlNode xmlCellEnabled = xmlRow.appendChildNode("cell");
                    xmlCellEnabled.setAttribute("value", col.getBoolean("is_enabled"));

                    XmlNode xmlCellName = xmlRow.appendChildNode("cell");
                    xmlCellName.setAttribute("value", col.getString("object_name"));
                    xmlCellName.setAttribute("readonly", true);

                    // Each row gets exactly localeCount value cells: present locale_value entries
                    // fill their positions and missing ones become ""; with locales en, fr, de and
                    // two stored values the cells are en-value, fr-value, "".
                    for (int i = 0; i < localeCount; ++i) {
                        XmlNode xmlCell = xmlRow.appendChildNode("cell");
                        if (i < col.getValueCount("locale_value"))
                            xmlCell.setAttribute("value", col.getRepeatingString("locale_value", i));
                        else
                            xmlCell.setAttribute("value", "");
                    }
                }
            }
            finally {

                // The collection is closed in finally so it is released even when a row read
                // throws; it is null only if fetching it failed.
                if (col != null) {
                    col.close();
                }
            }
        }

        return result;
    }
}
