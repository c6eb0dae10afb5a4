/*
 * Keeps every help desk endpoint as a public static string built from one base domain. The static
 * block sets the default when the class loads, so the fields are filled before first use, and
 * setDomain rewrites all of them together.
 */
package net.garrimex.common;

/**
 * The help desk server's addresses. All of them hang off one domain, which setDomain points
 * elsewhere (for example at a local server).
 */
public final class ApiConfig {
    /**
     * Assigning domain directly leaves every URL on the old base; change it only through
     * setDomain.
     */
    public static String domain;
    public static String authTokenUrl;
    public static String loginUrl;
    public static String logUploadUrl;
    public static String uploadFileUrl;
    public static String faqContentUrl;
    public static String faqEvaluateUrl;
    public static String faqNotificationUrl;
    public static String taskListUrl;
    public static String taskDetailUrl;
    public static String taskReplyUrl;
    public static String taskResolveUrl;
    public static String taskEvaluateUrl;
    public static String taskFeedbackUrl;

    static {
        setDomain("https://api.garrimex.net");
    }

    private ApiConfig() {
    }

    public static void setDomain(String newDomain) {
        // Each URL is the domain plus a fixed path, so a domain d gives loginUrl d/api/auth/login;
        // a trailing slash on d doubles the slash.
        domain = newDomain;
        authTokenUrl = domain + "/api/auth/token";
        loginUrl = domain + "/api/auth/login";
        logUploadUrl = domain + "/api/log/upload";
        uploadFileUrl = domain + "/api/file/upload";
        faqContentUrl = domain + "/api/faq/content";
        faqEvaluateUrl = domain + "/api/faq/evaluate";
        faqNotificationUrl = domain + "/api/faq/notification";
        taskListUrl = domain + "/api/task/list";
        taskDetailUrl = domain + "/api/task/detail";
        taskReplyUrl = domain + "/api/task/reply";
        taskResolveUrl = domain + "/api/task/resolve";
        taskEvaluateUrl = domain + "/api/task/evaluate";
        taskFeedbackUrl = domain + "/api/task/feedback";
    }
}
