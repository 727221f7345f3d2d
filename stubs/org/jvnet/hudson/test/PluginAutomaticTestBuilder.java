// Stand-in for the Jenkins test harness (not served).
package org.jvnet.hudson.test;

import hudson.Extension;
import java.util.Map;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import net.java.sezpoz.Index;

public class PluginAutomaticTestBuilder extends TestCase {
    /**
     * Ignores parameters, unlike the harness, which reads them to configure its tests.
     */
    public static TestSuite build(Map<String, ?> parameters) {
        return new TestSuite(PluginAutomaticTestBuilder.class);
    }

    public void testExtensionsLoad() throws Exception {
        for (var item : Index.load(Extension.class, Object.class)) {
            item.instance();
        }
    }
}
