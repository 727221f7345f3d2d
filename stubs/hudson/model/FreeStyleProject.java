// Stand-in for Jenkins (not served).
package hudson.model;

public record FreeStyleProject(String name) {
}
