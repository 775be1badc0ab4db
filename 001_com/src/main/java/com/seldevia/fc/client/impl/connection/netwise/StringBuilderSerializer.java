package com.seldevia.fc.client.impl.connection.netwise;

import com.seldevia.fc.client.DfIOException;
import com.seldevia.fc.common.DfException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
   Serializes a StringBuilder object into a ByteBuffer.
   
   Prior to calling serialize, the initialize() method must be called.  After each
   call to serialize, the isMore() method must be called to determine if the 
   serialization is complete or if there is more to be serialized.  Once the serialization 
   is complete, the release method must be called.
 */
public class StringBuilderSerializer
{
   /**
    * Holds a copy of the builder's characters. It is reused across initialize calls and grows only
    * when a longer input arrives.
    */
   private CharBuffer m_charBuffer;
   private boolean m_isInUse;
   private boolean m_isInitial;

   /**
    * Initializes the serializer with a StringBuilder object.  The contents of the StringBuilder object
    * are made available to be serialized by serialize method.   This method must be called 
    * prior to calling serialize.
    * 
    * @param stringBuilder The StringBuilder to prepare for serialization.
    */
   public void initialize(StringBuilder stringBuilder)
   {
      int inputLength = stringBuilder.length();
      
      if ((m_charBuffer == null) || (m_charBuffer.capacity() < inputLength))
      {
         // The array is sized to the input length exactly. Later, shorter inputs reuse it with a
         // smaller limit.
         m_charBuffer = CharBuffer.wrap(new char[inputLength], 0, inputLength);
      }
      
      char[] chars = m_charBuffer.array();
      stringBuilder.getChars(0, inputLength, chars, 0);
      
      m_charBuffer.position(0);
      m_charBuffer.limit(inputLength);
      m_isInUse = true;
      // m_isInitial makes isMore report true before the first serialize call, even for an empty
      // input.
      m_isInitial = true;
   }
   
   /**
    * Called after serialization is complete.  This must be called even if serialize is 
    * not called or if serialize is called and isMore returns false.
    */
   public void release()
   {
      m_isInUse = false;
   }

   /**
    * Serializes the StringBuilder object that was set in.
    * 
    * @param buffer ByteBuffer used to serialize the string into
    * 
    * @return If the 'buffer' limit is insufficient for the call 'true', is returned, otherwise 'false'.
    * 
    * @throws DfException If errors occur during the UTF-8 encoding.
    */
   public boolean serialize(ByteBuffer buffer) throws DfException
   {
      try
      {
         m_isInitial = false;

         CharBuffer charBuffer = getCharBuffer();
         int inputLength = charBuffer.remaining();

         // Assume that all data can be serializd.
         boolean bufferOverlow = false;
         
         // Make sure there's enough space in the output buffer to hold the datas size
         if (buffer.remaining() < 10)
         {
            throw new IllegalArgumentException("Buffer contains insufficient space to searialize a StringBuilder");
         }
        
         if (inputLength == 0)
         {
            // If the string is empty, treat it as a NULL.
            buffer.put((byte) 5);
            buffer.put((byte) 0);
         }
         else
         {
            // String type flag followed by a three byte length, filled in afterwards.
            buffer.put((byte) 22);
            // 0x83 is the long-form marker for a three-byte length. This caps each chunk at
            // 16777215 bytes.
            buffer.put((byte) 0x83);
            buffer.put((byte) 0x00);
            buffer.put((byte) 0x00);
            buffer.put((byte) 0x00);

            int beginPosition = buffer.position();
            
            CharsetEncoder encoder = s_charset.newEncoder();

            // Save room for the terminator
            ByteBuffer stringBuffer = buffer.slice();
            // One byte is held back so the NUL terminator always fits after the encoded text.
            stringBuffer.limit(stringBuffer.limit() - 1);

            CoderResult result = encoder.encode(charBuffer, stringBuffer, true);
            // On overflow the unencoded characters stay in m_charBuffer. The chunk is still closed
            // and terminated, and isMore then reports that more remains.
            if (result.isOverflow())
            {
               bufferOverlow = true;
            }
            if (result.isError())
            {
               result.throwException();
            }

            result = encoder.flush(stringBuffer);
            if (result.isOverflow())
            {
               bufferOverlow = true;
            }
            if (result.isError())
            {
               result.throwException();
            }

            // Advance the buffer position.
            buffer.position(buffer.position() + stringBuffer.position());
            
            buffer.put((byte) 0);

            // Set the length of the content.
            int endPosition = buffer.position();
            // The patched length counts the encoded bytes plus the NUL terminator.
            int length = endPosition - beginPosition;

            buffer.put((beginPosition - 3), (byte) (length >> 16));
            buffer.put((beginPosition - 2), (byte) (length >> 8));
            buffer.put((beginPosition - 1), (byte) (length));
         }

         return bufferOverlow;
      }
      catch (CharacterCodingException e)
      {
         throw DfIOException.newCommunicationFailureException(e);
      }
   }
   
   /**
    * Determines if there is more serialization to perform.  This will be false if all
    * data has been serialized.
    * 
    * @return True if additional serialization is required, false otherwise.
    */
   public boolean isMore()
   {
      CharBuffer charBuffer = getCharBuffer();
      return (m_isInitial == true) || (charBuffer.remaining() > 0);
   }

   private CharBuffer getCharBuffer()
   {
      // Calling serialize or isMore before initialize, or after release, throws.
      if ((m_charBuffer == null) || (m_isInUse == false))
      {
         throw new IllegalStateException("m_charBuffer has not been initialized");
      }
      
      return m_charBuffer;
   }

   private static final Charset s_charset = Charset.forName("UTF-8");
}
