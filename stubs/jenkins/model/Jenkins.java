// Stand-in for Jenkins (not served).
package jenkins.model;

import hudson.model.Run;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;

public class Jenkins {
    private static Jenkins instance;
    public final Map<String, Run> runs = new HashMap<>();
    public BiPredicate<String, String> securityRealm;
    private final String rootUrl;

    public Jenkins(String rootUrl) {
        this.rootUrl = rootUrl;
        instance = this;
    }

    /**
     * Returns null before construction, unlike Jenkins, which throws IllegalStateException.
     */
    public static Jenkins get() {
        return instance;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setSecurityRealm(BiPredicate<String, String> securityRealm) {
        this.securityRealm = securityRealm;
    }
}
