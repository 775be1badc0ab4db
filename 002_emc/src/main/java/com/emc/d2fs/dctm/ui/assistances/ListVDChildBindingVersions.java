package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * list the versions of a virtual document child(bindings)
 * 
 * 
 * 
 */

public final class ListVDChildBindingVersions implements IJavaAssistance
{

  /**
   * list the versions of a virtual document child(bindings)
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
    XmlNode result = new XmlNodeImpl();
    IDfSession session = context.getSession();
    IDfPersistentObject persistentObject = context.getFirstObject();
    // Stays null when the first object is not a sysobject, in which case the DQL below compares
    // against the text "null".
    IDfId iChronicleId = null;
    // get the CHronicle ID
    if (persistentObject instanceof IDfSysObject)
    {
      IDfSysObject sysObject = (IDfSysObject) persistentObject;
      iChronicleId = sysObject.getChronicleId();
    }

    // find the Binding according the reference_id
    String binding = "";
    // Both parameters are needed to find the binding; without them no version is preselected.
    IDfId idParentNode = context.getParameterParser().getIdParameter("id_parent_child", true);
    int childNumber = context.getParameterParser().getIntParameter("vd_number", 0);
    if (idParentNode != null && !idParentNode.isNull() && childNumber > 0)
    {
      // get the current version of the child reference
      IDfSysObject node = (IDfSysObject) session.getObject(idParentNode);
      IDfVirtualDocument vDoc = node.asVirtualDocument("CURRENT", false);
      // vd_number is 1-based, so it is decremented for the zero-based child index.
      binding = vDoc.getRootNode().getChild(childNumber - 1).getBinding();
    }

    // Versions are sorted by upper-cased label in descending order.
    String dql = "select r_version_label, upper(r_version_label), a_status" + " from dm_sysobject(all) where i_chronicle_id = '" + iChronicleId
        + "' and not any r_version_label is nullstring order by 2 desc";
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try
    {
      query.setDQL(dql);
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next())
      {
        // Only one label per row is read from the repeating r_version_label.
        String versionLabel = col.getString(DfDocbaseConstants.R_VERSION_LABEL);

        // Empty labels are skipped, so only non-empty version labels become options.
        if (!StringUtil.isNullOrEmpty(versionLabel))
        {
          XmlOptionEx xmlOption = new XmlOptionEx(versionLabel, // value
              versionLabel, // label
              versionLabel.equals(binding)); // current version of ref binding
          result.appendXmlNode(xmlOption);
        }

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
