package com.tencent.bugly.proguard;

import java.io.IOException;

/**
 * Byte-array encrypt and decrypt pair; either direction reports failure by throwing IOException.
 */
public interface CryptoCodec {
    /**
     * 加密
     *
     * @param data 待加密的数据
     * @return byte[]
     * @throws IOException 异常
     */
    byte[] encrypt(final byte[] data) throws IOException;

    /**
     * 解密
     *
     * @param data 待解密的数据
     * @return byte[]
     * @throws IOException 异常
     */
    byte[] decrypt(final byte[] data) throws IOException;
}
