/*
 * Recognises a prefixed, hex-encoded password form and turns it back into plain text, either as a
 * string or inside a login info. Any value that fails a check comes back as the same String
 * object. The checks are: too short, wrong prefix or version, a timestamp outside a five-minute
 * window, bad hex, or a checksum mismatch. The login-info overload relies on that identity to
 * decide whether a copy is needed.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.tracing.impl.Verbosity;
import com.seldevia.fc.tracing.impl.annotation.TracingVerbosity;

import java.util.Date;

@TracingVerbosity(verbosity=Verbosity.NEVER)
public class DfPasswordEncoder
{
  private static final String MAGIC_PREFACE = "_DCTM";
  private static final int CHECKSUM_LENGTH = 2;
  private static final int CHECKSUM_MASK = 255;
  private static final String CURRENT_VERSION = "01";
  private static final int ENCODING_RADIX = 16;
  private static final int PASSWORD_CHAR_LENGTH = 4;
  private static final int TIMEOUT_MS = 300000;
  private static final int TIMESTAMP_LENGTH = 8;
  private static final int XOR_KEY_LENGTH = 4;
  /**
   * 5 + 2 + 4 + 2 + 8 = 21 characters: prefix, version, key, checksum and timestamp, with no
   * password characters yet.
   */
  private static final int minimumEncodedLength = "_DCTM".length() + "01".length() + 4 + 2 + 8;

 public static IDfLoginInfo decode(IDfLoginInfo loginInfo)
  {
    String password = loginInfo.getPassword();
    String decodedPassword = decode(password);
    // Compares references, not content: only a successful decode yields a new object, so the
    // caller's login info is copied rather than changed, and is returned untouched otherwise.
    if (!isSameObject(password, decodedPassword))
    {
      loginInfo = new DfLoginInfo(loginInfo);
      loginInfo.setPassword(decodedPassword);
    }

    return loginInfo;
  }

  private static boolean isSameObject(Object o1, Object o2)
  {
    return o1 == o2;
  }

  public static String decode(String password)
  {
    try
    {
      if (password.length() < minimumEncodedLength)
        return password;
      if (!password.startsWith("_DCTM"))
        return password;
      String workingValue = password.substring("_DCTM".length());
      // The text after the prefix is stored reversed; reversing it puts the fields in reading
      // order, version first.
      workingValue = new StringBuffer(workingValue).reverse()
        .toString();

      int cursor = 0;

      if (!workingValue.startsWith("01"))
        return password;
      cursor += "01".length();
      String hexChunk = workingValue.substring(cursor, cursor + 4);
      int xorKey = Integer.parseInt(hexChunk, 16);
      xorKey ^= 48879;
      cursor += 4;

      hexChunk = workingValue.substring(cursor, cursor + 2);
      int checksum = Integer.parseInt(hexChunk, 16);
      cursor += 2;

      hexChunk = workingValue.substring(cursor, cursor + 8);
      // Eight hex digits of seconds, multiplied by 1000 to compare with the clock in milliseconds.
      long timeStamp = Long.parseLong(hexChunk, 16) * 1000L;
      cursor += 8;

 	  long currentTime = new Date().getTime();
      if (currentTime < timeStamp)
        return password;
      // Accepts only stamps from the last 300000 ms (five minutes); stamps in the future were
      // already rejected above.
      long earliestValidTimeStamp = currentTime - 300000L;
      if (timeStamp < earliestValidTimeStamp)
        return password;

      int calculatedChecksum = 0;
      int limit = workingValue.length();

      StringBuffer decodedValue = new StringBuffer();

      // Each remaining 4-hex-digit group is one char XORed with the key; with cursor at 16, groups
      // start at 16, 20, 24 and so on.
      for (int i = cursor; i < limit; i += 4)
      {
        hexChunk = workingValue.substring(i, i + 4);
        int charValue = Integer.parseInt(hexChunk, 16);
        charValue ^= xorKey;
        decodedValue.append((char)charValue);
        calculatedChecksum += charValue;
      }

      // Only the low 8 bits of the summed char values are compared with the 2-digit checksum.
      if (checksum != (calculatedChecksum & 0xFF))
        return password;
      return decodedValue.toString();
    }
    catch (NumberFormatException ignoredException) { return password; }
  }
}
