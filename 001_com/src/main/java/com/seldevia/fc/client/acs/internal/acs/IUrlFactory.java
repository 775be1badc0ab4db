package com.seldevia.fc.client.acs.internal.acs;

import com.seldevia.fc.client.acs.internal.IContentInfoDataElement;

/**
 * Builds the read and write URLs for ACS content access. The two methods take the same key, base
 * URL, token and expiration arguments, but only the read URL accepts extra content info data
 * elements.
 */
public interface IUrlFactory
{
	  /**
	   * Build the URL used for activating content read (export) access.
	   * 
	   * @param   exportArg1 the content to be exported
	   * @param   secretKey the key used when building the URL
	   * @param   acsBaseUrl a candidate ACS base URL to be used for generating the export URL
	   * @param   contentBaseUrl the base BOCS/cache-server path
	   * @param   token whether to generate a token for the URL
	   * @param   expiration the expiration of the URL
	   * @param   contentDataParts additional content info data elements
	   * @return  The read URL
	   */
	  public  String makeReadUrl(IAcsUrlExportContentInfo exportArg1, String secretKey, 
        String acsBaseUrl, String contentBaseUrl, boolean token, long expiration,
        IContentInfoDataElement... contentDataParts);

	  /**
		 * Build the URL used for activating content write access.
		 * 
		 * @param writeArg1 the content to be written
		 * @param secretKey the key used when building the URL
		 * @param acsBaseUrl the base ACS path to be used for generating the writeUrl
		 * @param contentBaseUrl the base BOCS/cache-server path
		 * @param token  Whether to generate a token for the path/URL
		 * @param expiration the expiration of the URL
		 * 
		 * @return  The write URL
		 */
	  public  String makeWriteUrl(IAcsUrlWriteContentInfo writeArg1, String secretKey, 
         String acsBaseUrl, String contentBaseUrl, boolean token, long expiration);


}
