/*
 * Extends IAcsContentInfo with string getters for signable text parts, each taking a string
 * argument, plus a docbase ID accessor.
 */
package com.seldevia.fc.client.acs.impl.common.content;

import com.seldevia.fc.client.acs.internal.IDocbaseId;

public interface IAcsSignableContentInfo extends IAcsContentInfo
{
	public abstract String getSignableCommonText(String paramString);

	public abstract String getSignableAdditionalData(String paramString, int paramInt);

	public abstract String getSignableText(String paramString);

	public abstract IDocbaseId getDocbaseId();
}
