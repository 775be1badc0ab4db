/*
 * Sends one object request to a docbroker over a Netwise socket and returns the decoded reply.
 * requestObject takes a buffer, writes a header with a fresh sequence number, serializes the
 * arguments through the object protocol into a pooled StringBuilder and copies that into the
 * buffer, then sends, receives into the same buffer, checks the sequence number in the response
 * header and decodes the result string. The method is synchronized, so concurrent requests cannot
 * interleave buffer use or numbering. The object protocol must be set before the first request, or
 * getObjectProtocol throws IllegalStateException.
 */
package com.seldevia.fc.client.impl.connection.docbroker.netwise;

import com.seldevia.fc.client.impl.connection.docbroker.IDocbrokerRpcClient;
import com.seldevia.fc.client.impl.connection.netwise.AbstractNetwiseRpcClient;
import com.seldevia.fc.client.impl.connection.netwise.ConnectionBufferOverflowException;
import com.seldevia.fc.client.impl.connection.netwise.NetwiseProtocol;
import com.seldevia.fc.client.impl.connection.netwise.StringBuilderManager;
import com.seldevia.fc.client.impl.connection.netwise.StringBuilderSerializer;
import com.seldevia.fc.client.impl.typeddata.ITypedData;
import com.seldevia.fc.common.DfException;

import java.net.Socket;
import java.nio.ByteBuffer;

public class NetwiseDocbrokerRpcClient extends AbstractNetwiseRpcClient implements IDocbrokerRpcClient
{
	private static final int NETWISE_VERSION                      = 1;
   private static final int NETWISE_RELEASE                      = 0;
   private static final int NETWISE_INUMBER                      = 1094;
	
    NetwiseDocbrokerRpcClient(Socket sock)
    {
       super(sock);
    }
    
    /*
     * (non-Javadoc)
     * @see com.seldevia.fc.client.impl.connection.docbroker.IDocbrokerRpcClient#quiesce()
     */
    @Override
    public synchronized void quiesce()
    {
    	super.quiesce();
    }

   /*
    * (non-Javadoc)
    * @see com.seldevia.fc.client.impl.connection.docbroker.IDocbrokerRpcClient#requestObject(com.seldevia.fc.client.impl.typeddata.ITypedData)
    */
    public synchronized ITypedData requestObject(ITypedData argumentsIn) throws DfException
   {    
        // Reuses the cached buffer if present, else allocates 64000 bytes; position starts at 4,
        // leaving room for the message length.
        final ByteBuffer messageBuffer = getByteBuffer();
        
        // Numbers start at 1 and rise by one per request; the reply must carry this same value.
        final int sequenceNumber       = getNextSequenceNumber();
        serializeRequestHeader(messageBuffer, sequenceNumber, RPC_REQUEST_OBJECT);
        
        final StringBuilder stringBuilder = StringBuilderManager.getInstance().getStringBuilder();
        try
        {
            serializeObjectToStringBuilder(stringBuilder, argumentsIn);

            final StringBuilderSerializer builderSerializer = getStringBuilderSerializer();
            try
            {
                builderSerializer.initialize(stringBuilder);
                builderSerializer.serialize(messageBuffer);
                // Arguments too large for the buffer fail the request instead of sending a
                // truncated message.
                if(builderSerializer.isMore())
                {
                    throw ConnectionBufferOverflowException.newConnectionBufferOverflowException();
                }
            }
            finally
            {
                builderSerializer.release();
            }
        }
        finally
        {
            // Released in finally so the pooled builder returns even when serialization or the
            // overflow check throws.
            StringBuilderManager.getInstance().releaseStringBuilder(stringBuilder);
        }

        sendMessage(messageBuffer);
        receiveMessage(messageBuffer);

        validateResponseHeader(messageBuffer, sequenceNumber);
        
        final String resultStr  = NetwiseProtocol.deserializeString(messageBuffer);
        // The buffer is cached again only on this success path; after an exception the next
        // request allocates a new one.
        releaseByteBuffer(messageBuffer);
        
        return getObjectProtocol().deserializeObject(resultStr, null);
   }
   

   private static void serializeRequestHeader(ByteBuffer buffer, int sequenceNumber, int mnemonic)
   {
   		NetwiseProtocol.serializeRequestHeader(buffer, sequenceNumber, mnemonic, NETWISE_VERSION, NETWISE_RELEASE, NETWISE_INUMBER);
   }
   
   private static int RPC_REQUEST_OBJECT  = 1;

 

}
