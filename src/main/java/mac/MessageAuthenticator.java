package mac;

/**
 * 消息认证码 (MAC)
 */
public interface MessageAuthenticator {
}
