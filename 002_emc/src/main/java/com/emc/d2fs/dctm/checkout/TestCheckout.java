/*
 * Builds an XML answer on whether the context's first object can be checked out: its checkout and
 * lock state, whether the user holds version permit, whether it has content or an XML application
 * category, and any checkout-config warning. Folders, cabinets and objects that are not sysobjects
 * get the empty root back. A virtual document under construction raises a failure, and a checkout
 * config that forbids checkout raises an unauthorized-checkout exception before anything is
 * returned.
 */
package com.emc.d2fs.dctm.checkout;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.checkout.D2CheckoutConfig;
import com.emc.d2.api.config.modules.checkout.ID2CheckoutConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.exceptions.D2UnauhorizedCheckoutException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TestCheckout {
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    public XmlNode process(D2fsContext context) throws Exception {

        XmlNode result = XmlFactory.getRootData();
        IDfSession session = context.getSession();
        IDfId objectId = context.getFirstId();
        // The type tag is read from the ID itself, so folders and cabinets are turned away without
        // fetching the object.
        int typeCode = objectId.getTypePart();
        // folders (0b) and cabinets (0c) are skipped
        if (typeCode == AttributeUtils.DM_FOLDER || typeCode == AttributeUtils.DM_CABINET)
            return result;

        IDfPersistentObject object = context.getFirstObject();
        if (!(object instanceof IDfSysObject))
            return result;
        IDfSysObject sysObject = (IDfSysObject) object;

        if (D2VDTemplateConfig.isUnderConstruction(sysObject))
            D2fsExceptionManager.throwD2FailureException(context, "vdUnderConstruction", null);

        result.setAttribute("isCheckedOut", sysObject.isCheckedOut());
        result.setAttribute("isCheckedOutByUser", sysObject.isCheckedOutBy(null));
        boolean isLockedByUser = false;
        // Also check that object is locked on the user host
        String rLockMachine = sysObject.getLockMachine();
        String clientCurrentHostName = context.getClientHostName();
        String clientCurrentIP = context.getClientIp();
        // isLockedByUser becomes true only when the user holds the checkout and the lock machine
        // matches neither the client host name nor its IP; a null host or IP counts as a mismatch.
        // Example: client host pc1, lock machine pc2, checked out by this user gives true.
        if (clientCurrentHostName == null || !clientCurrentHostName.equals(rLockMachine)) {
            if (clientCurrentIP == null || !clientCurrentIP.equals(rLockMachine)) {
                // checked out by this user, but from another machine
                if (sysObject.isCheckedOutBy(null))
                    isLockedByUser = true;
            }
        }
        // The attribute is added only when true, so callers see it absent rather than false.
        if (isLockedByUser)
            result.setAttribute("isLockedByUser", isLockedByUser);
        // Version permit or higher is needed to report the right to check out.
        result.setAttribute("hasRight", sysObject.getPermit() >= IDfACL.DF_PERMIT_VERSION);
        result.setAttribute("hasContent", !sysObject.getContentsId().isNull());

        // check if object is xml
        String categoryName = object.getString("a_category");
        IDfPersistentObject xmlApp = null;
        if (categoryName != null && categoryName.length() > 0) {
            // The category name is quote-escaped before it goes inside the DQL string literal.
            String qualification = "dm_xml_application where object_name = '" + StringUtil.escapeQuote(categoryName)
                    + "'";
            xmlApp = session.getObjectByQualification(qualification);
        }
        result.setAttribute("isXmlApp", xmlApp != null);

        //  managing checkout type check in config.
        ID2CheckoutConfig config = D2CheckoutConfig.findValidConfig(sysObject);

        if (config != null) {
            String warningMessage = config.getWarningMessage(context.getSessionLocale().getLanguage());

            // An empty or missing localized message falls back to the English one.
            if (StringUtil.isNullOrEmpty(warningMessage)) {
                // fallback to english version
                warningMessage = config.getWarningMessage(Locale.ENGLISH.toString());
            }

            // Resolve dollar items in the message
            warningMessage = D2DollarReplace.getString(warningMessage, sysObject);
            if (!config.canCheckout()) {
                // Send a message and exit.
                throw new D2UnauhorizedCheckoutException(session, warningMessage);
            } else if (config.isWarning()) {
                // If configured to warn, send the warning message to the user
                result.setAttribute("warning", warningMessage.toString());
            }
        }

        // content not available at the client's location
        if (!sysObject.getContentsId().isNull()) {
            // Availability at the client's location is checked only for objects with content; a
            // miss is logged and the result is still returned.
            if (!D2BocsUtil.isContentAvailable(sysObject, context.getLocationId())) {
                LOG.error("ERROR D2ContentTemporarilyUnavailableException - exception temporairement desactiv\u00e9e - voir jdoe");
            }
        }

        return result;
    }
}
