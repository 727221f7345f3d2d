// Stand-in for Jenkins (not served).
package jenkins.model.experimentalflags;

import java.util.Map;

public record UserExperimentalFlagsProperty(Map<String, String> flags) {
}
