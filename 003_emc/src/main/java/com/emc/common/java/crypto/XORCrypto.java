package com.emc.common.java.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Light scrambling of URL parameters: the UTF-8 bytes of a text XOR-ed with a key, written as
 * hexadecimal digits. Not a protection of secrets.
 */
public final class XORCrypto {

    private XORCrypto() {
    }

    /** @return the hexadecimal form of the text XOR-ed with the key. */
    public static String encrypt(String text, String key) {
        byte[] data = xor(text.getBytes(StandardCharsets.UTF_8), key);
        StringBuilder result = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte becomes two hexadecimal digits, high nibble first, and & 0xF drops sign
            // extension. Byte -1 gives "ff".
            result.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        // Upper case only; decrypt accepts either case.
        return result.toString().toUpperCase();
    }

    /** @return the text of a value made by {@link #encrypt(String, String)} with the same key. */
    public static String decrypt(String hex, String key) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Not an even count of hexadecimal digits");
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high == -1 || low == -1) {
                throw new IllegalArgumentException("Not an hexadecimal string: " + hex);
            }
            data[i] = (byte) ((high << 4) | low);
        }
        // With another key the bytes may not be valid UTF-8; those become replacement characters.
        return new String(xor(data, key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats over the data. It must not be empty, since i % 0 throws
            // ArithmeticException. XOR undoes itself, so one method serves both ways.
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }
}
