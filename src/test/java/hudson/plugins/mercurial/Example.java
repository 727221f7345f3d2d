/*
 * Starts the test harness and sets the new build page flag for user new but not for user classic.
 * It then builds a project, adds one MercurialTagAction per argument and saves the build. Finally
 * it prints the build URL and waits for a key before closing.
 */
package hudson.plugins.mercurial;

import hudson.model.User;
import java.util.Arrays;
import java.util.Map;
import jenkins.model.experimentalflags.UserExperimentalFlagsProperty;
import org.jvnet.hudson.test.JenkinsRule;

/**
 * Serves a build with a MercurialTagAction per argument node:rev:subdir:branch until Enter.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        var j = new JenkinsRule();
        j.jenkins.setSecurityRealm(j.createDummySecurityRealm());
        for (var user : new String[] {"new", "classic"}) {
            User.getById(user, true).addProperty(new UserExperimentalFlagsProperty(Map.of("new-build-page.flag", "" + user.equals("new"))));
        }
        var b = j.buildAndAssertSuccess(j.createFreeStyleProject());
        for (var arg : args) {
            // Limit 4 keeps further colons inside branch and keeps trailing empty fields, so
            // a:b:c: gives a null branch; an argument with fewer than three colons makes p[3]
            // throw.
            var p = Arrays.stream(arg.split(":", 4)).map(s -> s.isEmpty() ? null : s).toArray(String[]::new);
            b.addAction(new MercurialTagAction(p[0], p[1], p[2], p[3]));
        }
        b.save();
        System.out.println(j.jenkins.getRootUrl() + b.getUrl());
        System.in.read();
        j.close();
    }
}
