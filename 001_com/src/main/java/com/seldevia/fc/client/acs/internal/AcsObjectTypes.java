package com.seldevia.fc.client.acs.internal;

/**
 * The kinds of repository object that configure content transfer, each with the folder that holds
 * the objects of its kind.
 */
public enum AcsObjectTypes implements IAcsObjectType
{
	/**
	 * Absolute repository folder paths. VALIDATION_DESCRIPTOR's folder lies inside the ACS folder.
	 */
	ACS("/System/Acs"),
	BOCS("/System/Bocs"),
	CONTENT_TRANSFER("/System/ContentTransfer"),
	DMS("/System/Dms"),
	NETWORK_LOCATION("/System/NetworkLocations"),
	VALIDATION_DESCRIPTOR("/System/Acs/ValidationDescriptors");

	private AcsObjectTypes(String folderPath)
	{
		m_folderPath = folderPath;
	}

	public String getFolderPath()
	{
		return m_folderPath;
	}

	private final String m_folderPath;
}
