/*
 * Stand-in for the publisher's inbox service (part of the backend stand-in): on its own TLS port,
 * a WebSocket that tells a user's unread count as {"unread_count": N}, and the inbox page (the same
 * URL without the upgrade). Each user starts with one unread welcome message; opening the inbox
 * page reads it, and the open sockets of that token are told the new count.
 */
package publisher.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

class InboxServer {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, List<OutputStream>> sockets = new HashMap<>();

    void listen(SSLContext ssl, InetAddress address, int port) throws IOException {
        ServerSocket server = ssl.getServerSocketFactory().createServerSocket(port, 50, address);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "inbox-connection").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "inbox-server");
        accept.setDaemon(true);
        accept.start();
    }

    private synchronized int unread(String token) {
        return unread.computeIfAbsent(token, t -> 1);
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Map<String, String> headers = new HashMap<>();
            String requestLine = readLine(in);
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
            Matcher m = Pattern.compile("[?&]token=([^& ]+)").matcher(requestLine);
            String token = m.find() ? m.group(1) : null;
            System.out.println("Backend inbox " + requestLine);
            if (token == null) {
                respond(out, "401 Unauthorized", "<html><body>No inbox token.</body></html>");
            } else if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((headers.get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                synchronized (this) {
                    sockets.computeIfAbsent(token, t -> new ArrayList<>()).add(out);
                    send(out, 0x1, ("{\"unread_count\":" + unread(token) + "}").getBytes(StandardCharsets.UTF_8));
                }
                readFrames(new DataInputStream(in), out);
                synchronized (this) {
                    sockets.get(token).remove(out);
                }
            } else {
                int count;
                synchronized (this) {
                    count = unread(token);
                    // the page shows the messages, so they are read now
                    unread.put(token, 0);
                    for (OutputStream o : sockets.getOrDefault(token, new ArrayList<>())) send(o, 0x1, "{\"unread_count\":0}".getBytes(StandardCharsets.UTF_8));
                }
                respond(out, "200 OK", "<html><body><h3>Inbox</h3>" + (count > 0 ? "<p>Welcome to the game!</p>" : "<p>No new messages.</p>") + "</body></html>");
            }
        } catch (Exception e) {
            System.out.println("Backend inbox connection ended: " + e);
        }
    }

    /** Client frames are masked; a ping is answered with a pong, a close ends the connection. */
    private void readFrames(DataInputStream in, OutputStream out) throws IOException {
        while (true) {
            int opcode = in.readUnsignedByte() & 0x0f;
            int second = in.readUnsignedByte();
            long length = second & 0x7f;
            if (length == 126) length = in.readUnsignedShort();
            else if (length == 127) length = in.readLong();
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) in.readFully(mask);
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
            synchronized (this) {
                if (opcode == 0x8) {
                    send(out, 0x8, payload);
                    return;
                }
                if (opcode == 0x9) send(out, 0xA, payload);
            }
        }
    }

    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }

    private static void respond(OutputStream out, String status, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
