package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.common.DfException;

import java.io.IOException;
import java.io.InputStream;

/**
 * An adapter from IPuller to InputStream, with additional buffering for
 * performance.
 * <p>
 * This supports blocked reading, and can also skip seekable data in an
 * efficient manner.
 * 
 */
final class PullerInputStream extends InputStream implements ISeekable {
  /**
   * Set to null means closed; every public read checks this first.
   */
  private IPuller m_puller;
  private byte[] m_buffer;
  private int m_bufferLength;
  private int m_bufferCursor; // index where next read should occur

  /**
   * Create an input stream from an IPuller. This adds its own buffering to
   * provide expected read(byte[]...) performance.
   */
  PullerInputStream(IPuller puller) {
    m_puller = puller;
    m_buffer = null;
    m_bufferLength = 0;
    m_bufferCursor = 0;
  }

  public int available() throws IOException {
    verifyOpen();
    ensureBufferHasData();
    return bytesRemainingInBuffer();
  }

  private void verifyOpen() {
    if (m_puller == null) {
      throw new IllegalStateException("closed");
    }
  }

  private int bytesRemainingInBuffer() {
    return m_bufferLength - m_bufferCursor;
  }

  private void tossBufferedBytes() {
    m_bufferCursor = m_bufferLength;
  }

  /**
   * Reads the next byte of data from the input stream.
   */
  public int read() throws IOException {
    verifyOpen();
    if (!ensureBufferHasData()) {
      return -1;
    }

    // Masks to 0..255 so byte values are never mistaken for -1 at end of stream.
    return m_buffer[m_bufferCursor++] & 0xff;
  }

  private boolean ensureBufferHasData() throws IOException {
    boolean available = (bytesRemainingInBuffer() > 0);
    if (!available) {
      getNextBuffer();
      available = (bytesRemainingInBuffer() > 0);
    }

    return available;
  }

  private void getNextBuffer() throws IOException {
    if (m_puller.hasNext()) {
      try {
        // A zero-length block leaves the buffer empty, so callers see end of stream.
        m_buffer = m_puller.nextBlock();
        m_bufferLength = m_buffer.length;
        m_bufferCursor = 0;
      } catch (DfException ex) {
        throw convertToIOException(ex);
      }
    }
  }

  /**
   * Reads up to <code>len</code> bytes of data from the input stream into an
   * array of bytes.
   */
  public int read(byte[] buffer, int offset, int length) throws IOException {
    verifyOpen();

    int m_bytesNeeded = length;
    int bytesTransferred;

    // Copies across blocks until the request is met or the puller runs dry.
    while ((m_bytesNeeded > 0) && ensureBufferHasData()) {
      bytesTransferred = Math.min(bytesRemainingInBuffer(), m_bytesNeeded);
      System.arraycopy(m_buffer, m_bufferCursor, buffer, offset,
          bytesTransferred);

      m_bytesNeeded -= bytesTransferred;
      offset += bytesTransferred;
      m_bufferCursor += bytesTransferred;
    }

    // For example, length 10 with 4 bytes left returns 4, and the next call returns -1.
    int byteRead = length - m_bytesNeeded;
    // A zero-length request returns 0, not -1, as InputStream requires.
    if ((byteRead == 0) && (length != 0)) {
      byteRead = -1;
    }

    return byteRead;
  }

  public void close() throws IOException {
    // Closing twice fails because the stream counts as open while the puller is set.
    verifyOpen();
    try {
      m_puller.close();
    } catch (DfException ex) {
      throw convertToIOException(ex);
    } finally {
      m_puller = null;
    }
  }

  // ISeekable implementation

  public boolean isSeekable() throws DfException {
    return m_puller.isSeekable();
  }

  public long seek(long offsetInContent, int origin) throws DfException {
    long result = m_puller.seek(offsetInContent, origin);

    // Bytes already buffered belong to the old position, so they are discarded after the seek.
    tossBufferedBytes();

    return result;
  }

  // helper functions

  private static IOException convertToIOException(DfException eSrc) {
    // Keeps the DfException as the cause so the detail survives the InputStream contract.
    IOException eDst = new IOException(eSrc.getMessage());
    eDst.initCause(eSrc);
    return eDst;
  }
}
