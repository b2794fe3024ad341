/*
 * Groups support-screen settings as static fields in three nested classes: FAQ feedback texts and
 * toggles, support texts with an icon toggle, and two colours.
 */
package net.garrimex.common;

/**
 * 客服界面的配置
 */
public class SdkConfig {
    public static class FaqConfig {
        public static String positiveFeedback;
        public static String negativeFeedback;
        public static boolean enableFaqEvaluation;
        public static boolean enableFaqSuggestion;
    }

    public static class SupportSettings {
        public static String contactUs;
        public static String searchPlaceholder;
        public static boolean enableFaqIcon;
    }

    public static class ColorPalette {
        /**
         * Hex RGB strings; these two are the only fields here with defaults.
         */
        public static String neutralColor = "#8A8A8A";
        public static String highlightColor = "#2F80ED";
    }
}
