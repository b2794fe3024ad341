package C2;

/**
 * 类型标记
 */
public class a_2 {
}
