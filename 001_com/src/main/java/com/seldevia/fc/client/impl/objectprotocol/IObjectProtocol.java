package com.seldevia.fc.client.impl.objectprotocol;

import com.seldevia.fc.client.impl.typeddata.ILiteType;
import com.seldevia.fc.client.impl.typeddata.ITypedData;
import com.seldevia.fc.common.DfException;

/**
 * Turns typed data into the text that travels to a server and back.
 */
public interface IObjectProtocol
{
    /**
     * Appends the text form of data to builder.
     */
    public void serializeObject(StringBuilder builder, ITypedData data) throws DfException;

    /**
     * Reads typed data from its text form; type, when not null, is the type to read into,
     * else the type described by the text is used.
     */
    public ITypedData deserializeObject(String text, ILiteType type) throws DfException;
}
