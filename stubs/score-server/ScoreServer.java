import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server, which cannot be had here: a plain HTTP server on a
 * loopback port. It answers GET /backend/globalhighscore1.asp, whatever the host the game names,
 * so the game reaches it as its HTTP proxy. It keeps every name it is sent, URL-decoded, each once
 * and in the order first sent, and answers with all of them as the game reads them: each name
 * ended by "~~", then "{" and the number of names.
 *
 * Run: java stubs/score-server/ScoreServer.java [port]   (port 8080 when none is given)
 */
public final class ScoreServer {
    final List<String> names = new ArrayList<>();
    final HttpServer server;

    ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/backend/globalhighscore1.asp", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String name = parameter(query, "name");
        System.out.println("name=" + name + " email=" + parameter(query, "email"));
        StringBuilder body = new StringBuilder();
        synchronized (names) {
            if (name != null && !names.contains(name)) names.add(name);
            for (String kept : names) body.append(kept).append("~~");
            body.append('{').append(names.size());
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The URL-decoded value of one query parameter, or null when the query lacks it. */
    private static String parameter(String query, String key) throws UnsupportedEncodingException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new ScoreServer(port);
        System.out.println("Score server on 127.0.0.1:" + port);
    }
}
