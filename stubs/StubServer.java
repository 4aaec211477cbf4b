// Stand-in for the servers that the app names (upload.jsp, Default.aspx, Report/Test.pdf), which
// can't be had here. It stores each file part of a multipart POST in a folder and answers with the
// names and byte counts it stored; on GET it serves the file at that path from the folder.
// Run: java stubs/StubServer.java PORT FOLDER
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Pattern;

public class StubServer {
    public static void main(String[] args) throws IOException {
        final File folder = new File(args[1]);
        folder.mkdirs();
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                int code = 200;
                byte[] reply;
                if ("POST".equals(ex.getRequestMethod())) {
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
                    String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
                    StringBuilder sb = new StringBuilder();
                    for (String part : body.split(Pattern.quote(boundary))) {
                        int head = part.indexOf("\r\n\r\n");
                        int name = part.indexOf("filename=\"");
                        if (name < 0 || head < name)
                            continue;// 不是文件
                        String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
                        byte[] data = part.substring(head + 4, part.length() - 2)
                                .getBytes("ISO-8859-1");
                        Files.write(new File(folder, fileName).toPath(), data);
                        sb.append(fileName).append(' ').append(data.length).append('\n');
                    }
                    reply = sb.toString().getBytes("UTF-8");
                } else {
                    File file = new File(folder, ex.getRequestURI().getPath());
                    if (file.isFile()) {
                        reply = Files.readAllBytes(file.toPath());
                    } else {
                        code = 404;
                        reply = "not found\n".getBytes("UTF-8");
                    }
                }
                ex.sendResponseHeaders(code, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        server.start();
    }
}
