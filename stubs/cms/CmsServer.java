// Stand-in for the CMS server: serves a data folder on localhost, an entry per sub-folder named by
// its id, with title.txt, cover.png, activity.png and a folder of pictures per source id.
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
import java.util.List;
import java.util.Map;

public class CmsServer implements HttpHandler {
    private final File data;

    private CmsServer(File data) {
        this.data = data;
    }

    public static HttpServer start(File data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new CmsServer(data));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        List<Object> list = new ArrayList<>();
        Object body = Map.of("list", list);
        if (path.equals("/cloud_disk/list")) {
            for (String id : names(data)) {
                String title = Files.readString(new File(data, id + "/title.txt").toPath()).trim();
                list.add(Map.of("id", id, "title", title, "cover_image", files + id + "/cover.png", "activity", files + id + "/activity.png"));
            }
        } else if (path.equals("/cloud_disk/pics")) {
            String folder = exchange.getRequestURI().getQuery().replaceAll("id=(.*)&source=(.*)", "$1/$2");
            for (String name : names(new File(data, folder))) {
                list.add(files + folder + "/" + name);
            }
            body = Map.of("list", body);
        } else {
            body = null;
        }
        File file = new File(data, path.replaceFirst("^/files/", ""));
        byte[] bytes = body != null ? new Gson().toJson(body).getBytes("UTF-8")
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
