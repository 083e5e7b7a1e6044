/*
 * A small working replacement of the Dropbox HTTP API, for the microblog (DropboxClient) to run and be
 * tested against: plain HTTP on a loopback port, files stored under a folder it is given. It serves
 * the calls DropboxClient makes (/2/files/upload, download, delete_v2, get_thumbnail,
 * /2/sharing/create_shared_link_with_settings, list_shared_links), a plain GET of a shared link's file,
 * and a plain sign-in stand-in at /oauth2/authorize that redirects to the app with a new token, which
 * the API calls then require (401 otherwise). Written from DropboxClient's calls, not from Dropbox's code.
 * The app reaches it through the app config's feature "dropboxServer". Start on its own (see README):
 *     java -cp <gson jar> stubs/dropbox/dropboxserver/DropboxServer.java <port> <folder>
 */
package dropboxserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class DropboxServer {
    private final ServerSocket socket;
    private final Thread thread;
    private final File root;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Shared links: the file's path to the link's id, and the id back to the path. */
    private final Map<String, String> linkIds = new ConcurrentHashMap<>();
    private final Map<String, String> linkPaths = new ConcurrentHashMap<>();

    /** Starts serving on 127.0.0.1 (port 0: any free one), storing files under root. */
    public DropboxServer(int port, File root) throws IOException {
        this.root = root;
        root.mkdirs();
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "dropbox-stub");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        DropboxServer server = new DropboxServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Dropbox API replacement at " + server.url() + ", files in " + args[1]);
        Thread.currentThread().join(); // serve until stopped
    }

    /** Where it serves, e.g. "http://127.0.0.1:8765": the value of the app config's "dropboxServer". */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** The stored file of an API path such as "/microblog/json.json". */
    public File file(String path) {
        return new File(root, path);
    }

    /** Closes the port and waits for the serving thread, which may still take one connection as the port closes. */
    public void stop() throws IOException, InterruptedException {
        socket.close();
        thread.join();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException e) {
                // the socket closed, or the client went away: serve the next one
            }
        }
    }

    // ---- HTTP/1.1, one request per connection

    private static final class Response {
        int status;
        String type = "application/json";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String json) {
            this.status = status;
            body = json.getBytes(StandardCharsets.UTF_8);
        }

        Response(byte[] body, String type) {
            this.status = 200;
            this.body = body;
            this.type = type;
        }
    }

    private void handle(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        String[] request = readLine(in).split(" ");
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        byte[] body = readBody(in, headers);
        Response response;
        try {
            response = route(request[0], request[1], headers, body);
        } catch (RuntimeException e) {
            response = new Response(400, error("bad_request/" + e));
        }
        OutputStream out = client.getOutputStream();
        StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " " + reason(response.status) + "\r\n");
        response.headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
        head.append("Content-Type: ").append(response.type).append("\r\n")
                .append("Content-Length: ").append(response.body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(in.readNBytes(size));
            }
            readLine(in);
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 302: return "Found";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 409: return "Conflict";
            default: return "Bad Request";
        }
    }

    // ---- the API

    private Response route(String method, String target, Map<String, String> headers, byte[] body) throws IOException {
        String path = target.split("\\?")[0];
        if (path.equals("/oauth2/authorize")) {
            return authorize(target);
        }
        if (path.startsWith("/s/") && method.equals("GET")) {
            String file = linkPaths.get(path.split("/")[2]);
            return file == null || !file(file).isFile() ? new Response(404, error("shared_link_not_found"))
                    : new Response(Files.readAllBytes(file(file).toPath()), "application/octet-stream");
        }
        String authorization = headers.getOrDefault("authorization", "");
        if (!authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) {
            return new Response(401, error("invalid_access_token/"));
        }
        JsonObject arg = JsonParser.parseString(headers.containsKey("dropbox-api-arg") ? headers.get("dropbox-api-arg")
                : new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        // Every API call here reads a path argument, and a request without one fails with 400.
        // Dropbox's list_shared_links takes the path as optional, and when it is left out it lists
        // all of the user's shared links.
        String file = arg.get("path").getAsString();
        switch (path) {
            // The stub always writes over any file already at the path and ignores the other
            // upload arguments. Dropbox's default upload mode, add, does not overwrite: an
            // existing file with other content gives a conflict error unless autorename is asked
            // for.
            case "/2/files/upload":
                file(file).getParentFile().mkdirs();
                Files.write(file(file).toPath(), body);
                return new Response(200, metadata(file).toString());
            case "/2/files/download":
                if (!file(file).isFile()) {
                    return notFound();
                }
                Response download = new Response(Files.readAllBytes(file(file).toPath()), "application/octet-stream");
                download.headers.put("dropbox-api-result", metadata(file).toString());
                return download;
            // Only a stored file can be deleted here, and a folder path gives the not-found error.
            // Dropbox's delete_v2 also deletes folders together with their contents.
            case "/2/files/delete_v2":
                if (!file(file).isFile()) {
                    return notFound();
                }
                JsonObject deleted = new JsonObject();
                deleted.add("metadata", metadata(file));
                Files.delete(file(file).toPath());
                String id = linkIds.remove(file);
                if (id != null) {
                    linkPaths.remove(id);
                }
                return new Response(200, deleted.toString());
            // The stub reads only the size argument and always answers with a PNG, ignoring any
            // format asked for. Dropbox's get_thumbnail returns JPEG unless PNG is requested.
            case "/2/files/get_thumbnail":
                return thumbnail(file, arg.get("size").getAsString());
            case "/2/sharing/create_shared_link_with_settings":
                if (!file(file).isFile()) {
                    return notFound();
                }
                if (linkIds.containsKey(file)) {
                    return new Response(409, error("shared_link_already_exists/"));
                }
                String newId = UUID.randomUUID().toString().replace("-", "");
                linkIds.put(file, newId);
                linkPaths.put(newId, file);
                return new Response(200, link(file).toString());
            case "/2/sharing/list_shared_links":
                if (!file(file).isFile()) {
                    return notFound();
                }
                JsonObject list = new JsonObject();
                JsonArray links = new JsonArray();
                if (linkIds.containsKey(file)) {
                    links.add(link(file));
                }
                list.add("links", links);
                list.addProperty("has_more", false);
                return new Response(200, list.toString());
            default:
                return new Response(404, error("unknown_endpoint"));
        }
    }

    /** The sign-in stand-in: issues a token and sends it to the app's redirect URI. */
    private Response authorize(String target) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String redirect = query.get("redirect_uri");
        if (!"token".equals(query.get("response_type")) || redirect == null
                || !redirect.startsWith("db-" + query.get("client_id") + "://")) {
            return new Response(400, error("invalid_request"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        Response response = new Response(302, "");
        response.headers.put("Location", redirect + "#access_token=" + token + "&token_type=bearer&uid=1");
        return response;
    }

    /** A PNG of the stored image, scaled down to fit the size asked for ("w640h480"). */
    private Response thumbnail(String file, String size) throws IOException {
        BufferedImage image = file(file).isFile() ? ImageIO.read(file(file)) : null;
        if (image == null) {
            return file(file).isFile() ? new Response(409, error("unsupported_content/")) : notFound();
        }
        String[] wh = size.substring(1).split("h");
        double scale = Math.min(1, Math.min(Double.parseDouble(wh[0]) / image.getWidth(), Double.parseDouble(wh[1]) / image.getHeight()));
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", png);
        Response response = new Response(png.toByteArray(), "image/png");
        response.headers.put("dropbox-api-result", metadata(file).toString());
        return response;
    }

    /**
     * The stub's metadata has only the tag, name, both paths and size. Dropbox's file metadata
     * also carries fields such as id, rev and the client and server modified times, which the stub
     * leaves out.
     */
    private JsonObject metadata(String file) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty(".tag", "file");
        metadata.addProperty("name", file(file).getName());
        metadata.addProperty("path_lower", file.toLowerCase(Locale.ROOT));
        metadata.addProperty("path_display", file);
        metadata.addProperty("size", file(file).length());
        return metadata;
    }

    private JsonObject link(String file) {
        JsonObject link = metadata(file);
        link.addProperty("url", url() + "/s/" + linkIds.get(file) + "/" + file(file).getName() + "?dl=0");
        return link;
    }

    private static Response notFound() {
        return new Response(409, error("path/not_found/"));
    }

    private static String error(String summary) {
        JsonObject error = new JsonObject();
        error.addProperty("error_summary", summary);
        return error.toString();
    }
}
