/*
 * Write-request details: storer extra data, partition, hash flag, resource fork length, and the
 * content, format and store ids.
 */
package com.seldevia.fc.client.acs.internal;

import com.seldevia.fc.common.IDfId;

public interface IDfAcsWriteContentRequestInternal extends IDfAcsContentRequestInternal 
{	
	String getContentStorerExtraData();
	int getPartition();	
	/**
	 * A Boolean return allows null besides true and false.
	 */
	public Boolean getCalculateHash();
	boolean isResourceForkLengthSet();
	long getResourceForkLength();	
	IDfId getContentObjectId();	
	IDfId getFormatId(); 
	IDfId getStoreId();
}
