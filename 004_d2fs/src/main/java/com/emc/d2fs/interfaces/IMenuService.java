package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.menu.Menu;

import java.util.List;

public interface IMenuService extends ID2fsService {

    /**
     * Obtain the list of applicable menus that can apply to the given object.
     *
     * @param context contains user session and current objectId
     * @param objectId id of the object
     * @param repository name of the server
     * @param args objectAttributes
     * @return Returns the applicable menus.
     * @throws Exception application exceptions
     */
    List<Menu> getMenusContent(Context context, String objectId, String repository, List<Attribute> args) throws Exception;

    /**
     * Same as getMenusContent but for Unity. Provide more options.
     *
     * @param context contains user session and current objectId
     * @param objectId folder id
     * @param repository repository
     * @param args objectAttributes
     * @param showHidden showHidden
     * @param showDisabled  showDisabled
     * @return Returns the applicable menus.
     * @throws Exception application exceptions
     */
    List<Menu> getUnityMenusContent(Context context, String objectId, String repository,
                                    List<Attribute> args, boolean showHidden, boolean showDisabled) throws Exception;

    /**
     * Returns global menus for a given view.
     *
     * @param context contains user session and current objectId
     * @param objectId folder id
     * @param repository repository
     * @param args objectAttributes
     * @return Returns the applicable menus.
     * @throws Exception application exceptions
     */
    List<Menu> getFullMenusContent(Context context, String objectId, String repository, List<Attribute> args)
            throws Exception;

    /**
     * Obtain toolbar menus for the given object type.
     *
     * @param context contains user session and current objectId
     * @param objectId folder id
     * @param repository repository
     * @param args objectAttributes
     * @return Returns the applicable menus.
     * @throws Exception application exceptions
     */
    List<Menu> getToolbarForType(Context context, String objectId, String repository, List<Attribute> args)
            throws Exception;
}
