package app.provider;

/**
 * ResultProvider 提供的结果
 */
public interface ProvidedResult {
}
