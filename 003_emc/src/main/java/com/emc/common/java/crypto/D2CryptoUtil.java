package com.emc.common.java.crypto;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts the values that go to the client and come back (URL parameters such as login
 * tickets, and transient values such as the DQL of an assistance). AES-GCM, so a value also
 * carries its signature: a value that was changed does not decrypt. The key is made when the
 * class loads and lives as long as the process.
 */
public final class D2CryptoUtil {

    /** Prefix of an encrypted URL parameter. */
    public static final String URL_PARAMETER_PREFIX = "DM_TICKET_ENC=";
    /** Prefix of an encrypted and signed transient value. */
    public static final String TRANSIENT_VALUE_PREFIX = "D2SIGNED=";

    private static final String CIPHER = "AES/GCM/NoPadding";
    /**
     * 12 bytes is the usual GCM nonce size. Each value gets a new random IV, because GCM must
     * never see the same IV twice under one key.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The tag is 16 bytes, which doFinal appends after the cipher text.
     */
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The key is random for each process, so a value decrypts only in the process that made it and
     * not after a restart.
     */
    private static final SecretKey KEY = newKey();

    private D2CryptoUtil() {
    }

    private static SecretKey newKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, RANDOM);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            // This is thrown from the static initializer, so the class itself fails to load.
            throw new IllegalStateException(e);
        }
    }

    /** @return the value encrypted, with its prefix, in URL-safe characters. */
    public static String encryptUrlParameter(String value) {
        return URL_PARAMETER_PREFIX + encrypt(value);
    }

    /**
     * @return the clear value of a parameter made by {@link #encryptUrlParameter(String)}; a value
     *         without the prefix is returned as it is.
     * @throws IllegalArgumentException when the value was changed.
     */
    public static String decryptUrlParameter(String value) {
        // Null, or a value without the prefix, passes through unchanged.
        if (value == null || !value.startsWith(URL_PARAMETER_PREFIX)) {
            return value;
        }
        String result = decrypt(value.substring(URL_PARAMETER_PREFIX.length()));
        // Here a changed value is an error. The transient variant returns null instead.
        if (result == null) {
            throw new IllegalArgumentException("Invalid encrypted parameter");
        }
        return result;
    }

    /** @return the value encrypted and signed, with its prefix. */
    public static String encryptSignTransientValue(String value) {
        return TRANSIENT_VALUE_PREFIX + encrypt(value);
    }

    /**
     * @return the clear value of a value made by {@link #encryptSignTransientValue(String)}, null
     *         when its signature does not match; a value without the prefix is returned as it is.
     */
    public static String decryptSignTransientValue(String value) {
        if (value == null || !value.startsWith(TRANSIENT_VALUE_PREFIX)) {
            return value;
        }
        return decrypt(value.substring(TRANSIENT_VALUE_PREFIX.length()));
    }

    private static String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, iv));
            // The value must not be null.
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The layout is IV then cipher text with tag. For "abc" that is 12 + 3 + 16 = 31
            // bytes, which gives 42 Base64 characters without padding.
            ByteBuffer buffer = ByteBuffer.allocate(iv.length + data.length).put(iv).put(data);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String value) {
        try {
            // Characters outside the URL-safe alphabet throw IllegalArgumentException, which
            // becomes null below.
            byte[] all = Base64.getUrlDecoder().decode(value);
            // Even an empty value makes 28 bytes (IV plus tag), so anything shorter was not made
            // here.
            if (all.length < IV_LENGTH + TAG_BITS / 8) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, all, 0, IV_LENGTH));
            // A changed byte fails the tag check (AEADBadTagException), so the result is null.
            return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
