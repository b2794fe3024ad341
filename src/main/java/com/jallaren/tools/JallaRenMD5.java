package com.jallaren.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5: 签名与密码都用 32 位大写, Google 登录的 nonce 用小写。
 */
public class JallaRenMD5 {

    public static String upperCaseMd5(String str) {
        return lowerCaseMd5(str).toUpperCase();
    }

    public static String lowerCaseMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
