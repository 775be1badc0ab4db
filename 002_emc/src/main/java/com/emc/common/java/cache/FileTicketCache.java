package com.emc.common.java.cache;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Files kept on the server between two requests of a user, each under a ticket that the user
 * gets back with the first request and sends with the second.
 */
public class FileTicketCache
{
	/** A file kept for a user. */
	public static class FileTicket
	{
		private final String m_userName;
		private final File m_file;
		private final String m_fileName;

		FileTicket(String userName, File file, String fileName)
		{
			m_userName = userName;
			m_file = file;
			m_fileName = fileName;
		}

		public File getFile()
		{
			return m_file;
		}

		/** Name under which the file is given back to the user. */
		public String getFileName()
		{
			return m_fileName;
		}
	}

	private static final FileTicketCache s_instance = new FileTicketCache();

	private final Map<String, FileTicket> m_tickets = new ConcurrentHashMap<String, FileTicket>();
	/**
	 * Seeded with the time so that numbers start above those of an earlier run; the atomic
	 * increment gives concurrent requests distinct tickets.
	 */
	private final AtomicLong m_lastTicket = new AtomicLong(System.currentTimeMillis());

	private FileTicketCache()
	{
	}

	public static FileTicketCache getInstance()
	{
		return s_instance;
	}

	/** Keeps the file for the user under a new ticket, given back under the file's own name. */
	public long getNewTicket(String userName, File file)
	{
		return getNewTicket(userName, file, file.getName());
	}

	/** Keeps the file for the user under a new ticket. */
	public long getNewTicket(String userName, File file, String fileName)
	{
		long ticketId = m_lastTicket.incrementAndGet();
		// Stored under the number's decimal text, which is the form getFileTicket is given.
		m_tickets.put(Long.toString(ticketId), new FileTicket(userName, file, fileName));
		return ticketId;
	}

	/** The user's ticket, still kept; null when the user has no such ticket. */
	public FileTicket getFileTicket(String userName, String ticketId)
	{
		FileTicket ticket = m_tickets.get(ticketId);
		// A ticket of another user gives null, as if it did not exist.
		return ticket != null && ticket.m_userName.equals(userName) ? ticket : null;
	}

	/** Takes back the user's ticket; null when the user has no such ticket. */
	public FileTicket reclaimFileTicket(String userName, String ticketId)
	{
		FileTicket ticket = getFileTicket(userName, ticketId);
		if (ticket != null)
			m_tickets.remove(ticketId);
		return ticket;
	}

	/** Takes back the file of the user's ticket; null when the user has no such ticket. */
	public File reclaimFile(String userName, String ticketId)
	{
		FileTicket ticket = reclaimFileTicket(userName, ticketId);
		// The file itself is not deleted here; the caller owns it.
		return ticket == null ? null : ticket.getFile();
	}
}
