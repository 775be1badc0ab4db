/*
 * Builds the user preferences dialog from the user's D2 preferences object plus a string mapping
 * of extra values. The mapping holds per-client-host download locations, portal layout settings,
 * the forced-language flag, available default workspaces, and X3 and messaging flags. Optional
 * values are added only when present, so absent keys are simply missing from the mapping.
 * validDialog delegates saving to SavePreferences.
 */
package com.emc.d2fs.dctm.dialogs.preferences;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.actions.property.SavePreferences;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.config.D2X3ConfigService;
import com.emc.d2fs.interfaces.IX3ConfigService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.x3.api.preferences.IX3Preferences;
import com.emc.x3.api.preferences.X3Preferences;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PreferencesDialog extends AbstractDialog implements ID2Dialog {
    @Override
    public XmlNode buildDialog(D2fsContext ctx, List<Attribute> inAttribsList) throws Exception {
        URL dialogFile = ctx.getXmlDialogFile() ;
        MultiResourceBundle labelsBundle = ctx.getDialogBundle() ;

        ID2cPreferences d2cPreferences = ctx.getPreferences() ;

        d2cPreferences.setPaginationNumber(d2cPreferences.getPaginationNumber()) ;
        d2cPreferences.save() ;

        IX3ConfigService configService = new D2X3ConfigService() ;

        IDfSession session = ctx.getSession() ;
        Map<String, String> mapping = new HashMap<String, String>() ;
        // Download locations are looked up for the client's host name, so different machines of
        // the same user can see different locations.
        String downloadLocation = configService.getDownloadViewLocationForMachine(ctx, ctx.getClientHostName()) ;
        if (downloadLocation != null) {
            mapping.put("download_location_view", downloadLocation) ;
        }
        String downloadCheckoutLocation = configService.getDownloadCheckoutLocationForMachine(ctx, ctx.getClientHostName()) ;
        if (downloadCheckoutLocation != null) {
            mapping.put("download_location_checkout", downloadCheckoutLocation) ;
        }
        String portalRowHeight = configService.getPortalRowHeight(ctx) ;
        if (portalRowHeight != null) {
            mapping.put("portal_row_height", portalRowHeight) ;
        }
        String portalMenuPosition = configService.getPortalMenuPosition(ctx) ;
        if (portalMenuPosition != null) {
            mapping.put("portal_menu_position", portalMenuPosition) ;
        }
        int portalMenuWidth = configService.getPortalMenuWidth(ctx) ;
        // Menu widths below 160, for example 120, are left out of the mapping.
        if (portalMenuWidth >= 160) {
            mapping.put("portal_menu_width", String.valueOf(portalMenuWidth)) ;
        }
        Boolean isForcedLanguage = ctx.getParameterParser().getBooleanParameter("FORCED_LANGUAGE") ;
        if (isForcedLanguage != null && isForcedLanguage) {
            mapping.put("FORCED_LANGUAGE", "true") ;
        }

        // adding workspaces preferences
        IX3Preferences x3preferences = X3Preferences.getX3PreferencesByUserName(ctx.getAdminSession(), session.getLoginUserName()) ;
        // retrieve the available default workspaces for this user
        D2X3ConfigService d2Configuration = new D2X3ConfigService() ;
        List<String> availableSpaceConfigNames = d2Configuration.getAvailableDefaultWorkspaces(ctx, null) ;
        // The workspace names are joined into one string with a single-character separator.
        mapping.put("default_workspace", ArrayUtil.join(availableSpaceConfigNames, "\u00AC")) ;
        mapping.put("workspace_restore", Boolean.toString(x3preferences.getWorkspaceRestore())) ;
        mapping.put("order_folder_before", Boolean.toString(d2cPreferences.isOrderFolderBefore())) ;
        // Unlike the neighbouring flags, which are written as "true" or "false", this flag is
        // written as "T" or "F".
        mapping.put("messaging_email_enabled", d2cPreferences.isMessagingEmailEnabled()?"T":"F") ;
        mapping.put("messaging_enabled", Boolean.toString(d2cPreferences.isMessagingEnabled())) ;
        mapping.put("messaging_refresh_time", String.valueOf(d2cPreferences.getMessagingRefreshTime())) ;

        ctx.setListId(new ArrayList<String>()) ;
        // The preferences object is cast because the base builder takes a persistent object; an
        // implementation that is not one would fail here with a ClassCastException.
        XmlNode result = super.buildDialog(ctx, dialogFile, labelsBundle, (IDfPersistentObject) d2cPreferences, mapping) ;
        try {
            // If no node has this id, get(0) throws, and the catch leaves the result unchanged.
            XmlNode fieldSetWorkspace = result.getAllXmlNodesByAttributeDescent("id", "workspace_fieldset").get(0) ;
            fieldSetWorkspace.removeAttribute("label") ;
            // clear the fieldset id
            fieldSetWorkspace.setAttribute("id", null) ;
        } catch (Exception e) {
            // the workspace fieldset is optional
        }
        return result ;
    }

    @Override
    public XmlNode validDialog(D2fsContext context) throws Exception {
        return new SavePreferences().executeAction(context) ;
    }

}
