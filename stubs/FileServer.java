/*
 * Stand-in for the company file server, which no registry serves. It does the two things that
 * FileUtils asks of it, for real, on this machine:
 *   POST crm/upload.do  multipart form: each "files" part followed by its "paths" part, then
 *                       "passwd"; stores each file as <folder>/<path>/<file name> and answers JSON
 *                       {"<file name>": "<path>/<file name>", ...}; 403 on a wrong passwd.
 *   POST downLoad.do    form fields filePath (a value that upload answered) and passwd; answers
 *                       the stored bytes, 404 for a missing file, 403 on a wrong passwd.
 * Run: java stubs/FileServer.java PORT FOLDER PASSWD
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileServer {

    private static Path root;
    private static String passwd;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        root = Paths.get(args[1]).toAbsolutePath().normalize();
        passwd = args[2];
        Files.createDirectories(root);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/crm/upload.do", FileServer::upload);
        server.createContext("/downLoad.do", FileServer::download);
        server.start();
        System.out.println("file server stand-in on 127.0.0.1:" + port + ", folder " + root);
    }

    private static void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            answer(exchange, 400, "no multipart boundary".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        List<String> files = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        Map<String, String> fields = new HashMap<>();
        List<String> paths = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.add(fileName);
                contents.add(content);
            } else if ("paths".equals(name)) {
                paths.add(new String(content, StandardCharsets.UTF_8));
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        if (!passwd.equals(fields.get("passwd"))) {
            answer(exchange, 403, "wrong passwd".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < files.size(); i++) {
            String fileName = files.get(i);
            String path = i < paths.size() ? paths.get(i) : "";
            String stored = (path.replaceAll("^/+|/+$", "") + "/" + fileName).replaceAll("^/+", "");
            Path target = resolve(stored);
            if (target == null) {
                answer(exchange, 400, "bad path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Files.createDirectories(target.getParent());
            Files.write(target, contents.get(i));
            json.append(i == 0 ? "" : ",").append('"').append(escape(fileName)).append("\":\"")
                    .append(escape(stored)).append('"');
        }
        answer(exchange, 200, json.append("}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!passwd.equals(form.get("passwd"))) {
            answer(exchange, 403, "wrong passwd".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = form.get("filePath") == null ? null : resolve(form.get("filePath"));
        if (file == null || !Files.isRegularFile(file)) {
            answer(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(exchange, 200, Files.readAllBytes(file));
    }

    /** The stored file for a relative path, or null when the path leaves the folder. */
    private static Path resolve(String relative) {
        Path path = root.resolve(relative).normalize();
        return path.startsWith(root) && !path.equals(root) ? path : null;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
