/*
 * Builds a read-only view of the first selected object's ACL and permissions. It fills defaults
 * with the object's permit label, its extended permit names, its name and its immutable and frozen
 * flags, then hands them to the shared dialog builder. It then makes the change button visible
 * only when the user may change permits and no ACL configuration governs the object.
 */
package com.emc.d2fs.dctm.dialogs.permissions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.emc.common.dctm.objects.DfAclXPermit;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PermissionsDialog extends AbstractDialog implements ID2Dialog {
    @Override
    public XmlNode buildDialog(D2fsContext ctx, List<Attribute> attrs) throws Exception {
        IDfSysObject sysObject = (IDfSysObject) ctx.getFirstObject() ;
        IDfACL acl = sysObject.getACL() ;
        // Fetches the ACL before its extended permits are read and it is passed to the dialog
        // builder.
        acl.fetch(null) ;
        URL dialogFile = ctx.getXmlDialogFile() ;
        MultiResourceBundle labelsBundle = ctx.getDialogBundle() ;

        Map defaultValues = new HashMap() ;

        int permit = sysObject.getPermit() ;
        // The label key is built from the numeric permit; for example, permit 3 reads
        // "r_accessor_permit.3" from the dialog bundle.
        String permitLabel = labelsBundle.getString("r_accessor_permit." + permit) ;
        defaultValues.put("_permit", permitLabel) ;

        // The extended permit names are lower-cased with underscores turned into spaces; for
        // example, a name "A_B" shows as "a b".
        defaultValues.put("_xpermit", DfAclXPermit.getNames(acl.getXPermit(null)).toLowerCase().replace('_', ' ')) ;
        defaultValues.put("associated_object_name", sysObject.getObjectName()) ;
        defaultValues.put("r_immutable_flag", new Boolean(sysObject.isImmutable())) ;
        defaultValues.put("r_frozen_flag", new Boolean(sysObject.isFrozen())) ;

        XmlNode result = super.buildDialog(ctx, dialogFile, labelsBundle, acl, defaultValues) ;
        // The whole dialog is marked read-only; the change button enabled below is the only path
        // to editing.
        result.setAttribute("readonly", true) ;
        // show the change button to users holding the change-permit extended right (0x20000) or to admins,
        // unless an ACL configuration applies to the object
        IDfUser user = ctx.getSession().getUser(null) ;
        if ((sysObject.getXPermit(null) & 0x20000) != 0 || user.isSuperUser() || user.isSystemAdmin()) {
            if (D2AclConfig.findValidConfigName(sysObject) == null) {
                XmlNode btn = result.getFirstXmlNodeByAttributeDescent("id", "buttonChange") ;
                if (btn != null) {
                    btn.setAttribute("condition_visible", "true") ;
                }
            }
        }
        return result ;
    }
}
