/*
 * Lists the version labels of one version tree as options, each labelled with the object's status,
 * and preselects the label that a virtual-document child is bound to. The tree comes from the
 * "associate_id" attribute or, when that is missing or empty, from the chronicle id of the current
 * sysobject. The binding is read only when the request has a non-null parent id and a child number
 * above zero. One read-only query supplies the labels in descending order, and its cursor is
 * closed in a finally block.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * @ingroup ui.assistances
 */
public final class ListHyperlinkBindingVersions implements IJavaAssistance {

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

        // A missing key and a null value both give an empty string, which sends control to the
        // fallback below.
        String iChronicleId = attributes.get("associate_id") != null
            ? attributes.get("associate_id").toString()
            : "";

        // fall back on the chronicle id of the current object
        if (StringUtil.isNullOrEmpty(iChronicleId)) {
            IDfPersistentObject persistentObject = context.getFirstObject();
            // If the first object is not a sysobject, the id stays empty and is put into the query
            // as it is.
            if (persistentObject instanceof IDfSysObject) {
                IDfSysObject sysObject = (IDfSysObject) persistentObject;
                iChronicleId = sysObject.getChronicleId().getId();
            }
        }
        // An empty binding selects nothing, since only labels that are not empty are turned into
        // options.
        String binding = "";
        IDfId idParentNode = context.getParameterParser().getIdParameter("id_parent_child", true);
        // Defaults to 0 when the parameter is absent, which skips the binding lookup.
        int childNumber = context.getParameterParser().getIntParameter("child_number", 0);
        if ((idParentNode != null) && (!idParentNode.isNull()) && (childNumber > 0)) {
            IDfSysObject document = (IDfSysObject) session.getObject(idParentNode);
            // Boolean
            // "true" if the nodes are copies of the original (linked) objects; "false" if copies were not made.
            IDfVirtualDocument vDoc = document.asVirtualDocument("CURRENT", false);
            // child_number counts from 1 while getChild counts from 0; for example, child_number 3
            // reads the binding of the child at index 2.
            binding = vDoc.getRootNode().getChild(childNumber - 1).getBinding();
        }

        StringBuilder dql = new StringBuilder();
        dql.append("select r_version_label, upper(r_version_label), a_status ");
        // The "(all)" qualifier includes every version in the tree, not only the current ones.
        dql.append("from dm_sysobject(all) where i_chronicle_id = '");
        // Quotes in the id are escaped so they cannot end the DQL string literal.
        dql.append(StringUtil.escapeQuote(iChronicleId));
        // Ordering is on the upper-cased label, so the descending sort ignores case.
        dql.append("' and not any r_version_label is nullstring order by 2 desc");

        IDfQuery query = new DfQuery();
        IDfCollection col = null;
        try {
            query.setDQL(dql.toString());
            col = query.execute(session, IDfQuery.DF_READ_QUERY);

            String versionLabel;
            // The attribute bundle is fetched once, before the loop, and reused for every row.
            IDfBundle bundle = DfAttributeBundle.getBundle(session);
            while (col.next()) {
                StringBuilder label = new StringBuilder();
                versionLabel = col.getString(DfDocbaseConstants.R_VERSION_LABEL);
                // Rows whose label is empty produce no option.
                if (!StringUtil.isNullOrEmpty(versionLabel)) {
                    label.append(versionLabel);
                    label.append(" ( ");
                    // The status caption comes from the localized label of a_status on
                    // dm_sysobject; with a caption "Status" a row gives, for example, "1.0 (
                    // Status : Approved )".
                    label.append(bundle.getLabel(DfDocbaseConstants.DM_SYSOBJECT, "a_status", "a_status"));
                    label.append(" : ");
                    label.append(col.getString("a_status"));
                    label.append(" )");

                    // Selected only when the label equals the binding exactly; a binding of
                    // CURRENT preselects the row labelled CURRENT.
                    XmlOptionEx xmlOption = new XmlOptionEx(versionLabel, label.toString(), versionLabel
                        .equals(binding));
                    result.appendXmlNode(xmlOption);
                }
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }
        return result;
    }
}
