package com.seldevia.fc.client.impl.connection.netwise;

import com.seldevia.fc.client.DfIOException;
import com.seldevia.fc.client.impl.connection.IAbstractRpcClient;
import com.seldevia.fc.client.impl.objectprotocol.IObjectProtocol;
import com.seldevia.fc.client.impl.typeddata.DynamicallyTypedData;
import com.seldevia.fc.client.impl.typeddata.ITypedData;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.impl.util.holders.IntHolder;
import com.seldevia.fc.impl.util.io.MessageChannel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;

/**
 * This class is a base class for Documentum RPC 'clients',
 * which encapsulate the details of the communication using a
 * Netwise listener to provide specific services.
 */
public abstract class AbstractNetwiseRpcClient implements  IAbstractRpcClient
{
   /**
    * Fixed size of each message buffer; a request that does not fit raises
    * ConnectionBufferOverflowException.
    */
   protected static final int BUFFER_SIZE = 64000;

   /**
   * Returns <code>true</code> if this RPC uses SSL connection.
   *
   * @return true/false
   */
   public boolean isSecure()
   {
      return m_secure;
   }

   /**
    * Returns true if the connection is to a local address, false otherwise
    * @return true if the connection is to a local address
    */
   public boolean isLocalAddress()
   {
   	  return m_isLocalAddress;
   }
   
   /*
    * (non-Javadoc)
    * @see com.seldevia.fc.client.impl.connection.IAbstractRpcClient#setObjectProtocol(com.seldevia.fc.client.impl.objectprotocol.IObjectProtocol)
    */
   public void setObjectProtocol(IObjectProtocol protocol)
   {
   	 m_objectProtocol = protocol;	
   }
   
   /*
    * (non-Javadoc)
    * @see com.seldevia.fc.client.impl.connection.IAbstractRpcClient#setEntryPointObjectProtocol(com.seldevia.fc.client.impl.objectprotocol.IObjectProtocol)
    */
   public void setEntryPointObjectProtocol(IObjectProtocol protocol)
   {
	  m_entryPointObjectProtocol = protocol;
   }
		
   /**
   * Check if the socket has been successfully connected, but not closed.
   * @return true when the socket is live.
   */
   public boolean isOpen()
   {
      return m_messageChannel.isOpen();
   }

   /*
    * (non-Javadoc)
    * @see com.seldevia.fc.client.impl.connection.IAbstractRpcClient#close()
    */
   public synchronized void close()
   {
   	  // The cached buffer is dropped before the channel is closed; a close failure is logged and
   	  // not rethrown.
   	  quiesce();
      try
      {
      	m_messageChannel.close();
      }
      catch(IOException e)
      {
      	//Do nothing but log for exception during close.
      	DfLogger.warn(this, "DFC_SESSION_CLOSE_EXCEPTION", null, e);
      }
   }

   /*
    * (non-Javadoc)
    * @see com.seldevia.fc.client.impl.connection.IAbstractRpcClient#quiesce()
    */
   public synchronized void quiesce()
   {
   	 //release the 'cached' byte buffer.
     m_byteBuffer = null;				
   }

   /**
   * Count of the number of messages sent using this RPC. This information is
   * primarily for diagnostic purposes.
   *
   * @return The number of messages sent.
   */
   public final int getNumberOfSends()
   {
      return m_numberOfSends;
   }


   /**
   * The count of the number of bytes sent using this RPC. This information is
   * primarily for diagnostic purposes.
   *
   * @return The number of bytes sent.
   */
   public final int getNumberOfBytesSent()
   {
      return m_numberOfBytesSent;
   }

   /**
   * The count of the number of messages received using this RPC. This
   * information is primarily for diagnostic purposes.
   *
   * @return The number of messages received.
   */
   public final int getNumberOfReceives()
   {
      return m_numberOfReceives;
   }


   /**
   * The count of the number of bytes received using this RPC. This information is
   * primarily for diagnostic purposes.
   *
   * @return The number of bytes received.
   */
   public final int getNumberOfBytesReceived()
   {
      return m_numberOfBytesReceived;
   }


   /******************************************************************************
    * protected and private methods
    *******************************************************************************/
   /**
    * Construct the docbroker client using an existing socket.
    * @param sock socket connection of to docbroker.
    */
   protected AbstractNetwiseRpcClient(Socket sock)
   {
      // The object protocol starts as null and must be set before any request can be serialized or
      // deserialized.
      m_messageChannel = new MessageChannel(sock);
      m_stringBuilderSerializer = new StringBuilderSerializer();      
      // Sequence numbers start at 1 and rise by one for each request.
      m_nextSequenceNumber = 1;
      m_byteBuffer = null;
      m_objectProtocol = null;
      m_secure = (sock instanceof SSLSocket); 
      // True only when the local and remote addresses of the socket have identical bytes.
      m_isLocalAddress = isLocalAndRemoteAddressSame(sock);
      m_numberOfSends    = 0;
      m_numberOfBytesSent     = 0;
      m_numberOfReceives   = 0;
      m_numberOfBytesReceived = 0;
   }

   /**
    * This function returns a boolean signifying whether the local
    * address of the socket is same as the remote, i.e., the socket
    * is loop backed onto itself.
    * @param socket Socket for which loop backed status is needed
    * @return boolean signifying whether the local address of the
    *                 socket is same as the remote from which the
    *                 connection was made.
    */
   private boolean isLocalAndRemoteAddressSame(Socket socket)
   {
      InetAddress inetadr = socket.getInetAddress();
      InetAddress locAdr = socket.getLocalAddress();
      return Arrays.equals(locAdr.getAddress(), inetadr.getAddress());
   }

