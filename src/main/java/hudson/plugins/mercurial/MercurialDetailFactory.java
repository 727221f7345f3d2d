/*
 * Turns the MercurialTagAction entries of a build into details for its page. After duplicates are
 * dropped, no entries give no detail, and two or more give one CheckoutsDetail holding them all.
 * Exactly one gives a revision link to that checkout's page, plus an unlinked branch detail from
 * detail when the checkout has a branch.
 */
package hudson.plugins.mercurial;

import hudson.Extension;
import hudson.model.Run;
import java.util.List;
import jenkins.model.Jenkins;
import jenkins.model.details.Detail;
import jenkins.model.details.DetailFactory;

/**
 * Shows the distinct Mercurial checkouts of a build as details of its build page.
 */
@Extension
public class MercurialDetailFactory extends DetailFactory<Run> {

    @Override
    public Class<Run> type() {
        return Run.class;
    }

    @Override
    public List<? extends Detail> createFor(Run run) {
        // distinct uses record equality, so actions that are equal in all four fields count once.
        var checkouts = run.getActions(MercurialTagAction.class).stream().distinct().toList();
        if (checkouts.size() != 1) {
            return checkouts.isEmpty() ? List.of() : List.of(new CheckoutsDetail(run, checkouts));
        }
        var checkout = checkouts.get(0);
        // Shows the first 12 characters of node, so a shorter or null node throws; the link ends
        // in mercurial, the action's url name, below the run's url.
        var revision = detail(run, checkout.node().substring(0, 12), Jenkins.get().getRootUrl() + run.getUrl() + "mercurial");
        return checkout.branch() == null ? List.of(revision) : List.of(revision, detail(run, checkout.branch(), null));
    }

    private static Detail detail(Run run, String displayName, String link) {
        return new Detail(run) {
            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public String getLink() {
                return link;
            }
        };
    }

    /**
     * A button opening a dialog of several checkouts.
     */
    public static class CheckoutsDetail extends Detail {
        private final List<MercurialTagAction> checkouts;

        CheckoutsDetail(Run run, List<MercurialTagAction> checkouts) {
            super(run);
            this.checkouts = checkouts;
        }

        public List<MercurialTagAction> getCheckouts() {
            return checkouts;
        }

        @Override
        public String getDisplayName() {
            return checkouts.size() + " Mercurial checkouts";
        }
    }
}
