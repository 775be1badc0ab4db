package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * return the list of archived versions for a taxonomy.
 * 
 * 
 * 
 */
public class ListTaxonomyCheckoutVersions implements IJavaAssistance
{

  /**
   * return the list of archived versions for a taxonomy.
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

    // Retrieve the object name
    String objectName = (String) attributes.get("object_name");
    if (objectName != null)
    {
      StringBuilder sb = new StringBuilder("select r_object_id,").append(DfDocbaseConstants.R_VERSION_LABEL).append(
          ",r_creation_date, log_entry from ");
      // The "(all)" clause includes every version of the archive, not only the current one.
      sb.append("d2_taxonomy_archive (all) where d2_taxonomy_name='");
      // The name is quote-escaped before going into the DQL literal; "order by 3" sorts by
      // r_creation_date, newest first.
      sb.append(StringUtil.escapeQuote(objectName)).append("' order by 3 desc");
      String dql = sb.toString();
      IDfQuery query = new DfQuery();
      IDfCollection col = null;
      try
      {
        query.setDQL(dql);
        col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
        while (col.next())
        {
          // The builder used for the query is reused for each option label, reset to the taxonomy
          // name per row.
          sb.replace(0, sb.length(), objectName);
          sb.append(" - ");
          int count = col.getValueCount(DfDocbaseConstants.R_VERSION_LABEL);
          // Labels are appended from last to first, skipping "CURRENT", with no separator between
          // them.
          for (int i = count - 1; i >= 0; i--)
          {
            String version = col.getRepeatingString(DfDocbaseConstants.R_VERSION_LABEL, i);
            if (!version.equals(DfDocbaseConstants.CURRENT))
            {
              sb.append(version);
            }

          }
          sb.append(" ( ").append(col.getString("r_creation_date")).append(" ) ");
          sb.append(" - ").append(col.getString("log_entry"));
          // The option value is the archive object id and the label reads like "name - 1.2 ( date
          // )  - log entry".
          result.appendXmlNode(new XmlOptionEx(col.getString(DfDocbaseConstants.R_OBJECT_ID), sb.toString()));
        }
      }

      finally
      {
        if (col != null)
          col.close();
      }

    }

    return result;

  }

}
