/*
 * Builds a JUnit 3 test suite from the plugin's Maven build settings, which the test harness's
 * automatic plugin test builder turns into its standard plugin checks.
 */
package org.alrenor.plugins.mercurial;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Test;
import junit.framework.TestCase;

import org.jvnet.hudson.test.PluginAutomaticTestBuilder;

/**
 * Automatic plugin tests for the Mercurial plugin.
 */
public class InjectedTest extends TestCase {

    /**
     * JUnit 3 runners call this static suite() method and run the returned Test instead of looking
     * for test methods in this class.
     */
    public static Test suite() throws Exception {
        
System.out.println("Running tests for org.jenkins-ci.plugins:mercurial:1304.vfc2218e5d2fd");
// The map takes Object values, yet every setting here, including requirePI, is passed as a string.
Map<String, Object> parameters = new HashMap<String, Object>();
parameters.put("basedir", "/home/jenkins/agent/workspace/Plugins_mercurial-plugin_PR-277");
parameters.put("artifactId", "mercurial");
parameters.put("packaging", "hpi");
parameters.put("outputDirectory", "/home/jenkins/agent/workspace/Plugins_mercurial-plugin_PR-277/target/classes");
parameters.put("testOutputDirectory", "/home/jenkins/agent/workspace/Plugins_mercurial-plugin_PR-277/target/test-classes");
parameters.put("requirePI", "true");
return  PluginAutomaticTestBuilder.build(parameters);
        
    }



}
