/*
 * Holds one checkout's node, rev, subdir and branch; the null icon keeps it out of the sidebar,
 * while mercurial stays its URL.
 */
package hudson.plugins.mercurial;

import hudson.model.Action;

/**
 * A Mercurial checkout recorded on a build.
 */
public record MercurialTagAction(String node, String rev, String subdir, String branch) implements Action {

    @Override
    public String getIconFileName() {
        return null;
    }

    @Override
    public String getUrlName() {
        return "mercurial";
    }
}
