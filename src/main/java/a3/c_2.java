package a3;

/**
 * 应用版本模式（b_2.j），随每条上报带出
 */
public enum c_2 {
    e
}
