package com.seldevia.fc.client.impl.connection.docbase;

import com.seldevia.fc.client.impl.connection.IAbstractRpcClient;

/**
 * An rpc client connected to a repository server; its send count is the session's RPC count.
 */
public interface IDocbaseRpcClient extends IAbstractRpcClient
{
}
