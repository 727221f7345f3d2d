// Stand-in for Jenkins (not served).
package jenkins.model.details;

import hudson.model.Run;

public abstract class Detail {
    /**
     * Ignores the run; Jenkins stores it.
     */
    public Detail(Run object) {
    }

    public String getDisplayName() {
        return null;
    }

    public String getLink() {
        return null;
    }
}
