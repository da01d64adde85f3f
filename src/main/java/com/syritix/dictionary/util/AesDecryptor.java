/*
 * Turns Base64 text back into plaintext with AES. The constructor builds a key from the string's
 * bytes, and each decrypt call decodes the text, deciphers it with PKCS5 padding removed, and
 * reads the result as UTF-8.
 */
package com.syritix.dictionary.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    private SecretKey key = null;
    /**
     * Created on the first decrypt call and then reused; each call re-initialises it, so no state
     * carries over between calls.
     */
    private Cipher cipher = null;

    public AesDecryptor(String encKey) {

        try {
            key = this.createKey(encKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    private SecretKey createKey(String encKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The key is the string's bytes in the platform default charset, so AES needs 16, 24 or 32
        // bytes; other lengths make cipher.init throw InvalidKeyException.
        return new SecretKeySpec(encKey.getBytes(), "AES");
    }

    /*
   Decrypts Base64-encoded AES ciphertext with the stored key.
    */
    public String decrypt(String cipherText ) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (cipher == null ) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        }
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decodedText = Base64.decode(cipherText, Base64.NO_WRAP);

        return new String(cipher.doFinal(decodedText), "UTF-8");
    }
}
