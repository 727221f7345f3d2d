// Stand-in for Jenkins (not served).
package jenkins.model.details;

import java.util.List;

public abstract class DetailFactory<T> {
    public abstract Class<T> type();

    public abstract List<? extends Detail> createFor(T target);
}
