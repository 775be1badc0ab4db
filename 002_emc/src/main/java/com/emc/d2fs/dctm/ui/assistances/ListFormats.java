/*
 * Builds the option list of repository content formats, marks the format of the current object's
 * content as selected, and flags the formats the user prefers as defaults. One read-only query
 * reads the visible formats sorted by description, and each row becomes an option keyed by the
 * format name and labelled with its description. The result cursor is closed in a finally block,
 * so it is released whether the loop completes or throws.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;
import java.util.Set;

/**
 * @ingroup ui.assistances
 */
public final class ListFormats implements IJavaAssistance {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(
            D2fsContext context,
            MultiResourceBundle labelsBundle,
            Map<String, Object> attributes) throws DfException, D2fsException {
        XmlNode result = new XmlNodeImpl();
        IDfSession session = context.getSession();
        // The preference set is checked against format names, so only entries equal to a row's
        // name add the default_format flag.
        Set setDefaultFormats = context.getPreferences().getDefaultFormats();

        // Stays null when the first object is not a sysobject; then no option is selected, because
        // key.equals(null) is always false.
        String selectedValue = null;
        // preselect the content format of the current object
        IDfPersistentObject persistentObject = context.getFirstObject();
        if (persistentObject instanceof IDfSysObject) {
            IDfSysObject sysObject = (IDfSysObject) persistentObject;
            selectedValue = sysObject.getContentType();
        }

        StringBuilder dql = new StringBuilder();
        // The upper-cased first column is never read; it exists so that "order by 1" sorts the
        // descriptions without regard to case.
        dql.append("select upper(description), name, description, dos_extension ");
        // Formats marked hidden are left out of the list.
        dql.append("from dm_format where is_hidden = false order by 1");

        IDfQuery query = new DfQuery();
        IDfCollection col = null;
        try {
            query.setDQL(dql.toString());
            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            
            String key;
            String label;
            while (col.next()) {
                key = col.getString("name");
                label = col.getString("description");
                String dosExtension = col.getString("dos_extension");
                // Example: if the current document's content type is pdf, only the row named pdf
                // is created with selected set to true.
                XmlNode option = new XmlOptionEx(key, label, key.equals(selectedValue));
                option.setAttribute("dos_extension", dosExtension);
                // Formats that are not preferred get no default_format attribute at all, rather
                // than a false value.
                if (setDefaultFormats.contains(key)) {
                    option.setAttribute("default_format", true);
                }
                result.appendXmlNode(option);
            }
        } finally {
            if (col != null) {
                // Runs even when next or getString throws, so the collection is always closed once
                // it was opened.
                col.close();
            }
        }
        return result;
    }
}
