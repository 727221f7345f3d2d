// Stand-in for the Jenkins test harness (not served).
package org.jvnet.hudson.test.junit.jupiter;

import java.lang.annotation.*;
import org.junit.jupiter.api.extension.ExtendWith;
import org.jvnet.hudson.test.JenkinsRule;

@Retention(RetentionPolicy.RUNTIME)
@ExtendWith(JenkinsRule.class)
public @interface WithJenkins {
}
