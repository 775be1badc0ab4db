package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.x3_content_assist.X3ContentAssist;
import com.emc.d2fs.models.x3_skin.X3Skin;
import com.emc.d2fs.models.x3_space.X3Space;
import com.emc.d2fs.models.x3_widget.X3Widget;
import com.emc.d2fs.services.x3config_service.GetUserLastSpacesResponse;

import java.util.List;

/**
 * Service contract for per-user workspace, skin, widget and portal settings. Every setter returns
 * a boolean status. Download locations are stored separately for each machine through the win64Id
 * argument, with separate values for View and Checkout downloads. getDefaultOfflineSkin takes no
 * context, so it works without a user session. The useGlobalCache argument of getSpace decides
 * whether the space may be served from a shared cache instead of being reloaded. The portal menu
 * width is an int, while the row height and menu position are strings.
 */
public interface IX3ConfigService extends ID2fsService {
    /**
     * Gets the default x3 skin data available in the system. This is the default for offline use.
     *
     * @return
     * @throws Exception
     */
    X3Skin getDefaultOfflineSkin() throws Exception;

    /**
     * Returns the spaces available for the user.
     *
     * @param context
     * @return
     * @throws Exception
     */
    List<X3Space> getAvailableSpaces(Context context) throws Exception;

    /**
     * Fetches space's XML content.
     *
     * @param context  the current context.
     * @param id       ID of the space configuration object.
     * @param isDesign 'true' for design mode, 'false' otherwise.
     * @return String containing the XML content.
     * @throws Exception when something goes wrong.
     */
    String fetchSpaceXmlContent(Context context, String id, boolean isDesign) throws Exception;

    /**
     * Returns the user last spaces.
     *
     * @param context
     * @return
     * @throws Exception
     */
    List<String> getUserLastSpaces(Context context) throws Exception;

    /**
     * Sets and save the user last spaces.
     *
     * @param context
     * @param spacesIds
     * @return
     * @throws Exception
     */
    boolean saveUserLastSpaces(Context context, List<String> spacesIds) throws Exception;

    /**
     * Returns the available skins.
     *
     * @param context
     * @return
     * @throws Exception
     */
    List<X3Skin> getAvailableSkins(Context context) throws Exception;

    /**
     * Gets the skin details provided the skin name.
     *
     * @param context
     * @param skinName
     * @return
     */
    X3Skin getSkin(Context context, String skinName) throws Exception;

    /**
     * Returns the list of widgets available for the user.
     *
     * @param context
     * @return
     * @throws Exception
     */
    List<X3Widget> getAvailableWidgets(Context context) throws Exception;

    /**
     * Resolve an external widget URL.
     *
     * @param context
     * @param widget_id
     * @param ext_id
     * @param params
     * @return
     * @throws Exception
     */
    String resolveExternalWidgetUrl(Context context, String widget_id, String ext_id, String params) throws Exception;


    /**
     * Gets the location used for View download for this Windows login
     *
     * @param context
     * @param win64Id
     * @return
     */
    String getDownloadViewLocationForMachine(Context context, String win64Id) throws Exception;

    /**
     * Gets the location used for Checkout download for this Windows login
     *
     * @param context
     * @param win64Id
     * @return
     */
    String getDownloadCheckoutLocationForMachine(Context context, String win64Id) throws Exception;

    /**
     * Gets the portal row height size.
     *
     * @param context
     * @return
     * @throws Exception
     */
    String getPortalRowHeight(Context context) throws Exception;

    /**
     * Gets portal menu position
     *
     * @param context
     * @return
     * @throws Exception
     */
    String getPortalMenuPosition(Context context) throws Exception;

    /**
     * Gets portal menu size
     *
     * @param context
     * @return
     * @throws Exception
     */
    int getPortalMenuWidth(Context context) throws Exception;

    /**
     * Sets the location used for View download for this Windows login
     *
     * @param context
     * @param win64Id
     * @param value
     * @return
     * @throws Exception
     */
    boolean setDownloadLocationViewForMachine(Context context, String win64Id, String value) throws Exception;

    /**
     * Sets the location used for Checkout download for this Windows login
     *
     * @param context
     * @param win64Id
     * @param value
     * @return
     */
    boolean setDownloadLocationCheckoutForMachine(Context context, String win64Id, String value) throws Exception;

    /**
     * Sets the portal space row height.
     *
     * @param context
     * @param value
     * @return
     * @throws Exception
     */
    boolean setPortalRowHeight(Context context, String value) throws Exception;

