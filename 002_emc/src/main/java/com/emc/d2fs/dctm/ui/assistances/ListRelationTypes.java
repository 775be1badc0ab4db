/*
 * Lists the configured relation types that are not control relations, in config index order, each
 * labelled from the relation bundle. When the request sets the add-multiple-relation parameter,
 * each option's selected flag carries whether that relation type is multiple.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfRelationBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * List of the relation types that are not control relations
 */
public final class ListRelationTypes implements IJavaAssistance {
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
        throws DfException, D2fsException {
        XmlNode result = new XmlNodeImpl();
        IDfSession session = context.getSession();

        IDfBundle relationBundle = DfRelationBundle.getBundle(session);
        ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);
        int nbRelation = relationConfig.getRelationTypeCount();

        // Defaults to false, giving plain options without the multiple flag.
        boolean addMultipleReln = context.getParameterParser().getBooleanParameter(
            D2fsRestConstants.D2FS_REST_ADD_MULTIPLE_RELN_ATTRIBUTE, false);

        String relationName;
        String label;

        for (int i = 0; i < nbRelation; i++) {
            relationName = relationConfig.getRelationType(i);
            // Control relations are tested by name here, while isMultiple below is looked up by
            // index i.
            if (!relationConfig.isControl(relationName)) {
                // The relation name is passed as the default, and the check below also turns an
                // empty label into the name.
                label = relationBundle.getLabel(relationName, "parent_child_label", relationName);
                // si le label est nul, on va chercher le nom de la relation à la place.
                if ((label == null) || (label.length() == 0)) {
                    label = relationName;
                }
                // l'option indique si la relation est multiple.
                if (addMultipleReln) {
                    // Here the third argument is the multiple flag, not a user's choice: a
                    // multiple relation shows up as a selected option.
                    result.appendXmlNode(new XmlOptionEx(relationName, label, relationConfig.isMultiple(i)));
                } else {
                    result.appendXmlNode(new XmlOptionEx(relationName, label));
                }
            }
        }
        return result;
    }
}
