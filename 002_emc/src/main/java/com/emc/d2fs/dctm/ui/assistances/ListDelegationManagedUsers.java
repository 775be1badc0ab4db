/*
 * Lists, from one DQL union query, the non-group user names reached through d2_user_config
 * delegation settings for USER, as options with the name as both value and label. When the
 * context's first object can be read and has a non-empty object_name, that name decides which
 * option is flagged; otherwise the session user's own name does.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public final class ListDelegationManagedUsers implements IJavaAssistance
{
	@SuppressWarnings("unchecked")
	public Object getValue(D2fsContext context, MultiResourceBundle labelBundle, Map<String, Object> mapParameters)
			throws DfException, D2fsException
	{
		XmlNode result = new XmlNodeImpl();

		String currentUserName = context.getSession().getUser(null).getUserName();

		IDfPersistentObject delegation = null;
		String userTo = "";
		try
		{
			delegation = context.getFirstObject();
		}
		catch (DfException e)
		{
		}
		if (delegation != null)
		{
			userTo = delegation.getString("object_name"); //$NON-NLS-1$
		}
		if (userTo.length() != 0)
		{
			currentUserName = userTo;
		}

		// Each of the five selects returns non-group users. They are: USER itself; users named in
		// manage_user_delegation of the d2_user_config for USER; users named in the configs of
		// groups that USER belongs to; members of groups named in USER's config; and members of
		// groups named in the configs of USER's groups. UNION drops duplicate rows, and order by 1
		// sorts the names case-insensitively.
		StringBuilder dql = new StringBuilder(128);
		dql.append("select upper(user_name),user_name from dm_user where r_is_group=false and");
		dql.append(" (user_name=USER)");
		dql.append(" UNION ");
		dql
				.append("select upper(user_name),user_name from dm_user where r_is_group=false and (user_name in (select manage_user_delegation from d2_user_config where object_name=USER))");
		dql.append(" UNION ");
		dql
				.append("select upper(user_name),user_name from dm_user where r_is_group=false and (user_name in (select manage_user_delegation from d2_user_config where object_name in (select group_name from dm_group where any i_all_users_names=USER)))");
		dql.append(" UNION ");
		dql
				.append("select upper(user_name),user_name from dm_user where r_is_group=false and (user_name in (select i_all_users_names from dm_group where group_name in (select manage_user_delegation from d2_user_config where object_name=USER)))");
		dql.append(" UNION ");
		dql
				.append("select upper(user_name),user_name from dm_user where r_is_group=false and (user_name in (select i_all_users_names from dm_group where group_name in (select manage_user_delegation from d2_user_config where object_name in (select group_name from dm_group where any i_all_users_names=USER))))");
		dql.append(" order by 1");

		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		IDfSession session = context.getSession();
		try
		{
			query.setDQL(dql.toString());
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next())
			{
				String userName = col.getString("user_name");
				// The flag is set when the row's name equals currentUserName, ignoring case. The
				// query still matches on USER, so the name taken from the object only changes
				// which option is flagged.
				XmlOptionEx xmlOption = new XmlOptionEx(userName, userName, userName
						.equalsIgnoreCase(currentUserName));
				result.appendXmlNode(xmlOption);
			}
		}
		finally
		{
			// Closed in finally so the collection is released even when a row read throws.
			if (col != null) col.close();
		}

		return result;
	}
}
