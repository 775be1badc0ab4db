package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;
import java.util.Map;

/**
 * list the label of workflows available.
 * 
 * 
 * 
 */

public class ListWorkflowsLabels implements IJavaAssistance
{
  /**
   * list the label of workflows available.
   * 
   * @param context
   *          the d2fs context.
   * @param labelBundle
   *          the properties bundle use for labels.
   * @param attributes
   *          attributes from the assistance definition node.
   * @return a list of option as a Xnode
   * @throws D2fsException
   * @throws DfException
   */
  public Object getValue(D2fsContext context, MultiResourceBundle labelBundle, Map<String, Object> attributes) throws DfException, D2fsException
  {
    // create the list to return
    XmlNode result = new XmlNodeImpl();

    IDfSession session = context.getSession();

    // The first object is expected to be a delegation; any other type fails this cast.
    ID2cDelegation delegation = (ID2cDelegation) context.getFirstObject();
    List<String> workflows = null;
    if (delegation != null)
    {
      // Workflows already selected on the delegation become preselected options.
      workflows = delegation.getSelectedWorkflowsList();
    }

    // execute a query to retrieve the workflow configurations
    StringBuffer dql = new StringBuffer(128);
    // All workflow configs are listed by object name, not filtered by user or object.
    dql.append("select r_object_id, ").append("object_name").append(" from ").append("d2_workflow_config")
        .append(" order by ").append("object_name");

    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try
    {
      query.setDQL(dql.toString());
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next())
      {
        String objectName = col.getString("object_name");
        IDfId objectId = col.getId("r_object_id");

        // Each row loads the full config object to read its localized label, one fetch per
        // workflow.
        ID2WorkflowConfig workflowConfig = (ID2WorkflowConfig) session.getObject(objectId);
        // The label follows the session locale rather than the label bundle's locale.
        String workflowLabel = workflowConfig.getLabel(DfSessionUtil.getLocale(session));
        // Falls back to the object name when no label exists for the locale.
        if (workflowLabel == null || workflowLabel.length() == 0)
        {
          // use object name
          workflowLabel = objectName;
        }

        boolean selected = false;
        if (workflows != null)
        {
          // Selection matches on object name, not on label.
          if (workflows.contains(objectName))
          {
            selected = true;
          }
        }

        // create a new option node
        XmlOptionEx xmlOption = new XmlOptionEx(objectName, // value
            workflowLabel, // label
            selected); // current value

        // add the option node to the list
        result.appendXmlNode(xmlOption);
      }
    }
    finally
    {
      if (col != null)
        col.close();
    }

    return result;
  }

}
