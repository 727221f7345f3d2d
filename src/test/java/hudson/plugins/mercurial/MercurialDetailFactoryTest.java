/*
 * Tests how Mercurial checkout data stored on a build as MercurialTagAction appears on the build
 * page, for one user with the new-build-page experimental flag on and one with it off. Each test
 * runs a freestyle build, attaches actions, saves it, then loads the build page as one of these
 * users and checks the detail items and "Legacy" cards through CSS selectors. With several
 * checkouts, the page shows one count button, and its dialog is opened in a client with JavaScript
 * enabled. setUp creates the users and the security realm that login needs.
 */
package hudson.plugins.mercurial;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.notNullValue;

import hudson.model.User;

import java.util.List;
import java.util.Map;

import jenkins.model.experimentalflags.UserExperimentalFlagsProperty;

import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.jvnet.hudson.test.JenkinsRule;
import org.jvnet.hudson.test.junit.jupiter.WithJenkins;

/**
 * @see MercurialTagAction
 */
@WithJenkins
class MercurialDetailFactoryTest {

    /**
     * Full 40-character node; the new page is expected to show only its first 12 characters,
     * "5703b34f17d5".
     */
    private static final String NODE = "5703b34f17d5fec7bbff2f360c0b6c3d0b952f65";
    private static final String OTHER_NODE = "0123456789abcdef0123456789abcdef01234567";

    /**
     * Taken from the injected rule in setUp; the helpers use it to make web clients.
     */
    private JenkinsRule j;

    @BeforeEach
    void setUp(JenkinsRule rule) throws Exception {
        j = rule;
        // A dummy realm lets the helpers call login(user) for the two users created below.
        j.jenkins.setSecurityRealm(j.createDummySecurityRealm());

        // The user "new" gets the flag set to "true" and "classic" gets "false", so each test
        // picks the page layout by which user it logs in as.
        User.getById("new", true).addProperty(new UserExperimentalFlagsProperty(Map.of("new-build-page.flag", "true")));
        User.getById("classic", true).addProperty(new UserExperimentalFlagsProperty(Map.of("new-build-page.flag", "false")));
    }

    @Test
    void revisionAndBranchAreDetails() throws Exception {
        var b = j.buildAndAssertSuccess(j.createFreeStyleProject());
        b.addAction(new MercurialTagAction(NODE, "42", null, "stable"));
        b.save();

        var page = page("new", b.getUrl());
        // On the new page, the data must appear only as details, never as a non-empty Legacy card.
        assertThat(legacyCards(page), empty());
        // Here the revision is expected in its 12-character short form.
        assertThat(detailTexts(page), hasItem(NODE.substring(0, 12)));
        assertThat(detailTexts(page), hasItem("stable"));
        // A detail links to the build's Mercurial page.
        assertThat(page.querySelector("a.jenkins-details__item[href$='/" + b.getUrl() + "mercurial']"), notNullValue());
    }

    @Test
    void severalCheckoutsAreListedInADialog() throws Exception {
        var b = j.buildAndAssertSuccess(j.createFreeStyleProject());
        b.addAction(new MercurialTagAction(NODE, "42", "app", "default"));
        b.addAction(new MercurialTagAction(OTHER_NODE, "7", "lib", "stable"));
        b.save();

        var page = page("new", b.getUrl());
        assertThat(legacyCards(page), empty());
        // Two checkouts give a single count item, so the short node must not appear directly among
        // the details.
        assertThat(detailTexts(page), hasItem("2 Mercurial checkouts"));
        assertThat(detailTexts(page), not(hasItem(NODE.substring(0, 12))));

        // The dialog needs JavaScript, so it is read through a separate client instead of the
        // script-free page.
        String dialog = openDialog("new", b.getUrl(), "2 Mercurial checkouts");
        assertThat(dialog, containsString(NODE.substring(0, 12)));
        assertThat(dialog, containsString(OTHER_NODE.substring(0, 12)));
        assertThat(dialog, containsString("lib"));
    }

    @Test
    void sameCheckoutTwiceIsShownOnce() throws Exception {
        var b = j.buildAndAssertSuccess(j.createFreeStyleProject());
        // Two identical actions; the filter keeps the exact short-node items, and contains(...)
        // requires exactly one.
        b.addAction(new MercurialTagAction(NODE, "42", null, null));
        b.addAction(new MercurialTagAction(NODE, "42", null, null));
        b.save();

        var page = page("new", b.getUrl());
        assertThat(detailTexts(page).stream().filter(t -> t.equals(NODE.substring(0, 12))).toList(),
                   contains(NODE.substring(0, 12)));
    }

    @Test
    void classicBuildPageKeepsTheSummary() throws Exception {
        var b = j.buildAndAssertSuccess(j.createFreeStyleProject());
        b.addAction(new MercurialTagAction(NODE, "42", null, "stable"));
        b.save();

        var page = page("classic", b.getUrl());
        // The classic page prints the full 40-character node after "Revision: ".
        assertThat(page.getVisibleText(), containsString("Revision: " + NODE));
    }

    /**
     * Clicks the first button whose text contains the label and waits up to 10 seconds for
     * scripts. It then returns the normalized text of the first .jenkins-dialog. The label is
     * placed inside single quotes in the XPath, so it must not contain one.
     */
    private String openDialog(String user, String url, String button) throws Exception {
        try (var wc = j.createWebClient().login(user)) {
            var page = wc.goTo(url);
            ((HtmlElement) page.getFirstByXPath("//button[contains(., '" + button + "')]")).click();
            wc.waitForBackgroundJavaScript(10_000);
            return ((HtmlElement) page.querySelector(".jenkins-dialog")).asNormalizedText();
        }
    }

    private HtmlPage page(String user, String url) throws Exception {
        // With scripts disabled, the checks see the server-rendered markup.
        try (var wc = j.createWebClient().withJavaScriptEnabled(false).login(user)) {
            return wc.goTo(url);
        }
    }

    /** Stripped texts of the detail items. */
    private static List<String> detailTexts(HtmlPage page) {
        // One entry per detail item, in document order, trimmed so that exact equality checks
        // match.
        return page.querySelectorAll(".jenkins-details__item").stream()
                .map(n -> n.getTextContent().strip())
                .toList();
    }

    /** Non-empty contents of the cards titled "Legacy". */
    private static List<String> legacyCards(HtmlPage page) {
        // Keeps only cards whose title is exactly "Legacy".
        return page.querySelectorAll(".jenkins-card").stream()
                .filter(card -> card.querySelector(".jenkins-card__title").getTextContent().strip().equals("Legacy"))
                .map(card -> card.querySelector(".jenkins-card__content").getTextContent().strip())
                // Empty cards do not count.
                .filter(text -> !text.isEmpty())
                .toList();
    }
}
