package com.seldevia.xml.common;

/**
 * The stack of contexts (element, entity) that the actions of an XML application run in while a
 * document is parsed.
 */
public class DfContextStack
{
	/**
	 * The declaration of an entity: its public and system identifiers.
	 */
	public static class EntityDecl
	{
		/**
		 * Both identifiers are stored as given, without checks, and cannot change afterwards.
		 */
		public EntityDecl(String publicId, String systemId)
		{
			m_publicId = publicId;
			m_systemId = systemId;
		}

		public String getPublicId()
		{
			return m_publicId;
		}

		public String getSystemId()
		{
			return m_systemId;
		}

		private final String m_publicId;
		private final String m_systemId;
	}
}
