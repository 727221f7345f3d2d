// Stand-in for the Jenkins test harness (not served).
package org.jvnet.hudson.test;

import com.sun.net.httpserver.*;
import hudson.Extension;
import hudson.model.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.BiPredicate;
import jenkins.model.Jenkins;
import jenkins.model.details.*;
import net.java.sezpoz.Index;
import org.apache.commons.jelly.*;
import org.apache.commons.jelly.impl.StaticTag;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.extension.*;
import org.junit.jupiter.api.extension.support.TypeBasedParameterResolver;
import org.xml.sax.Attributes;

public class JenkinsRule extends TypeBasedParameterResolver<JenkinsRule> {
    private static final String SCRIPT = "<script>document.querySelectorAll('[data-type=dialog-opener]')"
            + ".forEach(b => b.onclick = () => b.previousElementSibling.showModal())</script>";
    public final Jenkins jenkins;
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private int projects;

    public JenkinsRule() throws IOException {
        jenkins = new Jenkins("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", this::serve);
        server.start();
    }

    @Override
    public JenkinsRule resolveParameter(ParameterContext parameter, ExtensionContext extension) {
        return this;
    }

    public BiPredicate<String, String> createDummySecurityRealm() {
        return String::equals;
    }

    public FreeStyleProject createFreeStyleProject() {
        return new FreeStyleProject("test" + projects++);
    }

    /**
     * Unlike JenkinsRule, which runs the build and asserts that it passed, this only makes an
     * unsaved Run numbered 1 under the project's url.
     */
    public Run buildAndAssertSuccess(FreeStyleProject project) {
        return new Run("job/" + project.name() + "/1/");
    }

    public WebClient createWebClient() {
        return new WebClient();
    }

    public void close() {
        server.stop(0);
    }

    /**
     * Serves only saved runs and their action urls, rendering Jelly views itself; every other
     * path, including project and root pages, gets 404, unlike a real Jenkins.
     */
    private void serve(HttpExchange exchange) throws IOException {
        var auth = exchange.getRequestHeaders().getFirst("Authorization");
        var login = new String(Base64.getDecoder().decode(auth == null ? "" : auth.substring(6))).split(":");
        var newBuildPage = login.length > 1 && jenkins.securityRealm.test(login[0], login[1])
                && "true".equals(User.getById(login[0], true).flags.get("new-build-page.flag"));
        var path = exchange.getRequestURI().getPath();
        var slash = path.lastIndexOf('/') + 1;
        var run = jenkins.runs.get(path.substring(1, slash));
        String html;
        try {
            html = run == null ? null : page(run, path.substring(slash), newBuildPage);
        } catch (Exception e) {
            throw new IOException(e);
        }
        var body = ("<html>" + html + SCRIPT).getBytes();
        exchange.sendResponseHeaders(html == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String page(Run run, String urlName, boolean newBuildPage) throws Exception {
        var summaries = "";
        for (Action action : run.getActions(Action.class)) {
            if (urlName.equals(action.getUrlName())) {
                return view(action, "index", newBuildPage);
            }
            summaries += view(action, "summary", newBuildPage);
        }
        if (!urlName.isEmpty() || !newBuildPage) {
            return urlName.isEmpty() ? summaries : null;
        }
        var details = "";
        for (var item : Index.load(Extension.class, Object.class)) {
            if (item.instance() instanceof DetailFactory factory && factory.type().isInstance(run)) {
                for (Detail detail : (List<Detail>) factory.createFor(run)) {
                    var view = view(detail, "detail", true);
                    var link = detail.getLink() == null ? "" : " href='" + detail.getLink() + "'";
                    details += view.isEmpty() ? "<a class='jenkins-details__item'" + link + ">" + detail.getDisplayName() + "</a>" : view;
                }
            }
        }
        return details + "<div class='jenkins-card'><div class='jenkins-card__title'>Legacy</div>"
                + "<div class='jenkins-card__content'>" + summaries + "</div></div>";
    }

    private static String view(Object it, String name, boolean newBuildPage) throws Exception {
        var url = it.getClass().getResource("/" + it.getClass().getName().replace('.', '/').replace('$', '/') + "/" + name + ".jelly");
        var writer = new StringWriter();
        if (url != null) {
            var context = new JellyContext();
            // Tags in the layout and hudson libraries become plain elements with class
            // jenkins-name, and a var attribute binds newBuildPage instead of running the real
            // tag.
            var tags = new TagLibrary() {
                @Override
                public Tag createTag(String name, Attributes attributes) throws JellyException {
                    var tag = new StaticTag("", name, name) {
                        @Override
                        public void setAttribute(String attribute, Object value) throws JellyTagException {
                            super.setAttribute(attribute, value);
                            if (attribute.equals("var")) {
                                context.setVariable((String) value, newBuildPage);
                            }
                        }
                    };
                    tag.setAttribute("class", "jenkins-" + name);
                    return tag;
                }
            };
            context.registerTagLibrary("/lib/layout", tags);
            context.registerTagLibrary("/lib/hudson", tags);
            context.setVariable("it", it);
            context.runScript(url, XMLOutput.createXMLOutput(writer, true));
        }
        return writer.toString();
    }

    public class WebClient extends org.htmlunit.WebClient {
        public WebClient withJavaScriptEnabled(boolean enabled) {
            getOptions().setJavaScriptEnabled(enabled);
            return this;
        }

        /**
         * Sends Basic authentication with the name as password on each request, instead of
         * submitting the login form as JenkinsRule does.
         */
        public WebClient login(String user) {
            addRequestHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes()));
            return this;
        }

        public HtmlPage goTo(String url) throws IOException {
            return getPage(jenkins.getRootUrl() + url);
        }
    }
}
