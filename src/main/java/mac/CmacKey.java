package mac;

/**
 * AES-CMAC 密钥
 */
public final class CmacKey {
}
