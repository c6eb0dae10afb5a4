/*
 * The rewrite is a single regular-expression replacement over the whole HTML string.
 */
package net.garrimex.utils;

import net.garrimex.common.ApiConfig;

/**
 * Makes the root-relative addresses of the help desk's HTML absolute on the current domain, so
 * that the HTML loads without a base URL.
 */
public final class DomainSupportHelper {

    private DomainSupportHelper() {
    }

    public static String getAdjustedUrl(String html) {
        // Matches src= or href= with either quote and one leading slash; the lookahead leaves
        // //host addresses alone. Example: href="/a.png" becomes href="<domain>/a.png". Dollar
        // signs in the domain are escaped so that replaceAll takes them literally rather than as
        // group references.
        return html.replaceAll("(src|href)=([\"'])/(?!/)", "$1=$2" + ApiConfig.domain.replace("$", "\\$") + "/");
    }
}
