/*
 * Stand-in for the CMS server: serves a data folder on localhost, an entry per sub-folder, named by
 * its id, with title.txt, cover.png, activity.png and a folder of pictures per source id.
 */
package cms;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmsServer implements HttpHandler {
    private final File data;
    private final String files;

    private CmsServer(File data, String files) {
        this.data = data;
        this.files = files;
    }

    public static HttpServer start(File data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new CmsServer(data, "http://localhost:" + server.getAddress().getPort() + "/files/"));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> body = new HashMap<>();
        List<Object> list = new ArrayList<>();
        if (path.equals("/cloud_disk/list")) {
            for (String id : names(data)) {
                Map<String, String> entry = new HashMap<>();
                entry.put("id", id);
                entry.put("title", new String(Files.readAllBytes(new File(data, id + "/title.txt").toPath()), "UTF-8").trim());
                entry.put("cover_image", files + id + "/cover.png");
                entry.put("activity", files + id + "/activity.png");
                list.add(entry);
            }
            body.put("list", list);
        } else if (path.equals("/cloud_disk/pics")) {
            String folder = exchange.getRequestURI().getQuery().replaceAll("id=(.*)&source=(.*)", "$1/$2");
            for (String name : names(new File(data, folder))) {
                list.add(files + folder + "/" + name);
            }
            body.put("list", Collections.singletonMap("list", list));
        }
        File file = new File(data, path.replaceFirst("^/files/", ""));
        byte[] bytes = !body.isEmpty() ? new Gson().toJson(body).getBytes("UTF-8")
                : path.startsWith("/files/") && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    // The names in folder, in order; none if it is missing.
    private static String[] names(File folder) {
        String[] names = folder.list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }
}
