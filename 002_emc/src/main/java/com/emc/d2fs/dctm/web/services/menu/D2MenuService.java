/*
 * Answers menu and toolbar requests by casting the incoming Context to D2fsContext, loading the
 * given attributes into its parameter parser and adding an "id" parameter when one is supplied. A
 * DefaultMenu is then built for the requested type and asked for its entries or its toolbar. The
 * getMenusContent overloads all end in the seven-argument version, which defaults to non-Unity
 * mode with promoted and demoted entries included. getFullMenusContent also expands each returned
 * menu's source into nested child menus, recursively.
 */
package com.emc.d2fs.dctm.web.services.menu;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.menus.DefaultMenu;
import com.emc.d2fs.dctm.menus.ID2Menu;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IMenuService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.menu.Menu;

import java.util.ArrayList;
import java.util.List;

public class D2MenuService extends D2fsAbstractService implements IMenuService {

   @InjectSession
   public List<Menu> getMenusContent(Context context, String id, String type, List<Attribute> attributes) throws Exception {
      // Passes isUnity as false, so this entry point always yields the non-Unity menu.
      return getMenusContent(context, id, type, attributes, false);
   }

   public List<Menu> getMenusContent(Context context, String id, String type, List<Attribute> attributes,
         boolean isUnity) throws Exception {
      return getMenusContent(context, id, type, attributes, isUnity, true, true);
   }        

   public List<Menu> getMenusContent(Context context, String id, String type, List<Attribute> attributes,
         boolean isUnity, boolean includePromoted, boolean includeDemoted) throws Exception {
      // The cast throws ClassCastException for any Context that is not a D2fsContext.
      D2fsContext localContext = (D2fsContext) context;
      localContext.setParameterParser(attributes);
      // With a null id, no "id" parameter is set here, so the parser keeps only what came from
      // attributes.
      if (id != null) {
         localContext.getParameterParser().setParameter("id", id);
      }
      List<Menu> allMenus = new ArrayList<Menu>();

      // As shown, getD2MenuInstance always returns a new DefaultMenu, so allMenus takes the result
      // of getMenu.
      ID2Menu d2Menu = getD2MenuInstance(localContext, type, isUnity, includePromoted, includeDemoted);
      if (d2Menu != null) {
         allMenus = d2Menu.getMenu(localContext);
      }
      return allMenus;
   }

   @InjectSession
   public List<Menu> getUnityMenusContent(Context context, String id, String type, List<Attribute> attributes,
         boolean includePromoted, boolean includeDemoted) throws Exception {
      // Same as getMenusContent, but with isUnity true and the promote and demote flags chosen by
      // the caller.
      return getMenusContent(context, id, type, attributes, true, includePromoted, includeDemoted);
   }

   @InjectSession
   public List<Menu> getFullMenusContent(Context context, String id, String type, List<Attribute> attributes)
         throws Exception {
      D2fsContext localContext = (D2fsContext) context;
      localContext.setParameterParser(attributes);
      if (id != null) {
         localContext.getParameterParser().setParameter("id", id);
      }
      List<Menu> subMenus = new ArrayList<Menu>();
      List<Menu> allMenus = new ArrayList<Menu>();

      ID2Menu d2Menu = getD2MenuInstance(localContext, type);
      if (d2Menu != null) {
         subMenus = d2Menu.getMenu(localContext);
      }
      // Each top-level entry is expanded in place before it is added, so callers receive fully
      // nested trees.
      for (Menu subMenu : subMenus) {
         computeSubMenu(localContext, subMenu);
         allMenus.add(subMenu);
      }
      return allMenus;
   }

   /**
    * Depth-first: a menu with a non-null src gets the entries of the menu named by src appended to
    * its children, and each child is then expanded the same way. For example, parent src "a" gives
    * [x, y] and x src "b" gives [z], so the parent gains x and y, and x gains z.
    */
   private static void computeSubMenu(D2fsContext context, Menu parentMenu) throws Exception {
      if (parentMenu.getSrc() != null) {
         List<Menu> subMenus = new ArrayList<Menu>();
         ID2Menu srcMenu = getD2MenuInstance(context, parentMenu.getSrc());
         if (srcMenu != null) {
            subMenus = srcMenu.getMenu(context);
         }
         if (!subMenus.isEmpty()) {
            parentMenu.getMenus().addAll(subMenus);
         }
         for (Menu subMenu : subMenus) {
            computeSubMenu(context, subMenu);
         }
      }
   }

   private static ID2Menu getD2MenuInstance(D2fsContext context, String menuName) throws Exception {
      // Defaults to non-Unity mode with both promoted and demoted entries shown.
      return getD2MenuInstance(context, menuName, false, true, true);
   }

   private static ID2Menu getD2MenuInstance(D2fsContext context, String menuName, Boolean isInUnity,
           boolean showPromote, boolean showDemote)
         throws Exception {
      ID2Menu menu = null;
      // The menu name is converted with getJavaName before the DefaultMenu is built.
      menuName = StringUtil.getJavaName(menuName);
      menu = new DefaultMenu(menuName, isInUnity, showPromote, showDemote);

      return menu;
   }

   @InjectSession
   public List<Menu> getToolbarForType(Context context, String id, String type, List<Attribute> attributes)
         throws Exception {
      D2fsContext localContext = (D2fsContext) context;
      localContext.setParameterParser(attributes);

      if (id != null) {
         localContext.getParameterParser().setParameter("id", id);
      }
      List<Menu> menus = new ArrayList<Menu>();

      ID2Menu d2Menu = getD2MenuInstance(localContext, type);
      if (d2Menu != null) {
         // Uses getMenuToolbar rather than getMenu, and entries are not expanded into sub-menus
         // here.
         menus = d2Menu.getMenuToolbar(localContext);
      }

      return menus;
   }

}
