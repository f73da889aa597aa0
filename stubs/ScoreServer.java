// Stand-in for World Soccer 2006's score server (a game's server, not rebuilt): it keeps the
// scores that ScoreUploader posts and answers with a game's top ten.
//   POST /submit  subid=<player>&gameID=<game>&score=<n>   -> "OK"
//   POST /top     game_id=<game>                         -> "name\nscore\n" for each of the best ten
// Run: java stubs/ScoreServer.java [port]   (default 8086, the port WorldSoccer.jad names)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final List<String[]> scores = new ArrayList<>(); // {subid, gameID, score}

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/submit", ScoreServer::submit);
        server.createContext("/top", ScoreServer::top);
        server.start();
        System.out.println("score server on 127.0.0.1:" + port);
    }

    private static void submit(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        try {
            Integer.parseInt(form.get("score"));
        } catch (NumberFormatException e) {
            answer(exchange, "Error.");
            return;
        }
        synchronized (scores) {
            scores.add(new String[] {form.get("subid"), form.get("gameID"), form.get("score")});
        }
        answer(exchange, "OK");
    }

    private static void top(HttpExchange exchange) throws IOException {
        String game = readForm(exchange).get("game_id");
        List<String[]> best = new ArrayList<>();
        synchronized (scores) {
            for (String[] s : scores) {
                if (s[1] != null && s[1].equals(game)) {
                    best.add(s);
                }
            }
        }
        best.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < best.size() && i < 10; i++) {
            body.append(best.get(i)[0]).append('\n').append(best.get(i)[2]).append('\n');
        }
        answer(exchange, body.toString());
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
