package com.emc.d2.api.config.modules.workflow;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfValue;

/**
 * The inbox of the session's user: the open tasks (queue items), latest first, read once.
 */
public class D2InboxManager
{
	/** Attribute of a task that tells whether its subject was computed from its configuration. */
	public static final String ATTR_COMPUTED = "a_content_type";
	/** Value of {@link #ATTR_COMPUTED} for a task whose subject was computed. */
	public static final String ATTR_COMPUTED_VALUE = "d2_computed";
	/** True when the inbox lists the name of each task's workflow. */
	public static final boolean includeWorkflowConfigName = false;

	/**
	 * Filled once, in the constructor; every getter reads this snapshot, not the repository.
	 */
	private final List<IDfTypedObject> m_tasks = new ArrayList<IDfTypedObject>();
	private boolean m_limitExceeded;

	/**
	 * @param searchTerm text that the subject or the name of the tasks holds, null for all
	 * @param maxResults most tasks read, 0 for all
	 */
	public D2InboxManager(IDfSession session, String searchTerm, int maxResults) throws DfException
	{
		// The term is wrapped in % wildcards, e.g. "memo" gives "%memo%"; without a term only "%"
		// is used.
		String term = StringUtil.isNullOrEmpty(searchTerm) ? "%" : "%" + StringUtil.escapeQuote(searchTerm) + "%";
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		IDfQuery query = new DfQuery();
		// The login user's name is quote-escaped before going into the DQL.
		query.setDQL(dqlManager.getInbox(StringUtil.escapeQuote(session.getLoginUserName()), term));
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
			{
				// The overflow is found by reading one row past the limit: with maxResults 50, a
				// 51st row sets m_limitExceeded and is not kept.
				if (maxResults > 0 && m_tasks.size() >= maxResults)
				{
					m_limitExceeded = true;
					break;
				}
				m_tasks.add(col.getTypedObject());
			}
		}
		finally
		{
			col.close();
		}
	}

	public int getCount()
	{
		return m_tasks.size();
	}

	/** True when the user has more tasks than the most read. */
	public boolean isLimitExceeded()
	{
		return m_limitExceeded;
	}

	/** Number of the tasks read that the user has not read yet. */
	public int getUnreadTasksCount() throws DfException
	{
		int result = 0;
		for (int i = 0; i < m_tasks.size(); i++)
		{
			// Counts only the tasks read into this inbox, so past the limit it is not the user's
			// full count.
			if (!DfQueueItemEx.isFlagOn(1, getBitmask(i)))
				result++;
		}
		return result;
	}

	public boolean hasAttr(int index, String attrName) throws DfException
	{
		return m_tasks.get(index).hasAttr(attrName);
	}

	public String getString(int index, String attrName) throws DfException
	{
		return m_tasks.get(index).getString(attrName);
	}

	public int getInt(int index, String attrName) throws DfException
	{
		return m_tasks.get(index).getInt(attrName);
	}

	public IDfValue getDfValue(int index, String attrName) throws DfException
	{
		return m_tasks.get(index).getValue(attrName);
	}

	/** Flags of the task (instruction_page): bit 1 set once read. */
	public int getBitmask(int index) throws DfException
	{
		return getInt(index, "instruction_page");
	}

	public String getTaskState(int index) throws DfException
	{
		return getString(index, "task_state");
	}
}