   protected IObjectProtocol getObjectProtocol()
   {
     if(m_objectProtocol == null)
     {
       throw new IllegalStateException("Object protocol is not initialized");
     }
     return m_objectProtocol;
   }

   protected IObjectProtocol getEntryPointObjectProtocol()
   {
     if(m_entryPointObjectProtocol == null)
     {
       throw new IllegalStateException("Entry Point Object protocol is not initialized");
     }
     return m_entryPointObjectProtocol;
   }
   
   /**
    * Hands out the cached buffer, or a new one, and clears the cache so that two callers never
    * hold the same buffer.
    */
   protected final synchronized ByteBuffer getByteBuffer()
   {
   		ByteBuffer buf = m_byteBuffer;
   		if(buf != null)
   		{
   			//there is a 'cached' buffer.
   			m_byteBuffer = null;
   		}
   		else
   		{
   			//no cached buffer available, a new bytebuffer shall be allocated.
	   		buf = ByteBuffer.allocate(BUFFER_SIZE);
		}
		// Cached and new buffers are both reset to position 4 before use.
		initializeByteBuffer(buf);
   		return buf;
   }
   
   protected final synchronized void initializeByteBuffer(ByteBuffer byteBuffer)
	{
		byteBuffer.clear();
		//reserve space for the message length, leaving position pointing directly after the
		//reserved 4 bytes.
		byteBuffer.position(4);
	}
   
   /**
    * Caches the buffer for the next request; only one buffer is held, so a second release replaces
    * the first.
    */
   protected final synchronized void releaseByteBuffer(ByteBuffer buffer)
   {
      m_byteBuffer = buffer;
   }

   protected final synchronized int getNextSequenceNumber()
   {
   	  // Post-increment: the first call returns 1. The counter can overflow past Integer.MAX_VALUE.
   	  return m_nextSequenceNumber++;
   }
   
   protected final void receiveMessage(ByteBuffer byteBuffer)
   throws DfIOException      
   {
      if(m_messageChannel == null)
      {
          throw new IllegalStateException("socket not initialized");
      }
      try
      {
        // The reply is read from offset 0, so it overwrites any earlier contents, including the
        // reserved length bytes.
        byteBuffer.clear();              
        final int readCount = m_messageChannel.read(byteBuffer);
        // Counters change only when the read returns a non-negative count. In either case the
        // buffer is not flipped: the limit stays at capacity and only the position is reset.
        if(readCount >= 0)
        {
          //update stat.
          m_numberOfBytesReceived += readCount;
          ++m_numberOfReceives;

          //prepare byteBuffer for reading.
          byteBuffer.position(0);          
        }

      }
      catch(IOException ex)
      {
         // Every IOException is reported as a communication failure, which DocbrokerConnection
         // turns into a docbroker error.
         throw DfIOException.newCommunicationFailureException(ex);
      }

   }

   protected final void sendMessage(ByteBuffer byteBuffer)
   throws DfIOException      
   {
     if(m_messageChannel == null)
      {
          throw new IllegalStateException("socket not initialized");
      }

      try
      {
      	 //limit byteBuffer and reposition it.
      	 byteBuffer.limit(byteBuffer.position());
         // Writing starts at offset 4, after the space reserved for the length. For example, a
         // 100-byte payload sets the position to 104 and the limit to 104, then writes bytes 4
         // through 103.
         byteBuffer.position(4);
         
         final int writeCount   = m_messageChannel.write(byteBuffer);
      	 // The byte count is the value the channel returns, which can differ from the payload
      	 // length.
      	 m_numberOfBytesSent += writeCount;
         ++m_numberOfSends;
			
      }
      catch(IOException ex)
      {
         throw DfIOException.newCommunicationFailureException(ex);      
      }
   }

   protected static void validateResponseHeader(ByteBuffer buf, int sequenceNumber) throws ProtocolException
   {
       final IntHolder seqHolder = new IntHolder();
       NetwiseProtocol.deserializeResponseHeader(buf, seqHolder);
       // A mismatched sequence number means the reply does not belong to this request, so it is
       // rejected.
       if(seqHolder.value != sequenceNumber)
       {         
           throw new ProtocolException("Wrong sequence number in NetwiseProtocol header, expected {0}, received {1}"
                     , new Object[] { Integer.valueOf(sequenceNumber), Integer.valueOf(seqHolder.value) });
       }
   }

	protected void serializeObjectToStringBuilder(StringBuilder builder, ITypedData typedData) throws DfException
	{
	   if(typedData == null)
	   {
	       // A null argument is sent as an empty dynamically typed object instead of failing.
	       typedData = new DynamicallyTypedData();
	   }
	   // Clears any content from earlier use of the pooled builder.
	   builder.setLength(0);
	   getObjectProtocol().serializeObject(builder, typedData);
	}

    protected StringBuilderSerializer getStringBuilderSerializer()
    {
        // Returns a new serializer on each call; the m_stringBuilderSerializer field is not
        // returned here.
        return new StringBuilderSerializer();
    }
    
   private MessageChannel m_messageChannel;
   private int            m_nextSequenceNumber;
   private ByteBuffer   m_byteBuffer;   //cached buffer reused between requests until quiesce
   private IObjectProtocol m_objectProtocol;
   private IObjectProtocol m_entryPointObjectProtocol;
   private int            m_numberOfSends;
   private int            m_numberOfReceives;
   private int            m_numberOfBytesSent;
   private int            m_numberOfBytesReceived;   
   private boolean m_secure;
   private boolean m_isLocalAddress;
   private final StringBuilderSerializer m_stringBuilderSerializer;      
      
}
