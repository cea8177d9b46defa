// Stand-in for the messaging server, which can't be had: a small working replacement for tests and tries (see README).
//
// Run: java stubs/MessageServer.java PORT   (PORT 0 = pick a free port; prints "listening PORT")
// Protocol: one packet per line (UTF-8), fields separated by TAB; inside a field
// backslash, newline and tab are escaped as \\, \n and \t.

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class MessageServer {
    static final int SLOTS = 43, SLOT_ID = 1, SLOT_STATUS = 25, SLOT_NAME = 36;

    // All shared state is guarded by LOCK.
    static final Object LOCK = new Object();
    static final Map<String, String[]> records = new LinkedHashMap<>();     // userId -> profile, in login order
    static final Map<String, Client> online = new HashMap<>();              // userId -> online connection
    static final Map<String, Map<String, Integer>> statuses = new HashMap<>(); // sender -> (to -> status)

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("listening " + server.getLocalPort());
        System.out.flush();
        while (true) {
            Socket socket = server.accept();
            Thread t = new Thread(new Client(socket));
            t.setDaemon(true);
            t.start();
        }
    }

    static String encode(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t");
    }

    static String decode(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == '\\' ? '\\' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    static class Client implements Runnable {
        final Socket socket;
        Writer out;
        String userId; // null until LOGIN

        Client(Socket socket) { this.socket = socket; }

        synchronized void send(List<String> fields) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) line.append('\t');
                line.append(encode(fields.get(i) == null ? "" : fields.get(i)));
            }
            try {
                out.write(line.append('\n').toString());
                out.flush();
            } catch (IOException e) {
                try { socket.close(); } catch (IOException ignored) { }
            }
        }

        public void run() {
            try (socket) {
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    String[] raw = line.split("\t", -1);
                    List<String> f = new ArrayList<>();
                    for (String r : raw) f.add(decode(r));
                    try {
                        handle(f);
                    } catch (RuntimeException e) {
                        System.err.println("bad packet ignored: " + e);
                    }
                }
            } catch (IOException e) {
                // connection dropped
            } finally {
                synchronized (LOCK) {
                    if (userId != null && online.get(userId) == this) online.remove(userId);
                }
            }
        }

        void handle(List<String> f) {
            String type = f.get(0);
            if (type.equals("LOGIN")) { login(f); return; }
            if (userId == null) return; // nothing but LOGIN before LOGIN
            String to = f.size() > 1 ? f.get(1) : "";
            String now = Long.toString(System.currentTimeMillis());
            synchronized (LOCK) {
                switch (type) {
                    case "MSG" -> {
                        Client target = online.get(to);
                        if (target != null) target.send(List.of("MSG", userId, now, field(f, 2)));
                        else notOnline(to, now);
                    }
                    case "EVENT" -> {
                        Client target = online.get(to);
                        String fromName = records.get(userId)[SLOT_NAME];
                        if (target != null) target.send(List.of("EVENT", userId, now, field(f, 2), fromName, field(f, 3)));
                        else notOnline(to, now);
                    }
                    case "STATUS" -> {
                        int status = Integer.parseInt(field(f, 2).trim());
                        if (status >= 1 && status <= 3)
                            statuses.computeIfAbsent(userId, k -> new HashMap<>()).put(to, status);
                    }
                    case "INFO" -> {
                        String[] rec = records.get(to);
                        if (rec == null) {
                            rec = new String[SLOTS];
                            Arrays.fill(rec, "");
                            rec[SLOT_ID] = to;
                            rec[SLOT_NAME] = field(f, 2);
                        } else {
                            rec = rec.clone();
                        }
                        Integer status = statuses.getOrDefault(userId, Map.of()).get(to);
                        if (status != null) rec[SLOT_STATUS] = Integer.toString(status - 1);
                        List<String> reply = new ArrayList<>(List.of("INFO", to));
                        reply.addAll(Arrays.asList(rec));
                        send(reply);
                    }
                    default -> { } // unknown packets are ignored
                }
            }
        }

        void login(List<String> f) {
            String[] rec = new String[SLOTS];
            for (int i = 0; i < SLOTS; i++) rec[i] = field(f, i + 1);
            String id = rec[SLOT_ID];
            synchronized (LOCK) {
                if (userId != null && !userId.equals(id) && online.get(userId) == this) online.remove(userId);
                userId = id;
                records.put(id, rec); // keeps the first-login position in the order
                online.put(id, this);
                List<String> users = new ArrayList<>(List.of("USERS"));
                for (String[] r : records.values()) {
                    users.add(r[SLOT_ID]);
                    users.add(r[SLOT_NAME]);
                }
                for (Client c : online.values()) c.send(users);
            }
        }

        void notOnline(String to, String now) {
            send(List.of("SERVICE", to, now, to + " is not online", "user:" + to));
        }

        static String field(List<String> f, int i) {
            return i < f.size() ? f.get(i) : "";
        }
    }
}
