/*
 * Supplies trust credentials for a named repository to the client's principal support by
 * delegating to a shared utility.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.client.IDfTrustManager;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.java.utils.D2CoreBofServicesUtil;

public class D2fsTrustManager implements IDfTrustManager{
    
  public IDfLoginInfo getTrustCredential(String repositoryName){
    return D2CoreBofServicesUtil.getTrustCredential(repositoryName);
  }

}
