// Stand-in for the app's backend: hosts from stubs/hosts.txt, follows per user in memory, files
// of stubs/ under /files/.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;

public class LiveServer {

    private static HttpServer server;

    public static void start() throws IOException {
        List<String> hosts = Files.readAllLines(Paths.get("stubs/hosts.txt"));
        Map<String, Set<String>> follows = new HashMap<>();
        server = HttpServer.create(new InetSocketAddress("localhost", 8090), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.startsWith("/files/")) {
                body = Files.readAllBytes(Paths.get("stubs", path.substring(7)));
            } else {
                Properties query = new Properties();
                query.load(new StringReader(exchange.getRequestURI().getQuery().replace('&', '\n')));
                Set<String> followed = follows.computeIfAbsent(query.getProperty("user"), user -> new HashSet<>());
                if (path.equals("/follow")) {
                    followed.remove(query.getProperty("host"));
                    if (query.getProperty("care").equals("true")) {
                        followed.add(query.getProperty("host"));
                    }
                }
                List<String> found = new ArrayList<>();
                for (String host : hosts) {
                    String id = host.substring(0, 3), name = host.substring(4);
                    boolean care = followed.contains(id);
                    if ((care || !query.containsKey("followed")) && name.contains(query.getProperty("name", ""))) {
                        found.add(String.format("{\"objectId\":\"%s\",\"name\":\"%s\",\"care\":%b}", id, name, care));
                    }
                }
                String page = found.stream().skip(Long.parseLong(query.getProperty("skip", "0")))
                        .limit(Long.parseLong(query.getProperty("limit", "99"))).collect(Collectors.joining(","));
                body = ("{\"count\":" + found.size() + ",\"results\":[" + page + "]}").getBytes();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }
}
