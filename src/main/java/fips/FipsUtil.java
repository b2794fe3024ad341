package fips;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * FIPS 模式：只允许 FIPS 认可的算法。系统内核开启 FIPS 时默认开启。
 */
public final class FipsUtil {
    public static boolean fipsOnly = readKernelFips();

    private static boolean readKernelFips() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/sys/crypto/fips_enabled"))) {
            return "1".equals(reader.readLine());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 算法与 FIPS 模式的兼容性
     */
    public enum Compatibility {
        /** 非 FIPS 算法：只在 FIPS 模式关闭时可用 */
        ALGORITHM_NOT_FIPS;

        public boolean isCompatible() {
            return !fipsOnly;
        }
    }
}
