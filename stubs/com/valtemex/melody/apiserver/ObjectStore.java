// Stand-in for the app's object storage (the bucket OSSUploadHelper uploads to), part of the API server stand-in.
// A PUT stores a file under a key that oss/token granted (the app may put a folder in front of it), signed with
// that grant's access key ("OSS <accessKeyId>:<signature>") before the grant expires; a GET reads a stored file.
// It answers plain HTTP on its own socket, since the storage SDK asks for "//<key>", which the JDK's HttpServer
// turns down.
package com.valtemex.melody.apiserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class ObjectStore implements AutoCloseable {
    private final ApiState state;
    private final ServerSocket socket;

    ObjectStore(ApiState state) throws IOException {
        this.state = state;
        this.socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "object-store");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                answer(s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    private void answer(InputStream in, OutputStream out) throws IOException {
        String[] request = line(in).split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String h = line(in); !h.isEmpty(); h = line(in)) {
            int colon = h.indexOf(':');
            headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        String key = URLDecoder.decode(request[1].replaceAll("^/+", "").replaceAll("\\?.*$", ""), StandardCharsets.UTF_8);
        String auth = headers.get("authorization");
        int status = 403;
        byte[] content = new byte[0];
        synchronized (state) {
            if ("GET".equals(request[0]) && state.objects.containsKey(key)) {
                content = state.objects.get(key);
                status = 200;
            }
            for (ApiState.UploadGrant g : state.uploads) {
                if ("PUT".equals(request[0]) && (key.equals(g.fileName) || key.endsWith("/" + g.fileName))
                        && auth != null && auth.startsWith("OSS " + g.accessKeyId + ":") && state.now() < g.expiresAt) {
                    state.objects.put(key, body);
                    status = 200;
                }
            }
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Forbidden") + "\r\n"
                + "ETag: \"" + Integer.toHexString(java.util.Arrays.hashCode(status == 200 ? body : content)) + "\"\r\n"
                + "Content-Length: " + content.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(content);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString(StandardCharsets.US_ASCII);
    }
}
