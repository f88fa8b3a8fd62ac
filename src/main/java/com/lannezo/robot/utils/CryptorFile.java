package com.lannezo.robot.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.sdk.phone.core.utils.FileTricks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's resource file crypto. An encrypted file is a container:
 * <pre>
 * 0  4  magic "LZCF"
 * 4  1  version, 1
 * 5  8  key check: the first 8 bytes of SHA-256("LZCF" + key)
 * 13 16 IV
 * 29 .. AES/CBC/PKCS5Padding cipher text, AES key = MD5(key)
 * </pre>
 * Keys are the strings the callers pass (the package key); files outside the container are plain.
 */
public class CryptorFile {
    private static final String TAG = "CryptorFile";
    private static final byte[] MAGIC = "LZCF".getBytes(StandardCharsets.US_ASCII);
    private static final int VERSION = 1;
    private static final int CHECK_LEN = 8;
    private static final int IV_LEN = 16;
    private static final int HEADER_LEN = MAGIC.length + 1 + CHECK_LEN + IV_LEN;

    /**
     * Nothing to load: the crypto is plain Java.
     */
    public static void loadLib() {
    }

    /**
     * 1: a container under this key; 0: not a container (or no file), read it as it is;
     * -1: a container under another key or of another version.
     */
    public static int verify(Context context, String path, String key) {
        byte[] header = readHeader(path);
        if (header == null || !Arrays.equals(Arrays.copyOf(header, MAGIC.length), MAGIC)) {
            return 0;
        }
        if (header[MAGIC.length] != VERSION || TextUtils.isEmpty(key)) {
            return -1;
        }
        byte[] check = Arrays.copyOfRange(header, MAGIC.length + 1, MAGIC.length + 1 + CHECK_LEN);
        return Arrays.equals(check, keyCheck(key)) ? 1 : -1;
    }

    /**
     * Writes the plain text of the container src into dst. Nothing is written unless verify
     * passes.
     */
    public static void decrypt(Context context, String src, String dst, String key) {
        if (verify(context, src, key) <= 0) {
            Log.e(TAG, "decrypt: not a container under this key:" + src);
            return;
        }
        File out = new File(dst);
        try (DataInputStream in = new DataInputStream(new FileInputStream(src))) {
            byte[] header = new byte[HEADER_LEN];
            in.readFully(header);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(header, HEADER_LEN - IV_LEN, HEADER_LEN));
            FileTricks.checkAndMakeDir(dst);
            try (InputStream cin = new CipherInputStream(in, cipher); OutputStream os = new FileOutputStream(out)) {
                copy(cin, os);
            }
        } catch (IOException | GeneralSecurityException e) {
            Log.e(TAG, "decrypt failed:" + src + " " + e);
            out.delete();
        }
    }

    /**
     * Writes src into dst as a container under key.
     */
    public static void nativeEncrypt(Context context, String src, String dst, String key) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "encrypt: no key");
            return;
        }
        File out = new File(dst);
        try (InputStream in = new FileInputStream(src)) {
            byte[] iv = new byte[IV_LEN];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            FileTricks.checkAndMakeDir(dst);
            try (OutputStream os = new FileOutputStream(out)) {
                os.write(MAGIC);
                os.write(VERSION);
                os.write(keyCheck(key));
                os.write(iv);
                try (OutputStream cos = new CipherOutputStream(os, cipher)) {
                    copy(in, cos);
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            Log.e(TAG, "encrypt failed:" + src + " " + e);
            out.delete();
        }
    }

    /**
     * A feature file is usable when it exists and is not empty.
     */
    public static boolean nativeVerifyFeaFile(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static String getTempFile(Context context) {
        return new File(context.getCacheDir(), "cryptor_temp").getAbsolutePath();
    }

    public static String getTempMp3File(Context context) {
        return new File(context.getCacheDir(), "cryptor_temp.mp3").getAbsolutePath();
    }

    private static byte[] readHeader(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        if (!file.isFile() || file.length() < HEADER_LEN) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] header = new byte[HEADER_LEN];
            in.readFully(header);
            return header;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] keyCheck(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("LZCF" + key).getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, CHECK_LEN);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
