/*
 * Stand-in for the game's global score server, which is not to be had: it keeps the submitted
 * scores in memory for as long as it runs. Start it with `java stubs/ScoreServer.java 8765`.
 * POST /scores with the body "score name" adds one; GET /scores answers text lines "score name",
 * best first, at most ten.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {
    private static final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/scores", ScoreServer::handle);
        server.start();
        System.out.println("score server on http://localhost:" + args[0] + "/scores");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        StringBuilder answer = new StringBuilder();
        synchronized (scores) {
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                String[] entry = body.split(" ", 2);
                try {
                    Integer.parseInt(entry[0]);
                    scores.add(new String[] {entry[0], entry.length > 1 ? entry[1] : ""});
                    scores.sort((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
                } catch (NumberFormatException e) {
                    status = 400;
                }
            } else {
                for (int i = 0; i < Math.min(10, scores.size()); i++) {
                    answer.append(scores.get(i)[0]).append(' ').append(scores.get(i)[1]).append('\n');
                }
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
