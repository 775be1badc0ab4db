/*
 * Serializable carrier of extra typed data, passed to IContentSaver.save and
 * IStorageApi.newContentStorer.
 */
package com.seldevia.fc.client.content.internal;

import com.seldevia.fc.client.impl.typeddata.ITypedData;
import com.seldevia.fc.common.DfException;

import java.io.Serializable;

public interface IContentStorerExtraData extends Serializable {
    ITypedData getExtraData() throws DfException;
}
