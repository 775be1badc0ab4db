/*
 * Builds the option list for a user picker from dm_user, covering users whose address contains '@'
 * and groups whose names don't start with the excluded prefixes. An optional filter narrows the
 * list by name prefix, and rows are sorted by upper-cased name. Each row becomes an unselected
 * option. The query asks for one row more than the configured maximum so that hitting the limit
 * can be detected. When that happens, a truncatedResultSetSize node is appended before the
 * collection closes.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * Return a list of users email.
 * 
 * 
 * 
 */
public final class ListUserEmail implements IJavaAssistance
{

  /**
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
   * 
   */
  public Object getValue(D2fsContext context, MultiResourceBundle labelBundle, Map<String, Object> attributes) throws DfException, D2fsException
  {
    // create the list to return
    XmlNode result = new XmlNodeImpl();
    String asyncVal = (String) attributes.get("asynchronous");
    if ("true".equals(asyncVal))
    {
      // the user list is not loaded for an asynchronous call
      return result;
    }

    String filter = (String) attributes.get("filter");

    IDfSession session = context.getSession();
    String dql = "select upper(user_name), user_name, user_address, r_is_group from dm_user where (" +
        "user_address like '%@%'" +
        " or (r_is_group=true and not user_name like 'dm%' and not user_name like 'd2%' and not user_name like 'grp_wf%'))";
    if (filter != null && filter.length() > 0)
    {
      // Quotes are escaped before the filter is embedded in the DQL. The filter is upper-cased to
      // match upper(user_name), so a filter of "ab" adds like 'AB%'.
      filter = StringUtil.escapeQuote(filter);
      dql += " and upper(user_name) like '" + filter.toUpperCase() + "%'";
    }

    int maxResultSetSize = D2fsOptions.getInstance().getListAssistanceMaxResultSetSize();
    boolean useSQLServerPerfHint = D2fsOptions.getInstance().useSQLServerPerfHint();
    // The SQL Server hint is used only when the option is on and the DBMS reports sqlserver. Both
    // branches request maxResultSetSize + 1 rows, for example 51 when the maximum is 50.
    if (useSQLServerPerfHint && session.getDBMSName().equalsIgnoreCase("sqlserver"))
    {
      dql += " order by 1 enable (sql_def_result_set " + (maxResultSetSize + 1) + ", OBJECT_BASED)";
    }
    else
    {
      dql += " order by 1 enable (RETURN_TOP " + (maxResultSetSize + 1) + ")";
    }

    boolean limitExceeded = false;
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    int returnCount = 0;

    try
    {
      query.setDQL(dql);
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next())
      {
        // Reaching the maximum here means the extra row was fetched. Returning inside try still
        // runs finally, so with a maximum of 50 the caller gets 50 options plus the marker.
        if (returnCount == maxResultSetSize)
        {
          limitExceeded = true;
          return result;
        }

        String address = col.getString("user_address");
        String user = col.getString("user_name");
        boolean isGroup = col.getBoolean("r_is_group");
        String label = user;
        // Groups are labelled by name alone; users get "name (address)".
        if (!isGroup)
        {
          label += " (" + address + ")";
        }

        // create a new option node
        XmlNode option = new XmlOptionEx(user, label, false);

        // add the option node to the list
        result.appendXmlNode(option);

        returnCount++;

      }
    }

    finally
    {

      // The marker's v attribute carries the number of options actually returned.
      if (limitExceeded)
      {
        XmlNode trss = new XmlNodeImpl("truncatedResultSetSize");
        trss.setAttribute("v", returnCount);
        result.appendXmlNode(trss);

      }

      if (col != null)
        col.close();
    }

    return result;
  }

}
