package com.seldevia.fc.client.impl.connection.docbase;

/**
 * What a session manager tells the repository server about this client when it connects.
 */
public class ClientInfo
{
}
