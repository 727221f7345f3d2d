// Stand-in for Jenkins (not served).
package hudson.model;

public interface Action {
    String getIconFileName();

    String getUrlName();
}
