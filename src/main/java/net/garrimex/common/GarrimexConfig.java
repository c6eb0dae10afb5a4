/*
 * Groups the help desk's look and defaults into three holder classes of mutable statics. Nothing
 * here checks the values, so a malformed colour string passes through unchanged.
 */
package net.garrimex.common;

/**
 * The help desk's theme, feature flags and default limits. Colours are "#RRGGBB" strings.
 */
public final class GarrimexConfig {

    private GarrimexConfig() {
    }

    /**
     * Colour strings plus a font scale and three alpha values, all plain writable fields with no
     * synchronisation.
     */
    public static final class ThemeColors {
        public static String textColor = "#333333";
        public static String accentColor = "#1E88E5";
        public static String backgroundColor = "#FFFFFF";
        public static String foregroundColor = "#000000";
        public static String highlightColor = "#1E88E5";
        public static String highlightedTextColor = "#1565C0";
        public static String iconColor = "#757575";
        public static String secondaryText = "#8A8A8A";
        public static String quotingBackground = "#EEEEEE";
        public static String agentLinkColor = "#1565C0";
        public static String userLinkColor = "#FFF59D";
        public static float fontScale = 1f;
        public static double alpha = 1.0;
        public static double backgroundAlpha = 1.0;
        public static double quotingBackgroundAlpha = 1.0;

        private ThemeColors() {
        }
    }

    /**
     * Two display switches: narrow message width starts off and sender names start shown.
     */
    public static final class FeatureFlags {
        public static boolean narrowMessageWidth = false;
        public static boolean showSenderName = true;

        private FeatureFlags() {
        }
    }

    /**
     * Defaults for evaluation, option count and rating title, each writable before the screens
     * read them.
     */
    public static final class DefaultLimits {
        public static boolean evaluateEnabled = true;
        public static int maxOptionCount = 3;
        public static String rateTitle = "";

        private DefaultLimits() {
        }
    }
}
