/*
 * Opens a socket to the host in slot 13 and the port in slot 37 on a thread of its own, sends
 * LOGIN with all 43 slots, then reads bytes until the stream ends. Each line is decoded as UTF-8,
 * unescaped and split at tabs into a packet, which is passed to Dispatcher.dispatch as a Runnable.
 * Packet.run updates contacts for USERS, fills a waiting info form for INFO, and hands MSG,
 * SERVICE and EVENT packets to the contact's chat. Outgoing lines go through the synchronized
 * write. A non-null out doubles as the connected flag.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import jimm.Jimm;

/**
 * The account's connection to the messaging server: a socket carrying one packet a line, its
 * fields split by tabs (a backslash escapes tab, line break and itself). A thread reads the
 * server's packets and hands them to the user interface's thread.
 */
public final class Connection extends Account implements Runnable {
    private StreamConnection socket;

    private OutputStream out;

    private InputStream in;

    /** Info requests waiting for their reply, by user id. */
    private final Hashtable requests = new Hashtable();

    public Connection(String[] record) {
        super(record);
    }

    public boolean isConnected() {
        // True from the moment the output stream opens until the reader loop ends.
        return out != null;
    }

    /** Connects to the server of slots 13 and 37, and logs in, on a thread of its own. */
    public void connect() {
        // Returns at once; whether the connection came up shows only through isConnected.
        new Thread(this).start();
    }

    /** Sends the record: the server keeps it, and answers with the users it knows. */
    void login() throws NetworkException {
        // LOGIN followed by the 43 slots. A null slot goes out as an empty field, so the line
        // always has 44 fields.
        String[] fields = new String[44];
        fields[0] = "LOGIN";
        for (int i = 0; i < 43; i++) {
            fields[i + 1] = (record[i] == null) ? "" : record[i];
        }
        write(fields);
    }

    public void send(Request request) throws NetworkException {
        // Keyed by user id: a second request for the same id replaces the first, and only the
        // later one receives the reply.
        requests.put(request.jid, request);
        write(new String[] {"INFO", request.jid, request.name});
    }

    /** Sends a contact event, or a contact request as an event of kind 3 (asks) or 1. */
    public void submit(Object request) throws NetworkException {
        if (request instanceof ContactEventRequest) {
            ContactEvent event = ((ContactEventRequest) request).event;
            write(new String[] {"EVENT", Integer.toString(event.contact.id),
                    Integer.toString(event.kind), event.reason});
        } else {
            ContactRequest contact = (ContactRequest) request;
            // Sends the contact request's first field as the contact, with an empty reason.
            write(new String[] {"EVENT", contact.fields[0], contact.context.ask ? "3" : "1", ""});
        }
    }

    /**
     * Synchronized so that the reader thread's login and lines written from other threads cannot
     * interleave within a line.
     */
    synchronized void write(String[] fields) throws NetworkException {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                line.append('\t');
            }
            for (int j = 0; j < fields[i].length(); j++) {
                char c = fields[i].charAt(j);
                // For example, a tab inside a field becomes backslash and t. A backslash is
                // doubled so the reader can tell it from an escape.
                line.append((c == '\t') ? "\\t" : (c == '\n') ? "\\n" : (c == '\\') ? "\\\\" : String.valueOf(c));
            }
        }
        try {
            // Before the socket opens, out is null, and the resulting exception is likewise turned
            // into a NetworkException.
            out.write(line.append('\n').toString().getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            throw new NetworkException(e.toString());
        }
    }

    public void run() {
        try {
            socket = (StreamConnection) Connector.open("socket://" + record[13] + ":" + record[37]);
            in = socket.openInputStream();
            // isConnected turns true here, before the login line is written.
            out = socket.openOutputStream();
            login();
            Vector fields = new Vector();
            StringBuffer field = new StringBuffer();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Bytes are collected up to each newline, so a multi-byte UTF-8 character is decoded
            // whole with its line.
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c != '\n') {
                    bytes.write(c);
                    continue;
                }
                String line = new String(bytes.toByteArray(), "UTF-8");
                bytes.reset();
                for (int i = 0; i < line.length(); i++) {
                    char ch = line.charAt(i);
                    if (ch == '\t') {
                        fields.addElement(field.toString());
                        field.setLength(0);
                    } else if ((ch == '\\') && (i + 1 < line.length())) {
                        ch = line.charAt(++i);
                        field.append((ch == 't') ? '\t' : (ch == 'n') ? '\n' : ch);
                    } else {
                        field.append(ch);
                    }
                }
                // The last field is added after the loop, so a line with n tabs gives n+1 fields
                // and an empty line gives one empty field.
                fields.addElement(field.toString());
                field.setLength(0);
                String[] packet = new String[fields.size()];
                fields.copyInto(packet);
                fields.removeAllElements();
                Dispatcher.dispatch(new Packet(packet));
            }
        } catch (Exception e) {
            // Only failures before the output stream opened, such as a failed connect, are
            // reported; an error once connected just ends the loop.
            if (out == null) {
                NetworkException.report(new NetworkException(e.toString()));
            }
        }
        // Marks the connection as down however the loop ended.
        out = null;
    }

    /** A packet of the server, handled on the user interface's thread. */
    private final class Packet implements Runnable {
        private final String[] p;

        Packet(String[] packet) {
            p = packet;
        }

        public void run() {
            if (p[0].equals("USERS")) {
                // Reads id and name pairs; a trailing unpaired field is ignored, and a pair with a
                // non-numeric id is skipped.
                for (int i = 1; i + 1 < p.length; i += 2) {
                    int id;
                    try {
                        id = Integer.parseInt(p[i]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    ContactEditor contact = getContact(id);
                    if (contact == null) {
                        contacts.addElement(new ContactEditor(Connection.this, id, p[i + 1],
                                p[i].equals(getUserId()) ? 2 : 16));
                    } else {
                        contact.displayName = p[i + 1];
                    }
                }
                Jimm.getLocalizer().refreshDisplay();
                return;
            }
            if (p[0].equals("INFO")) {
                Request request = (Request) requests.remove(p[1]);
                String[] data = new String[43];
                for (int i = 0; i < 43; i++) {
                    // Expects the user id followed by 43 slot values in fields 2 to 44; empty
                    // values become null.
                    data[i] = (p[i + 2].length() == 0) ? null : p[i + 2];
                }
                if (request != null) {
                    request.form.refresh(data);
                }
                return;
            }
            // The remaining packet kinds carry the contact id in field 1 and the time in field 2.
            ContactEditor contact = getContact(Integer.parseInt(p[1]));
            ChatScreen chat = getScreens().getChat(contact.getKey());
            long time = Long.parseLong(p[2]);
            if (p[0].equals("MSG")) {
                chat.handleMessage(new IncomingMessage(p[3], time));
            } else if (p[0].equals("SERVICE")) {
                chat.handleMessage(new ServiceMessage(p[3], p[4], time));
            } else if (p[0].equals("EVENT")) {
                int kind = Integer.parseInt(p[3]);
                // Kind 4 grants authorization, so the contact moves from flag 16 to flag 2.
                if (kind == 4) {
                    contact.setFlag(2, true);
                    contact.setFlag(16, false);
                }
                // The reason is taken from field 5.
                ContactEvent event = new ContactEvent(kind, contact, false, p[5]);
                event.time = time;
                chat.handleMessage(event);
            }
            // USERS and INFO return earlier, so the ticker is refreshed only after message,
            // service and event packets.
            if (ScreenHolder.current != null) {
                ScreenHolder.current.updateTicker(getPendingCount() > 0);
            }
        }
    }
}
