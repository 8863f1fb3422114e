/*
 * Runs the retrieval screen's request against an HttpServer on a loopback port, reached through
 * the http.proxyHost and http.proxyPort properties. send puts the name and email on the form as OK
 * would leave them, sets state 13 and presses *; the assertions then read the menu's state and the
 * scores it parsed. Each test's server is stopped afterwards.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The global scorecard, fetched through the HTTP proxy setting from a server on this machine. */
public class GlobalScorecardTest {
    private Phone phone;
    private MenuCanvas menu;
    private HttpServer server;

    /** Points the game's HTTP at the port, opens the retrieval screen and presses * for the player. */
    private void send(int port, String name, String email) throws InterruptedException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // The phone is made on the first send only, so later sends reuse one MIDlet.
        if (phone == null) {
            phone = new Phone().handTicks();
            menu = phone.midlet.menuCanvas;
        }
        phone.midlet.scoreForm.playerName = name;
        phone.midlet.scoreForm.email = email;
        menu.state = 13;
        phone.key('*');
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void starSendsNameAndEmailAndShowsTheNamesTheServerKeeps() throws Exception {
        ScoreServer scores = new ScoreServer(0);
        server = scores.server;
        int port = server.getAddress().getPort();
        send(port, "Ann & Lee", "ann@example.org");
        // The server splits the query on &, so the name arrives whole only if the game encoded it;
        // one name back gives state 28.
        assertEquals("[Ann & Lee]", scores.names.toString());
        assertEquals("a one-entry answer is shown", 28, menu.state);
        assertArrayEquals(new String[] {"Ann & Lee"}, menu.scores);
        send(port, "Bob", "bob@example.org");
        // A name already kept is not added again, so the answer lists two names in first-sent
        // order.
        send(port, "Ann & Lee", "ann@example.org");
        assertEquals(28, menu.state);
        assertArrayEquals(new String[] {"Ann & Lee", "Bob"}, menu.scores);
        phone.key(Phone.DOWN);
        assertEquals(1, menu.scrollPos);
    }

    @Test
    public void noServerListeningReturnsToTheMainMenu() throws Exception {
        // A port bound and then closed has nothing listening; the failed request returns the game
        // to the main menu.
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        send(port, "Ann", "ann@example.org");
        assertEquals(2, menu.state);
    }

    @Test
    public void anEntryCountLargerThanTheAnswerShowsNoScorecard() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The count after { claims three names where two are sent, and the game keeps the
            // retrieval screen.
            byte[] body = "Ann~~Bob~~{3".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        send(server.getAddress().getPort(), "Ann", "ann@example.org");
        assertEquals("still the retrieval screen", 13, menu.state);
    }
}
