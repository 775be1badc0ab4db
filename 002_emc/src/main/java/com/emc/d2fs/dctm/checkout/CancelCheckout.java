/*
 * Cancels the current user's checkout of the context's first object, then removes links created
 * with it, writes a d2_cancel_checkout audit entry and, for a still-new object, may destroy it.
 * Objects that D2VDUtil.isCheckoutVd accepts take an admin-session path, which may grant write to
 * the admin login before cancelling and afterwards restores the original ACL and sets r_modifier
 * to the caller.
 */
package com.emc.d2fs.dctm.checkout;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.d2link.D2LinkManager;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.Map;

public final class CancelCheckout {
    public void process(D2fsContext context) throws Exception {

        IDfSysObject sysObj = (IDfSysObject) context.getFirstObject();
        IDfUser currentUser = context.getSession().getUser(null);
        String userName = currentUser.getUserName();
        boolean isSuperUser = currentUser.isSuperUser() || currentUser.isSystemAdmin();

        // Superusers and system admins on an object that is not checked out stop here with a
        // silent exception; other users go on either way.
        if (isSuperUser && !sysObj.isCheckedOut())
            throw new D2SilentException(); // do nothing silently
        // Read before any step unmarks _NEW_, so the flag still drives the final destroy check
        // after the label is gone.
        boolean isNewObjectByDGetContentFile = sysObj.findString(DfDocbaseConstants.R_VERSION_LABEL, "_NEW_") != -1;
        if (D2VDUtil.isCheckoutVd(sysObj)) {
            // The ACL is captured from the user's view before the admin reload and any grant
            // change it, so it can be written back at the end of this branch.
            String objectAclDomain = sysObj.getACLDomain();
            String objectAclName = sysObj.getACLName();

            sysObj = (IDfSysObject) context.getAdminSession().getObject(context.getFirstId());
            // non owner
            if (sysObj.getPermit() < IDfACL.DF_PERMIT_WRITE) {
                sysObj.cancelCheckout();
                sysObj.grant(sysObj.getSession().getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
                sysObj.save();
            }

            if (D2RestUtils.isD2RestRequest(context) && sysObj.findString(DfDocbaseConstants.R_VERSION_LABEL, "_WAIT_VDTEMPLATE_") != -1) {
                sysObj.unmark("_WAIT_VDTEMPLATE_");
                sysObj.saveLock();
            }

            if (isNewObjectByDGetContentFile) {
                sysObj.cancelCheckout();
                sysObj.unmark("_NEW_");
                sysObj.saveLock();
            }
            D2VDUtil.cancelCheckout(sysObj);

            Map<String, Object> attrs = new HashMap<>();
            attrs.put(DfDocbaseConstants.ACL_DOMAIN, objectAclDomain);
            attrs.put(DfDocbaseConstants.ACL_NAME, objectAclName);
            attrs.put("r_modifier", userName);
            // Writes the saved ACL domain and name back, undoing any grant made above, and records
            // the calling user rather than the admin as modifier.
            DfObjectUtil.updateOracle(sysObj, attrs);
        } else {
            if (isNewObjectByDGetContentFile) {
                sysObj.cancelCheckout();
                sysObj.unmark("_NEW_");
                sysObj.saveLock();
            }
            D2VDUtil.cancelCheckout(sysObj);
        }
        D2LinkManager.deleteNewLinkOnCancelCheckout(context.getSession(), sysObj);
        D2AuditConfig.apply(sysObj, "d2_cancel_checkout", userName, null, null, null, null, null);

        if (isNewObjectByDGetContentFile && sysObj.getPermit() == IDfACL.DF_PERMIT_DELETE
                && (D2NamingConfig.findValidConfigName(sysObj) == null || sysObj instanceof ID2cNote)) {
            sysObj.destroy();
        }
    }
}
