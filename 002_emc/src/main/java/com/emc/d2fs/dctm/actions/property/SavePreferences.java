/*
 * Applies a user's preference changes from the request, acting only on the keys named in the
 * "list" parameter. Values go to three places. Display and behaviour settings go to the session's
 * ID2cPreferences, which is persisted once by save() at the end. Download locations, workspaces
 * and portal layout are handed to the config service. Subscriptions are handled by
 * D2cSubscription. The result carries refreshInterface, reloadPortal and NEW_LANGUAGE attributes
 * so the client knows how much to reload.
 */
package com.emc.d2fs.dctm.actions.property;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.subscription.D2cSubscription;
import com.emc.d2.api.preferences.D2cPreferencesCache;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.config.D2X3ConfigService;
import com.emc.d2fs.interfaces.IX3ConfigService;
import com.emc.x3.api.preferences.IX3Preferences;
import com.emc.x3.api.preferences.X3Preferences;

import java.util.List;

public final class SavePreferences implements ID2Action
{
	// Name of the "Reload portal" boolean attribute of the setter's result
	public static final String RELOAD_PORTAL = "reloadPortal";
	/**
	 * "list" names the preference keys the request carries. A preference parameter whose key is
	 * absent from it is ignored, even if the parameter is sent.
	 */
	public static final String PARAM_LIST = "list";
	/**
	 * Result flag asking the client to redraw its interface. Language and portal menu changes use
	 * the stronger reloadPortal flag instead.
	 */
	public static final String REFRESH_INTERFACE = "refreshInterface";

    
	// Method that performs the setter's task
	public XmlNode executeAction(D2fsContext context) throws Exception
	{
		// Drops the cached preferences value for this session before anything is read or changed.
		D2cPreferencesCache.clearCachedValue(context.getSession());
		XmlNode result = XmlFactory.getRootSuccess();
		ParameterParser parameterParser = context.getParameterParser();
		ID2cPreferences preferences = context.getPreferences();

		List<String> list =
			parameterParser.getListParameter(PARAM_LIST);

		IX3ConfigService configService = new D2X3ConfigService();
		// The user's X3 preferences are read through the admin session. Their change flags decide
		// whether the workspace settings below may be saved.
		IX3Preferences x3preferences = X3Preferences.getX3PreferencesByUserName(
			context.getAdminSession(),
			context.getSession().getLoginUserName()
		);
		
		if (list.contains("download_location_view")) {
			String viewPath = parameterParser.getStringParameter("download_location_view", "");
			// Download locations are stored per client host name, so each machine keeps its own
			// paths.
			configService.setDownloadLocationViewForMachine(context, context.getClientHostName(), viewPath);
		}
		if (list.contains("download_location_checkout")) {
			String checkoutPath = parameterParser.getStringParameter("download_location_checkout", "");
			configService.setDownloadLocationCheckoutForMachine(context, context.getClientHostName(), checkoutPath);
		}
		if (list.contains("dateformat_date")) {
			String formatDate = parameterParser.getStringParameter("dateformat_date", "");
			// The stored format is compared with the request value, and the refresh flag is set
			// only when the value actually changes.
			if (! preferences.getFormatDate().equals(formatDate)) {
				// NB: ID2cPreferences.save() will be performed later
				preferences.setFormatDate(formatDate);
				result.setAttribute(REFRESH_INTERFACE, true);
			}
		}
		if (list.contains("dateformat_input")) {
			String formatDate = parameterParser.getStringParameter("dateformat_input", "");
			if (! preferences.getFormatDateInput().equals(formatDate)) {
				// NB: ID2cPreferences.save() will be performed later
				preferences.setFormatDateInput(formatDate);
				result.setAttribute(REFRESH_INTERFACE, true);
			}
		}
		if (list.contains("dateformat_datetime")) {
			String formatDateTime = parameterParser.getStringParameter("dateformat_datetime", "");
			if (! preferences.getFormatDateTime().equals(formatDateTime)) {
				// NB: ID2cPreferences.save() will be performed later
				preferences.setFormatDateTime(formatDateTime);
				result.setAttribute(REFRESH_INTERFACE, true);
			}
		}
		if (list.contains("default_language")) {
			String language = parameterParser.getStringParameter("default_language", "");
			if (! preferences.getDefaultLanguage().equals(language)) {
				// NB: ID2cPreferences.save() will be performed later
				preferences.setDefaultLanguage(language);
				// A language change asks for a full portal reload and passes the new language
				// value back to the client.
				result.setAttribute(RELOAD_PORTAL, true);
				result.setAttribute("NEW_LANGUAGE", language);
			}
		}

		
		// Workspace settings are saved only when the X3 preferences allow changing them. Otherwise
		// the requested values are dropped without an error.
		if (list.contains("default_workspace") && x3preferences.getDefaultWorkspaceChange()) {
			configService.setDefaultWorkspaces(context, parameterParser.getListParameter("default_workspace"));
		}
		if (list.contains("workspace_restore") && x3preferences.getWorkspaceRestoreChange()) {
			boolean bRestore = parameterParser.getBooleanParameter("workspace_restore", false);
			configService.setWorkspaceRestore(context, bRestore);
		}
		
		if (list.contains("pagination_number")) {
			// Defaults to 50 when the parameter is absent, and the value is only written when it
			// differs from the stored one.
			int pageNumber = parameterParser.getIntParameter("pagination_number", 50);
			if (preferences.getPaginationNumber() != pageNumber) {
				// NB: ID2cPreferences.save() will be performed later
				preferences.setPaginationNumber(pageNumber);
			}
		}
		if (list.contains("template_view")) {
			String templateView = parameterParser.getStringParameter("template_view", "gallery");
			// Compared case-insensitively, so a request that differs only in letter case keeps the
			// stored value.
			if (! preferences.getTemplateView().equalsIgnoreCase(templateView)) {
				// NB: ID2cPreferences.save() will be performed later
				preferences.setTemplateView(templateView);
			}
		}
		if (list.contains("order_folder_before")) {
			boolean orderFolderBefore = parameterParser.getBooleanParameter("order_folder_before", false);
			// NB: ID2cPreferences.save() will be performed later
			preferences.setOrderFolderBefore(orderFolderBefore);
			// Unlike the other preference keys, this one asks for a refresh even when the value is
			// unchanged.
			result.setAttribute(REFRESH_INTERFACE, true);
		}
		
		if (list.contains("portal_row_height")) {
			String height = parameterParser.getStringParameter("portal_row_height", "");
			if (! configService.getPortalRowHeight(context).equals(height)) {
				configService.setPortalRowHeight(context, height);
				result.setAttribute(REFRESH_INTERFACE, true);
			}
		}

		if (list.contains("portal_menu_position")) {
			String position = parameterParser.getStringParameter("portal_menu_position", "");
			if (! configService.getPortalMenuPosition(context).equals(position)) {
				configService.setPortalMenuPosition(context, position);
				result.setAttribute(RELOAD_PORTAL, true);
			}
		}
		
		if (list.contains("portal_menu_width")) {
			// Defaults to -1 when absent, and that value is passed on to the config service if it
			// differs from the stored width.
			int width = parameterParser.getIntParameter("portal_menu_width", -1);
			if (configService.getPortalMenuWidth(context) != width) {
				configService.setPortalMenuWidth(context, width);
				result.setAttribute(RELOAD_PORTAL, true);
			}
		}
		
		
		// Subscriptions are replaced, not merged: all existing ones are removed and then each
		// listed name is subscribed. An empty list therefore leaves the user with none.
		if (list.contains("subscriptions")) {
			List<String> subscriptionConfigList = parameterParser.getListParameter("subscriptions");
			// unsubscribe all existing subscriptions
			D2cSubscription.unsubscribeAll(context.getSession());
			for (int i = 0; i < subscriptionConfigList.size(); i++) {
				String subscriptionConfigName = subscriptionConfigList.get(i);
				// subscribe new one
				D2cSubscription.subscribe(subscriptionConfigName, context.getSession());
			}
		}
		
		if (list.contains("start_treenode")) {
			String startTreeNode = parameterParser.getStringParameter("start_treenode", "");
			preferences.setStartTreeNode(startTreeNode);
		}
		
		if (list.contains("thumbnails_size")) {
			preferences.setThumbnailsSize(parameterParser.getStringParameter("thumbnails_size", "medium_jpeg_th"));
		}
		
		if (list.contains("thumbnails_format")) {
			preferences.setThumbnailsFormat(parameterParser.getStringParameter("thumbnails_format", "jpeg_th"));
		}
		
		if (list.contains("hide_folder_main")) {
			boolean hideFolderMain = parameterParser.getBooleanParameter("hide_folder_main", false);
			preferences.setHideFolderMain(hideFolderMain);
		}
		
		if (list.contains("hide_vd_tree")) {
			boolean hideVDTree = parameterParser.getBooleanParameter("hide_vd_tree", false);
			preferences.setHideVDTree(hideVDTree);
		}
		
		// Messaging
		if (list.contains("messaging_enabled")) {
			int refreshTime = parameterParser.getIntParameter("messaging_refresh_time", 5);
			preferences.setMessagingEnabled(parameterParser.getBooleanParameter("messaging_enabled", false) && (refreshTime > 0));
			preferences.setMessagingRefreshTime(refreshTime);
		}
		
		if (list.contains("animation_disabled")) {
			boolean animationDisabled = parameterParser.getBooleanParameter("animation_disabled", false);
			preferences.setAnimationDisabled(animationDisabled);
		}
		
		// Pagination
		if (list.contains("pagination_enabled")) {
			boolean paginationEnabled = parameterParser.getBooleanParameter("pagination_enabled", false);
			// The interface refresh is requested only when pagination is toggled, but the value is
			// stored in either case.
			if (preferences.isPaginationEnabled() != paginationEnabled) {
				result.setAttribute(REFRESH_INTERFACE, true);
			}
			preferences.setPaginationEnabled(paginationEnabled);
		}

		// Messaging
		if (list.contains("messaging_enabled")) {
			// NB: ID2cPreferences.save() will be performed later
			preferences.setMessagingEnabled(parameterParser.getBooleanParameter("messaging_enabled", false));
		}
		// new inbox mail dialog
		if (list.contains("messaging_email_enabled")) {
			// NB: ID2cPreferences.save() will be performed later
			preferences.setMessagingEmailEnabled(
					parameterParser.getStringParameter("messaging_email_enabled", "T")
							.equalsIgnoreCase("T")
			);
		}
		// and its refresh timer
		if (list.contains("messaging_refresh_time")) {
			// Read without a default; a null result leaves the stored refresh interval unchanged.
			Integer interval = parameterParser.getIntParameter("messaging_refresh_time");
			if (interval != null) {
				// NB: ID2cPreferences.save() will be performed later
				preferences.setMessagingRefreshTime(interval);
			}
		}
		
		// save values
		preferences.save();
		// By this point the single preferences.save() has persisted every ID2cPreferences change
		// made above.
		return result;
	}
}
