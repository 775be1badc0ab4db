package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.config.D2X3ConfigService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.x3.api.config.modules.space.IX3SpaceConfig;
import com.emc.x3.api.config.modules.space.X3SpaceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * list the available workspaces for a user.
 * 
 * 
 * 
 */
public final class ListWorkspaces implements IJavaAssistance
{

  /**
   * list the available workspaces for a user.
   * 
   * @param context
   *          the d2fs context.
   * @param labelsBundle
   *          the properties bundle use for labels.
   * @param attributes
   *          attributes from the assistance definition node.
   * @return a list of option as a Xnode
   * @throws D2fsException
   * @throws DfException
   */
  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException
  {
    // create the list to return
    XmlNode result = new XmlNodeImpl();

    List<String> selectedWorkspaces = new ArrayList<String>();

    // Retrieve default value
    try
    {
      String defaultKey = (String) attributes.get("id");
      if (!StringUtil.isNullOrEmpty(defaultKey))
      {
        String defaultWks = (String) attributes.get(defaultKey);
        selectedWorkspaces.addAll(StringUtil.split(defaultWks, "\u00ac"));
      }

    }
    catch (Exception e)
    {
      // ignored
    }

    // The return value is not used.
    context.getSession();

    D2X3ConfigService d2x3ConfigService = new D2X3ConfigService();

    List<IX3SpaceConfig> allAvailableWorkspaces = new ArrayList<IX3SpaceConfig>();

    try
    {
      List<String> availableSpaceConfigNames = d2x3ConfigService.getAvailableSpacesConfigName(context);

      for (String name : availableSpaceConfigNames)
      {

        // Configs are loaded with the admin session, not the user session.
        allAvailableWorkspaces.add(X3SpaceConfig.getInstanceByName(context.getAdminSession(), name));

      }

    }
    catch (Exception e)
    {
      // ignored, the workspaces read so far are kept
    }

    // Preselected workspaces come first, in the order of the default value; names not available
    // are dropped.
    for (String selectedWorkspace : selectedWorkspaces)
    {
      IX3SpaceConfig spaceConfig = null;

      for (IX3SpaceConfig _spaceConfig : allAvailableWorkspaces)
      {
        if (_spaceConfig.getObjectName().equals(selectedWorkspace))
        {
          spaceConfig = _spaceConfig;

          break;
        }
      }

      if (spaceConfig != null)
      {

        // Removing the match keeps it from being listed twice, and a duplicated default name is
        // shown only once.
        allAvailableWorkspaces.remove(spaceConfig); // remove the selected workspace from the list to avoid to use it twice

        // create a new option node
        XmlOptionEx xmlOption = new XmlOptionEx(spaceConfig.getObjectName(), // value
            spaceConfig.getLabel(context.getLocale()), // label
            true); // current value

        // add the option node to the list
        result.appendXmlNode(xmlOption);
      }
    }

    // The remaining available workspaces follow, unselected, in the order they were loaded.
    for (IX3SpaceConfig spaceConfig : allAvailableWorkspaces)
    {

      // create a new option node
      XmlOptionEx xmlOption = new XmlOptionEx(spaceConfig.getObjectName(), // value
          spaceConfig.getLabel(context.getLocale()), // label
          false); // current value

      // add the option node to the list
      result.appendXmlNode(xmlOption);
    }

    return result;

  }

}
