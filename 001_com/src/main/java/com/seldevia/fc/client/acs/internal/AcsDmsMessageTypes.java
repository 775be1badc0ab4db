package com.seldevia.fc.client.acs.internal;

/**
 * The kinds of message that the client sends to ACS servers through the messaging server.
 */
public enum AcsDmsMessageTypes implements IAcsDmsMessageType
{
	/**
	 * These names are what getName hands out. Keep them stable, since they name message kinds.
	 */
	PREDICTIVE_CACHING("predictive_caching"),
	DISTRIBUTED_WRITE_STORE("distributed_write_store");

	private AcsDmsMessageTypes(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	private final String m_name;
}
