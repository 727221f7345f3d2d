// Stand-in for Jenkins (not served).
package hudson.model;

import java.util.HashMap;
import java.util.Map;
import jenkins.model.experimentalflags.UserExperimentalFlagsProperty;

public class User {
    private static final Map<String, User> USERS = new HashMap<>();
    public Map<String, String> flags = Map.of();

    /**
     * Ignores create and always makes the user; Jenkins returns null when it is false.
     */
    public static User getById(String id, boolean create) {
        return USERS.computeIfAbsent(id, k -> new User());
    }

    public void addProperty(UserExperimentalFlagsProperty property) {
        flags = property.flags();
    }
}
