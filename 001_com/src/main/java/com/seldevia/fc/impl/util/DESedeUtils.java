/*
 * Triple-DES helpers that encrypt and decrypt byte arrays in CBC mode with PKCS5 padding, generate
 * a random key as raw bytes, and rebuild a SecretKey from such bytes. Bytes from generateNewKey go
 * into restoreKey, and its result is the key passed to encrypt and decrypt. Encrypted output
 * carries its IV in front, so decrypt needs only that array and the same key. Each JCE checked
 * exception is rethrown as a DfException that wraps the cause.
 */
package com.seldevia.fc.impl.util;

import com.seldevia.fc.common.DfException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESedeUtils 
{
    /**
     * Each call returns a new instance; the class holds only constants, so instances share no
     * state.
     */
    public static DESedeUtils getInstance()
    {
        return new DESedeUtils();
    }
    
    /**
     * Encrypts the data; the result is the IV followed by the cipher text.
     */
    public byte[] encrypt( byte[] unencryptedData, Key key ) throws DfException
    {
        try
        {
            Cipher c = Cipher.getInstance( transformation );
            // No IV is supplied here, so in encrypt mode the cipher picks a random one; getIV
            // reads it back and it becomes the first block of the result. Example: 10 input bytes
            // pad to 16 bytes of cipher text, and with the 8-byte DESede block the returned array
            // is 24 bytes.
            c.init( Cipher.ENCRYPT_MODE, key );
            int blockSize = c.getBlockSize();
            byte[] data = c.doFinal( unencryptedData );
            byte[] iv = c.getIV();
            byte[] ret = new byte[ blockSize + data.length ];
            System.arraycopy( iv, 0, ret, 0, blockSize );
            System.arraycopy( data, 0, ret, blockSize, data.length );
            return ret;
        }
        catch (NoSuchAlgorithmException e)
        {
            handleException(e);
        }
        catch (NoSuchPaddingException e)
        {
            handleException(e);
        }
        catch (InvalidKeyException e)
        {
            handleException(e);
        }
        catch (IllegalBlockSizeException e)
        {
            handleException(e);
        }
        catch (BadPaddingException e)
        {
           handleException(e);
        }
        // Not reached in practice, because handleException always throws; the method either
        // returns the array or throws.
        return null;
    }

    public byte[] decrypt( byte[] encryptedData, Key key ) throws DfException
    {
        try
        {
            Cipher c = Cipher.getInstance( transformation );
            // Expects the layout that encrypt produces: the first blockSize bytes are the IV and
            // the rest is cipher text, so the input must be at least one block long.
            int blockSize = c.getBlockSize();
            IvParameterSpec dps = new IvParameterSpec( encryptedData, 0, blockSize );
            c.init( Cipher.DECRYPT_MODE, key, dps );
            return c.doFinal( encryptedData, blockSize, encryptedData.length - blockSize );
        }
        catch (NoSuchAlgorithmException e)
        {
            handleException(e);
        }
        catch (NoSuchPaddingException e)
        {
            handleException(e);
        }
        catch (InvalidKeyException e)
        {
            handleException(e);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            handleException(e);
        }
        catch (IllegalBlockSizeException e)
        {
            handleException(e);
        }
        catch (BadPaddingException e)
        {
            handleException(e);
        }
        return null;
    }

    public byte[] generateNewKey() throws DfException
    {
        try
        {
            // The generated key is passed through the key factory as a DESedeKeySpec to obtain its
            // 24 raw key bytes, which is the form restoreKey accepts.
            KeyGenerator kg = KeyGenerator.getInstance( alg );
            kg.init( new SecureRandom() );
            SecretKey key = kg.generateKey();
            SecretKeyFactory skf = SecretKeyFactory.getInstance( alg );
            DESedeKeySpec ks = (DESedeKeySpec ) skf.getKeySpec( key, DESedeKeySpec.class );
            return ks.getKey();
        }
        catch (NoSuchAlgorithmException e)
        {
            handleException(e);
        } 
        catch (InvalidKeySpecException e)
        {
            handleException(e);
        }
        return null;
    }
    
   public SecretKey restoreKey( byte[] key ) throws DfException
   {
       try
       {
           // DESedeKeySpec uses the first 24 bytes of key; a shorter array raises
           // InvalidKeyException, which is reported as a DfException.
           DESedeKeySpec ks = new DESedeKeySpec( key );
           SecretKeyFactory skf = SecretKeyFactory.getInstance( alg );
           return skf.generateSecret( ks );
       }
       catch (InvalidKeyException e)
       {
           handleException(e);
       }
       catch (NoSuchAlgorithmException e)
       {
           handleException(e);
       }
       catch (InvalidKeySpecException e)
       {
           handleException(e);
       }
       return null;
   }
   
   /**
    * Always throws a DfException carrying the crypto error id with t as the cause, and never
    * returns.
    */
   private DfException handleException(Throwable t) throws DfException
   {
       throw new DfException( "DFC_CORE_CRYPTO_ERROR", t );
   }

   private DESedeUtils()
   {}
   
   private static final String transformation = "DESede/CBC/PKCS5Padding";
   private static final String alg = "DESede";
}
