package com.seldevia.fc.impl.util.io;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Utility methods to help with input and output streams and readers and
 * writers.
 */
public final class StreamUtility
{
  /**
   * Used for both byte and char buffers, so a char copy holds 4096 chars in memory.
   */
  private static final int BUFFER_SIZE = 4096;

  private StreamUtility()
  {
  }

  /**
   * Copies the data from the given input stream to the given output stream. Any
   * IOExceptions are passed along to the caller. Closes both given streams but
   * guarantees both are closed.
   * 
   * @param input
   *          where to get the contents
   * @param output
   *          where to put the contents
   * @exception IOException
   *              if anything goes wrong
   */
  public static void copyContents(InputStream input, OutputStream output)
      throws IOException
  {
    copyContents(input, output, true, true);
  }

  /**
   * Copies the data from the given input stream to the given output stream. Any
   * IOExceptions are passed along to the caller. Optionally closes each stream.
   * If one close generates an exception, that exception is reported but the
   * other stream, if it is to be closed, will still be closed silently.
   * 
   * @param input
   *          where to get the contents
   * @param output
   *          where to put the contents
   * @param closeInput
   *          should input stream be closed?
   * @param closeOutput
   *          should output stream be closed?
   * @exception IOException
   *              if anything goes wrong
   */
  public static void copyContents(InputStream input, OutputStream output,
      boolean closeInput, boolean closeOutput) throws IOException
  {
    try
    {
      final byte[] buffer = new byte[BUFFER_SIZE];
      int amountRead;
      // The loop stops on a zero-length read as well as on end of stream; a stream that returns
      // zero before its end would be copied only in part.
      while ((amountRead = input.read(buffer)) > 0)
      {
        output.write(buffer, 0, amountRead);
      }
      // Flushing before any close means a failed close cannot hide buffered data that never left.
      output.flush();
      if (closeInput)
      {
        // The flag is cleared before calling close, so the finally block does not try a second,
        // silent close after a failure.
        closeInput = false; // not closed again if close throws
        input.close();
      }
      if (closeOutput)
      {
        closeOutput = false; // not closed again if close throws
        output.close();
      }
    }
    finally
    {
      // This runs only if copying failed or close was never reached, so the first exception
      // reaches the caller and later close errors are dropped.
      if (closeInput)
      {
        closeSilently(input);
      }
      if (closeOutput)
      {
        closeSilently(output);
      }
    }
  }

  /**
   * Copies the data from the given reader to the given writer. Any
   * IOExceptions are passed along to the caller. Closes both the reader and
   * the writer.
   * 
   * @param input
   *          where to get the contents
   * @param output
   *          where to put the contents
   * @exception IOException
   *              if anything goes wrong
   */
  public static void copyContents(Reader input, Writer output)
      throws IOException
  {
    copyContents(input, output, true, true);
  }

  /**
   * Copies the data from the given reader to the given writer. Any
   * IOExceptions are passed along to the caller. Optionally closes each
   * stream. If one close generates an exception, that exception is reported
   * but the other stream, if it is to be closed, will still be closed
   * silently.
   * 
   * @param input
   *          where to get the contents
   * @param output
   *          where to put the contents
   * @param closeInput
   *          should input stream be closed?
   * @param closeOutput
   *          should output stream be closed?
   * @exception IOException
   *              if anything goes wrong
   */
  public static void copyContents(Reader input, Writer output,
      boolean closeInput, boolean closeOutput) throws IOException
  {
    try
    {
      final char[] buffer = new char[BUFFER_SIZE];
      int amountRead;
      // As with the byte copy, a zero-length read ends the copy early.
      while ((amountRead = input.read(buffer)) > 0)
      {
        output.write(buffer, 0, amountRead);
      }
      output.flush();
      if (closeInput)
      {
        closeInput = false; // not closed again if close throws
        input.close();
      }
      if (closeOutput)
      {
        closeOutput = false; // not closed again if close throws
        output.close();
      }
    }
    finally
    {
      if (closeInput)
      {
        closeSilently(input);
      }
      if (closeOutput)
      {
        closeSilently(output);
      }
    }
  }

  /**
   * Closes the given input stream but does not report any exceptions or
   * anything.
   * 
   * @param stream
   *          the stream to close
   */
  public static void closeSilently(InputStream stream)
  {
    try
    {
      stream.close();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Closes the given output stream but does not report any exceptions or
   * anything.
   * 
   * @param stream
   *          the stream to close
   */
  public static void closeSilently(OutputStream stream)
  {
    try
    {
      stream.close();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Closes the given reader but does not report any exceptions or anything.
   * 
   * @param reader
   *          the reader to close
   */
  public static void closeSilently(Reader reader)
  {
    try
    {
      reader.close();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Closes the given writer but does not report any exceptions or anything.
   * 
   * @param writer
   *          the writer to close
   */
  public static void closeSilently(Writer writer)
  {
    try
    {
      writer.close();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Returns the size of this stream.
   * 
   * @param stream
   *          the stream to check
   * @return the size or -1 if it cannot be determined
   */
  public static long getSize(InputStream stream)
  {
    try
    {
      if (stream instanceof FileInputStream)
      {
        // The channel size is the whole file and ignores bytes already read, so after a partial
        // read it is larger than what is left.
        return ((FileInputStream) stream).getChannel().size();
      }
      if (stream instanceof ByteArrayInputStream)
      {
        // For an in-memory stream, available() gives exactly the bytes that remain, not the full
        // original length.
        return stream.available();
      }
      // Other streams give -1, since their length cannot be known without reading them.
      return -1;
    }
    catch (IOException e)
    {
      return -1;
    }
  }
}