    /**
     * Sets the portal menu position.
     *
     * @param context
     * @param value
     * @return
     * @throws Exception
     */
    boolean setPortalMenuPosition(Context context, String value) throws Exception;

    /**
     * Sets portal space width.
     *
     * @param context
     * @param value
     * @return
     * @throws Exception
     */
    boolean setPortalMenuWidth(Context context, int value) throws Exception;

    /**
     * Returns the queryFormId from the widget
     *
     * @param context
     * @param widgetId
     * @return
     * @throws Exception
     */
    String getQueryFormIdFromWidget(Context context, String widgetId) throws Exception;

    /**
     * Returns the space object based on the space id.
     *
     * @param context
     * @param spaceId
     * @return
     * @throws Exception
     */
    X3Space getSpace(Context context, String spaceId, boolean useGlobalCache) throws Exception;


    /**
     * Locates whether tab widget is in view.
     *
     * @param context
     * @param space_id
     * @param column_id
     * @param widget_id
     * @return
     * @throws Exception
     */
    Boolean isWidgetInView(Context context, String space_id, String column_id, int widget_id) throws Exception;

    /**
     * Returns the default workspaces list for user.
     *
     * @param ctx
     * @return
     * @throws Exception
     */
    List<X3Space> getDefaultWorkspaces(Context ctx) throws Exception;

    /**
     * Sets the default workspaces list for user.
     *
     * @param ctx
     * @param spaceId
     * @return
     * @throws Exception
     */
    boolean setDefaultWorkspaces(Context ctx, List<String> spaceId) throws Exception;

    /**
     * Returns the default workspace change attribute value.
     *
     * @param ctx
     * @return
     * @throws Exception
     */
    boolean getDefaultWorkspaceChange(Context ctx) throws Exception;

    /**
     * Return the restore session attributes for a particular user
     *
     * @param ctx
     * @return
     * @throws Exception
     */
    boolean getWorkspaceRestore(Context ctx) throws Exception;

    /**
     * Sets the user attribute for restore last workspace.
     *
     * @param ctx
     * @param restore
     * @return
     * @throws Exception
     */
    boolean setWorkspaceRestore(Context ctx, boolean restore) throws Exception;

    /**
     * Gets the the custom property for allowing directly importing the content with same file.
     *
     * @param ctx
     * @return
     * @throws Exception
     */
    boolean getImportContentSame(Context ctx) throws Exception;

    /**
     * Sets the user attribute for importing content with same file.
     *
     * @param ctx
     * @param same
     * @return
     * @throws Exception
     */
    boolean setImportContentSame(Context ctx, boolean same) throws Exception;

    /**
     * Gets the user attribute for allowing directly overwrite properties.
     *
     * @param ctx
     * @return
     * @throws Exception
     */
    boolean getImportContentSameProp(Context ctx) throws Exception;

    /**
     * Sets the user attribute for allowing directly overwrite properties.
     *
     * @param ctx
     * @param same
     * @return
     * @throws Exception
     */
    boolean setImportContentSameProp(Context ctx, boolean same) throws Exception;

    /**
     * the user attribute list for LAST_USED_SPACE.
     *
     * @param ctx
     * @throws Exception
     * @return
     */
    String getLastUsedWorkspace(Context ctx) throws Exception;

    /**
     * the user attribute list for LAST_USED_SPACE.
     *
     * @param ctx
     * @param space_id
     * @throws Exception
     * @return
     */
    boolean setLastUsedWorkspace(Context ctx, String space_id) throws Exception;

    /**
     * the user attribute list for LAST_USED_OBJECT.
     *
     * @param ctx
     * @throws Exception
     * @return
     */
    String getLastUsedObject(Context ctx) throws Exception;

    /**
     * the user attribute list for LAST_USED_OBJECT.
     *
     * @param ctx
     * @param objectId
     * @throws Exception
     * @return
     */
    boolean setLastUsedObject(Context ctx, String objectId) throws Exception;


    /**
     * Gets user last spaces
     *
     * @param ctx the current session key.
     * @throws Exception when something goes wrong.
     * @return
     */
    GetUserLastSpacesResponse getUserLastSpacesResponse(Context ctx) throws Exception;

    /**
     * Gets the content assistance change options.
     *
     * @param ctx
     * @param objectId
     * @throws Exception
     * @return
     */
    X3ContentAssist getContentAssistOptions(Context ctx, String objectId) throws Exception;

}
