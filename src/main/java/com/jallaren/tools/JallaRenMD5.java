package com.jallaren.tools;

import com.gartavia.tools.JuHeMd5;

/**
 * MD5: 签名与密码都用 32 位大写, Google 登录的 nonce 用小写 (与 JuHe 层同一个实现)。
 */
public class JallaRenMD5 {

    public static String upperCaseMd5(String str) {
        return JuHeMd5.md5JuHeLowerCase(str).toUpperCase();
    }

    public static String lowerCaseMd5(String str) {
        return JuHeMd5.md5JuHeLowerCase(str);
    }
}
