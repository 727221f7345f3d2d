// Stand-in for Jenkins (not served).
package hudson.model;

import java.util.ArrayList;
import java.util.List;
import jenkins.model.Jenkins;

public class Run {
    private final String url;
    private final List<Action> actions = new ArrayList<>();

    public Run(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public <T> List<T> getActions(Class<T> type) {
        return actions.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Unlike Jenkins, which writes the run to disk, this only registers it for serving by URL.
     */
    public void save() {
        Jenkins.get().runs.put(url, this);
    }
}
