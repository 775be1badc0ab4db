/*
 * Lists the groups the current user object belongs to, each marked selected, leaving out groups
 * whose names start with dm, d2 or grp_wf_. One read-only query runs only when the first object is
 * not null; otherwise the list is empty. Groups are sorted by name without regard to case, and the
 * cursor is closed in a finally block.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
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
 * List of membership group of selected user object
 */
public final class ListMembershipGroup implements IJavaAssistance {
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(
            D2fsContext context,
            MultiResourceBundle labelsBundle,
            Map<String, Object> attributes)
        throws DfException, D2fsException {
        XmlNode result = new XmlNodeImpl();
        IDfSession session = context.getSession();

        // Ajout des groupes supplémentaires de l'utilisateur.
        IDfUser user = (IDfUser) context.getFirstObject();
        if (user != null) {
            final StringBuilder dql = new StringBuilder(128);
            dql.append("select upper(group_name), group_name from dm_group where any users_names = '");
            // The user name is escaped so that a name holding an apostrophe cannot end the
            // literal.
            dql.append(StringUtil.escapeQuote(user.getUserName()));
            dql.append("' and not group_name like 'dm%' and ");
            dql.append("not group_name like 'd2%' and ");
            // In LIKE the underscore matches any one character, so it is escaped with the
            // backslash declared by the escape clause to match literally; the Java "\\_" becomes
            // \_ in the DQL.
            dql.append("not group_name like 'grp\\_wf\\_%' escape '\\' order by 1");

            IDfQuery query = new DfQuery();
            IDfCollection col = null;

            try {
                query.setDQL(dql.toString());
                col = query.execute(session, IDfQuery.DF_READ_QUERY);
                String groupName;
                while (col.next()) {
                    groupName = col.getString("group_name");
                    // Every option is selected because each row is a group the user already
                    // belongs to.
                    result.appendXmlNode(new XmlOptionEx(groupName, groupName, true));
                }
            } finally {
                if (col != null) {
                    col.close();
                }
            }
        }
        return result;
    }
}
