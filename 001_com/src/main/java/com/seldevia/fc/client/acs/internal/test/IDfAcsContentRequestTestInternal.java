package com.seldevia.fc.client.acs.internal.test;

import com.seldevia.fc.client.content.internal.AcsServerType;

/**
 * Test access to the settings of an ACS content request
 *
 */
public interface IDfAcsContentRequestTestInternal
{
  /**
   * The base URL of the content (BOCS or cache) server held by the request.
   */
  public String getContentBaseUrl();

  public void setContentBaseUrl(String contentBaseUrl);

  /**
   * The base URL of the ACS server held by the request.
   */
  public String getAcsBaseUrl();

  public void setAcsBaseUrl(String acsBaseUrl);

  /**
   * The encryption mode is exposed as a plain string. No set of values is enforced here.
   */
  public String getEncryptionMode();

  public void setEncryptionMode(String encryptionMode);

  /**
   * This member is read-only; no setter is declared for it.
   */
  public AcsServerType getAcsServerType();


}
