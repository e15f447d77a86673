/*
 * Stand-in for the Firebase SDK's app options (the Firebase SDK is not served here).
 * It keeps the values that the app passes; the others are always null there.
 */
package unnamed;

public final class AppOptions {
    public final String appId;
    public final String apiKey;
    public final String messagingSenderId;
    public final String projectId;

    /**
     * Four arguments are dropped; Firebase's options keep every value given.
     */
    public AppOptions(String appId, String apiKey, String unused3, String unused4, String messagingSenderId,
                      String unused6, String unused7, String projectId) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.messagingSenderId = messagingSenderId;
        this.projectId = projectId;
    }
}
