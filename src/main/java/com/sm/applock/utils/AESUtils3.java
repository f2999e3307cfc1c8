package com.sm.applock.utils;

import android.content.Context;
import android.util.Base64;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Names of the files in the safe: a file moved in is named after its original absolute path,
 * AES-encrypted (CTR, a random IV in front) and Base64 URL-safe without padding, so the name alone
 * tells where the file goes back to. Paths longer than about 175 bytes do not fit a file name.
 */
public class AESUtils3 {
    private static final String KEY = "smni";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    public static String encrypt(String text, String key) {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, FLAGS);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String key) {
        byte[] in = Base64.decode(text, FLAGS);
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(data, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** Moves the file into the app's private safe folder under its encrypted name; null if it could not. */
    public static File encryptFile(Context context, String path) {
        File safeFile = new File(new File(context.getFilesDir(), "safe"), encrypt(path, KEY));
        return FileUtils.move(new File(path), safeFile) ? safeFile : null;
    }

    /** Moves a file of the safe back to where it came from, under its real name. */
    public static void decryptFile(Context context, String path) {
        File safeFile = new File(path);
        FileUtils.move(safeFile, new File(decrypt(safeFile.getName(), KEY)));
    }
}
