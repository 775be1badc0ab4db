package com.seldevia.fc.impl.util.io;

import java.io.IOException;

/**
 * Thrown by <code>MessageChannel</code> when a buffer is too small to hold an
 * entire message.
 * <p>
 * If this exception is thrown during a <code>read</code> operation then the
 * buffer passed to the read is never even partially filled. The given length of
 * that buffer can be retrieved from the <code>getGivenLength</code> method.
 */
public class BufferSizeException extends IOException
{
  /**
   * Both lengths are counts of bytes; the given length is the total across every buffer passed in.
   */
  private int m_givenLength;
  private int m_requiredLength;

  /**
   * Constructs a new instance with the given length information.
   * 
   * @param givenLength
   *          the size of the given buffer or buffers
   * @param requiredLength
   *          the size necessary to contain the entire message
   */
  public BufferSizeException(int givenLength, int requiredLength)
  {
    // For a scattering read this is the part of the message the buffers could hold, always less
    // than the required length.
    m_givenLength = givenLength;
    m_requiredLength = requiredLength;
  }

  /**
   * Gets the aggregated size of any buffer or buffers that were passed to the
   * failed operation.
   * 
   * @return the size of the given buffer or buffers
   */
  public int getGivenLength()
  {
    return m_givenLength;
  }

  /**
   * Gets the number of bytes necessary to contain the entire message.
   * 
   * @return the size necessary to contain the entire message
   */
  public int getRequiredLength()
  {
    return m_requiredLength;
  }
}
