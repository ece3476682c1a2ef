// Stand-in chat server (not the product's server, which cannot be had): one client connection
// and the commands the client sends on it.
package chatserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

final class Session implements Runnable {
    private final ChatServer server;
    private final Socket socket;
    /** Set once signed in; null again after sign-off or when the account signed in elsewhere. */
    Account account;
    /** PROTOCOL-VERSION 2.0 or more on LOGON. */
    boolean v2;
    private boolean resuming;
    private String logonName;
    private byte[] challenge;
    /** The login flags of the LOGON (2: spam filter), -1 when it named none (a resume). */
    private long flags = -1;
    private byte[] iv;
    /** The client's MESG-ID of a message's first chunk to the relayed MESG-ID. */
    private final Map<Long, Long> firstChunks = new HashMap<Long, Long>();

    Session(ChatServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    public void run() {
        try {
            socket.setSoTimeout(300000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            Packet packet;
            while ((packet = Packet.read(in)) != null) {
                synchronized (server) {
                    handle(packet);
                }
            }
        } catch (IOException e) {
        } finally {
            synchronized (server) {
                server.signOff(this);
            }
            close();
        }
    }

    void send(Packet packet) {
        try {
            OutputStream out = socket.getOutputStream();
            synchronized (out) {
                packet.write(out);
            }
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    private void handle(Packet packet) {
        String command = packet.command;
        if (command.equals("LOGON")) {
            logon(packet);
        } else if (command.equals("AUTH")) {
            auth(packet);
        } else if (command.equals("P")) {
            send(new Packet("P"));
        } else if (command.equals("BYE")) {
            server.signOff(this);
            close();
        } else if (command.startsWith("GET ")) {
            http(packet);
        } else if (account == null) {
            return;
        } else if (command.equals("MESG STORED")) {
            respond(packet, 12, 0);
            deliverStored();
        } else if (command.equals("MESG")) {
            message(packet);
        } else if (command.equals("MESG HIST")) {
            // A group's earlier messages for its members, or those the other user sent to this one; 8 ends them.
            long source = packet.num("SOURCE-ID");
            Group group = packet.get("FROM-GROUP") != null ? server.groups.get(source) : null;
            if (packet.get("FROM-GROUP") == null || group != null && group.members.containsKey(account.id)) {
                for (Packet earlier : server.history.before(History.of(group, account.id, source),
                        packet.get(group != null ? "FROM-GROUP" : "FROM-PRIVATE"), packet.num("COUNT"), group != null ? -1 : source)) {
                    send(earlier);
                }
            }
            respond(packet, 0, 8);
        } else if (command.equals("CONTACT DETAIL")) {
            profile(packet);
        } else if (command.equals("CONTACT ADD")) {
            contactAdd(packet);
        } else if (command.equals("CONTACT ADD RESP")) {
            contactAnswer(packet);
        } else if (command.equals("CONTACT UPDATE")) {
            contactUpdate(packet);
        } else if (command.startsWith("GROUP ")) {
            group(packet);
        } else if (command.equals("PLS SUBMIT") || command.equals("SUB PROFILE UPDATE")) {
            location(packet);
        } else if (command.equals("URL")) {
            api(packet);
        } else if (command.equals("AVATAR")) {
            // A user's or a group's avatar (SUB-ID or GROUP-ID) is a plain PNG image of the size asked for.
            int size = (int) Math.min(Math.max(packet.num("SIZE"), 1), 1000);
            send(new Packet("RESPONSE").put("MESG-ID", packet.get("MESG-ID")).put("WHAT", 0).put("TYPE", 0)
                    .body(Codec.png(size, size)));
        } else if (command.equals("PROVIDER QUERY") && "GROUP_SEARCH".equals(packet.get("PROVIDER"))) {
            searchGroups(packet);
        } else if (command.startsWith("BRIDGE")) {
            respond(packet, 0, 14);
        }
    }

    /**
     * An HTTP GET, as the client's web requests reach this port through the HTTP proxy setting:
     * sign-up at /ajax/createAccount.php asks for no captcha and creates the account the chat side
     * signs in to. The static map that a contact's location asks for is a plain PNG of the size
     * asked for (no map service here). The answer is text; the connection closes after it.
     */
    private void http(Packet request) {
        String target = request.command.split(" ")[1].replaceFirst("^http://[^/]*", "");
        Map<String, String> query = new HashMap<String, String>();
        int mark = target.indexOf('?');
        for (String pair : mark < 0 ? new String[0] : target.substring(mark + 1).split("&")) {
            int equals = pair.indexOf('=');
            try {
                query.put(pair.substring(0, Math.max(equals, 0)), URLDecoder.decode(pair.substring(equals + 1).replace("+", "%2B"), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            }
        }
        String status = "200 OK";
        String text;
        if (target.startsWith("/staticmap?") && String.valueOf(query.get("size")).matches("[1-9][0-9]{0,3}x[1-9][0-9]{0,3}")) {
            String[] size = query.get("size").split("x");
            answer(status, "image/png", Codec.png(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
            return;
        } else if (!target.startsWith("/ajax/createAccount.php?")) {
            status = "404 Not Found";
            text = "Not found";
        } else if (query.containsKey("request_captcha")) {
            text = "NO_CAPTCHA";
        } else if (query.get("email") == null || query.get("email").indexOf('@') < 1 || query.get("password") == null
                || query.get("password").isEmpty()) {
            text = "Please enter an e-mail address and a password";
        } else if (server.createAccount(query.get("email"), query.get("password")) == null) {
            text = "That e-mail address is already registered";
        } else {
            text = "OK";
        }
        answer(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    private void answer(String status, String type, byte[] body) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (IOException e) {
        }
        close();
    }

    /**
     * The web API the client reaches through the chat connection (URL, SERVICE api): the body is
     * the query, the answer an HTTP response with a JSON body. It creates groups (action
     * ...group.create, creator admin; a taken name is error 9000), updates them (...group.update:
     * the fields sent, by group_id), and asks the billing stand-in
     * about products and purchases; other actions are unknown.
     */
    private void api(Packet packet) {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : new String(packet.body, StandardCharsets.UTF_8).split("&")) {
            query.put(pair.substring(0, Math.max(pair.indexOf('='), 0)), pair.substring(pair.indexOf('=') + 1));
        }
        String name = query.get("name");
        String json;
        if ("product".equals(query.get("action"))) {
            json = Billing.product(query.get("product_id"));
        } else if ("purchase".equals(query.get("action"))) {
            json = Billing.purchase();
        } else if (String.valueOf(query.get("action")).endsWith(".group.update")
                && String.valueOf(query.get("group_id")).matches("[0-9]{1,18}")
                && server.groups.containsKey(Long.valueOf(query.get("group_id")))) {
            Group group = server.groups.get(Long.valueOf(query.get("group_id")));
            if (query.get("short_description") != null) {
                group.description = query.get("short_description");
            }
            if (query.get("password") != null) {
                group.password = query.get("password");
            }
            setFields(group, query);
            json = "{\"name\":\"group\",\"value\":{\"id\":" + group.id + "}}";
        } else if (!String.valueOf(query.get("action")).endsWith(".group.create") || name == null || name.isEmpty()) {
            json = "{\"name\":\"error\",\"value\":{\"code\":4000,\"message\":\"not found\"}}";
        } else if (server.groupNamed(name) != null) {
            json = "{\"name\":\"error\",\"value\":{\"code\":9000,\"message\":\"a group by that name already exists\"}}";
        } else {
            Group group = server.createGroup(name, "", query.get("short_description"), account);
            setFields(group, query);
            send(server.groupDetail(group));
            json = "{\"name\":\"group\",\"value\":{\"id\":" + group.id + "}}";
        }
        send(new Packet("RESPONSE").put("MESG-ID", packet.get("MESG-ID")).put("WHAT", 0).put("TYPE", 0)
                .body(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n\r\n" + json).getBytes(StandardCharsets.UTF_8)));
    }

    /** The search fields that a group creation or update sends: hidden, language, category, long description. */
    private static void setFields(Group group, Map<String, String> query) {
        if (query.get("hidden") != null) {
            group.attributes.put("attr_3", "1".equals(query.get("hidden")) ? "0" : "1");
        }
        if (query.get("language_id") != null) {
            group.attributes.put("attr_5", query.get("language_id"));
        }
        if (query.get("category_id") != null) {
            group.attributes.put("attr_20", query.get("category_id"));
        }
        if (query.get("long_description") != null) {
            group.attributes.put("attr_1", query.get("long_description"));
        }
    }

    /**
     * A search of the groups (PROVIDER QUERY to GROUP_SEARCH). Each line of the body is a condition
     * on a group's fields (Group.field): field:/pattern/, field:"value" or field:NEQ("value"); of
     * the lines that begin with ? one must hold; *field:asc or *field:desc sorts, the first line
     * first. The answer is the page of Number-Matches groups from First-Match on, a JSON array.
     */
    private void searchGroups(Packet packet) {
        List<String> all = new ArrayList<String>();
        List<String> any = new ArrayList<String>();
        Comparator<Group> order = (a, b) -> 0;
        for (String line : new String(packet.body, StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("*")) {
                String field = line.substring(1, line.lastIndexOf(':'));
                Comparator<Group> by = (a, b) -> compare(a.field(field), b.field(field));
                order = order.thenComparing(line.endsWith(":desc") ? by.reversed() : by);
            } else if (line.startsWith("?")) {
                any.add(line.substring(1));
            } else if (!line.isEmpty()) {
                all.add(line);
            }
        }
        List<Group> found = new ArrayList<Group>();
        for (Group group : server.groups.values()) {
            boolean holds = any.isEmpty();
            for (String condition : any) {
                holds |= holds(group, condition);
            }
            for (String condition : all) {
                holds &= holds(group, condition);
            }
            if (holds) {
                found.add(group);
            }
        }
        found.sort(order);
        int first = (int) Math.min(Math.max(packet.num("First-Match"), 0), found.size());
        StringBuilder json = new StringBuilder("[");
        for (Group group : found.subList(first, (int) Math.min(first + Math.max(packet.num("Number-Matches"), 0), found.size()))) {
            json.append(json.length() > 1 ? "," : "").append(group.json());
        }
        send(new Packet("RESPONSE").put("MESG-ID", packet.get("MESG-ID")).put("WHAT", 0).put("TYPE", 0)
                .body(json.append("]").toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static boolean holds(Group group, String condition) {
        int colon = condition.indexOf(':');
        String value = colon < 0 ? null : group.field(condition.substring(0, colon));
        String test = condition.substring(colon + 1);
        if (test.startsWith("NEQ(\"") && test.endsWith("\")")) {
            return !test.substring(5, test.length() - 2).equals(value);
        } else if (test.startsWith("/") && test.lastIndexOf('/') > 0) {
            try {
                return value != null && Pattern.compile(test.substring(1, test.lastIndexOf('/')), Pattern.CASE_INSENSITIVE).matcher(value).find();
            } catch (PatternSyntaxException e) {
                return false;
            }
        }
        return test.equals("\"" + value + "\"");
    }

    /** Numbers by value, other text by its characters; a missing field comes first. */
    private static int compare(String one, String other) {
        if (one == null || other == null) {
            return one == null ? (other == null ? 0 : -1) : 1;
        }
        try {
            return Long.compare(Long.parseLong(one), Long.parseLong(other));
        } catch (NumberFormatException e) {
            return one.compareTo(other);
        }
    }

    /** Answers a request that carries a MESG-ID with its kind (WHAT) and a result code. */
    private void respond(Packet request, int what, long result) {
        if (request.get("MESG-ID") != null) {
            send(new Packet("RESPONSE").put("MESG-ID", request.get("MESG-ID")).put("WHAT", what).put("TYPE", 0)
                    .body(Codec.result(result)));
        }
    }

    /**
     * V1 gets ENCRYPTION-TYPE 0; V2 gets type 1 with a 16-byte challenge and an 8-byte IV. A V2
     * LOGON with SUB-ID resumes a lost connection: AUTH without a type, the challenge alone.
     */
    private void logon(Packet packet) {
        v2 = packet.get("PROTOCOL-VERSION") != null && Double.parseDouble(packet.get("PROTOCOL-VERSION")) >= 2;
        logonName = packet.get("NAME");
        flags = packet.num("FLAGS");
        Account named = server.byName(logonName);
        resuming = v2 && packet.get("SUB-ID") != null && named != null && named.resumeKey != null;
        challenge = Codec.random(16);
        if (resuming) {
            send(new Packet("AUTH").body(challenge));
        } else if (v2) {
            iv = Codec.random(8);
            send(new Packet("AUTH").put("ENCRYPTION-TYPE", 1).body(Codec.join(challenge, iv)));
        } else {
            send(new Packet("AUTH").put("ENCRYPTION-TYPE", 0));
        }
    }

    private void auth(Packet packet) {
        if (account != null) {
            return;
        }
        Account claimed = server.byName(v2 ? logonName : packet.get("NAME"));
        byte[] sessionKey = null;
        boolean right;
        if (claimed == null) {
            right = false;
        } else if (resuming) {
            // The client proves the resume key: MD5 of the key and the challenge.
            right = claimed.resumeKey != null && Arrays.equals(Codec.md5(claimed.resumeKey, challenge), packet.body);
        } else if (v2) {
            // The body is Salsa20(MD5(MD5(password) + IV), IV) over the challenge and 16 bytes of
            // the client's choice, from which both sides make the session key.
            byte[] plain = Codec.salsa20(Codec.md5(claimed.passwordMd5, iv), iv, packet.body);
            right = plain.length == 32 && Arrays.equals(Arrays.copyOf(plain, 16), challenge);
            sessionKey = Codec.md5(claimed.passwordMd5, Arrays.copyOfRange(plain, 16, plain.length));
        } else {
            right = Arrays.equals(Codec.md5(packet.body), claimed.passwordMd5);
        }
        if (!right) {
            send(new Packet("LOGON FAILED").put("REASON", "Incorrect user name or password"));
            return;
        }
        Session old = claimed.session;
        if (old != null && old != this) {
            old.account = null;
            if (resuming) {
                old.close();
            } else {
                old.send(new Packet("GHOSTED"));
            }
        }
        long lastOnline = claimed.lastOnline;
        account = claimed;
        claimed.session = this;
        if (packet.num("ONLINE-STATUS") > 0) {
            claimed.onlineStatus = packet.num("ONLINE-STATUS");
        }
        if (flags != -1) {
            claimed.spamFilter = (flags & 2) != 0;
        }
        Packet welcome = new Packet(v2 ? "SUB PROFILE" : "LOGON SUCCESSFUL").put("TIMESTAMP", Codec.time(System.currentTimeMillis()));
        if (lastOnline > 0 && !resuming) {
            welcome.put("LAST-ONLINE", Codec.time(lastOnline));
        }
        if (resuming) {
            // With the contact requests, as a sign-in gives them: one may have come while the
            // connection was lost.
            send(claimed.requests.isEmpty() ? welcome : welcome.body(Codec.map("contact_add", requests())));
            deliverStored();
        } else if (v2) {
            send(profile(welcome, sessionKey));
        } else {
            send(welcome.put("SUB-ID", claimed.id).put("NICKNAME", claimed.nickname).put("STATUS", claimed.status));
            for (Account other : server.known(claimed)) {
                send(server.contactDetail(other, claimed));
            }
            for (Map.Entry<Long, String> request : claimed.requests.entrySet()) {
                sendRequest(server.accounts.get(request.getKey()), request.getValue());
            }
        }
        for (Group group : server.groupsOf(claimed)) {
            send(server.groupDetail(group));
        }
        server.broadcastPresence(claimed);
    }

    /**
     * The V2 sign-in answer: an 8-byte IV, the data map of the user, the users they know and the
     * contact requests, then a new resume key encrypted with the session key and that IV.
     */
    private Packet profile(Packet welcome, byte[] sessionKey) {
        ByteArrayOutputStream contacts = new ByteArrayOutputStream();
        for (Account other : server.known(account)) {
            byte[] detail = Codec.map("Nickname", other.nickname, "Status", other.status, "Online-Status", other.shownStatus());
            if (account.contacts.contains(other.id)) {
                detail = Codec.join(detail, Codec.map("contact", "1"));
            }
            Codec.entry(contacts, other.id, detail);
        }
        ByteArrayOutputStream map = new ByteArrayOutputStream();
        Codec.entry(map, "Sub-Id", account.id);
        Codec.entry(map, "Nickname", account.nickname);
        Codec.entry(map, "Status", account.status);
        // A network a bridge account can be asked for; this server answers that bridging is not available.
        Codec.entry(map, "supported_services", Codec.map(6, Codec.map("service", "Jabber", "desc", "XMPP")));
        // An empty map is left out: one of the client's parsers would read the next key as an id.
        if (contacts.size() > 0) {
            Codec.entry(map, "contacts", contacts.toByteArray());
        }
        if (!account.requests.isEmpty()) {
            Codec.entry(map, "contact_add", requests());
        }
        // The client reads the names of the blocked map as user ids.
        ByteArrayOutputStream blocked = new ByteArrayOutputStream();
        for (Long id : account.blocked) {
            Codec.entry(blocked, id, "1");
        }
        if (blocked.size() > 0) {
            Codec.entry(map, "blocked", blocked.toByteArray());
        }
        byte[] profileIv = Codec.random(8);
        account.resumeKey = Codec.random(16);
        byte[] key = Codec.salsa20(sessionKey, profileIv, account.resumeKey);
        return welcome.put("IV", 8).put("RK", 16).body(Codec.join(profileIv, map.toByteArray(), key));
    }

    private byte[] requests() {
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        for (Map.Entry<Long, String> request : account.requests.entrySet()) {
            Codec.entry(requests, request.getKey(), Codec.map("name", server.accounts.get(request.getKey()).nickname, "mesg", request.getValue()));
        }
        return requests.toByteArray();
    }

    /** A contact request from another user: a CONTACT ADD for V1, a SUB PROFILE for V2. */
    private void sendRequest(Account from, String text) {
        if (v2) {
            send(new Packet("SUB PROFILE").body(Codec.map("contact_add", Codec.map(from.id, Codec.map("name", from.nickname, "mesg", text)))));
        } else {
            send(new Packet("CONTACT ADD").put("SOURCE-ID", from.id).put("NAME", from.nickname)
                    .body(text.getBytes(StandardCharsets.UTF_8)));
        }
    }

    private void deliverStored() {
        for (Packet message : account.stored) {
            introduce(server.accounts.get(message.num("SOURCE-ID")), account);
            send(message);
        }
        account.stored.clear();
    }

    /** Makes a user who is not a contact known to the receiver before their message or group. */
    private void introduce(Account about, Account to) {
        if (!to.contacts.contains(about.id)) {
            to.session.send(server.contactDetail(about, to));
        }
    }

    /**
     * Relays one chunk, content type and body unchanged, to the user or to the group's other
     * members; chunks after the first name the relayed first chunk in CORRELATION-ID.
     */
    private void message(Packet packet) {
        long target = packet.num("TARGET-ID");
        Group group = "1".equals(packet.get("MESG-TARGET")) ? server.groups.get(target) : null;
        Account to = group == null ? server.accounts.get(target) : null;
        int result = 0;
        if (group == null && to == null) {
            result = 2;
        } else if (group != null && !group.members.containsKey(account.id)) {
            result = 3;
        } else if (group != null && group.members.get(account.id) == 8) {
            result = 13;
        } else if (group == null && to.spamFilter && !to.contacts.contains(account.id)) {
            // The receiver's spam filter keeps the message of a user who is no contact out.
        } else if (to != null && to.blocked.contains(account.id)) {
            // Blocked: taken, and not passed on.
        } else {
            long id = server.nextMessageId();
            Packet relay = new Packet("MESG").put("MESG-ID", id).put("SOURCE-ID", account.id);
            if (group != null) {
                relay.put("TARGET-ID", group.id);
            }
            relay.put("TIMESTAMP", server.nextMessageTime()).put("CONTENT-TYPE", packet.get("CONTENT-TYPE"));
            long correlation = packet.num("CORRELATION-ID");
            if (correlation == -1) {
                firstChunks.put(packet.num("MESG-ID"), id);
                if (packet.get("TOTAL-LENGTH") != null) {
                    relay.put("TOTAL-LENGTH", packet.get("TOTAL-LENGTH"));
                }
            } else {
                Long first = firstChunks.get(correlation);
                relay.put("CORRELATION-ID", first == null ? correlation : first);
            }
            if ("T".equalsIgnoreCase(packet.get("LAST"))) {
                relay.put("LAST", "T");
                firstChunks.remove(correlation == -1 ? packet.num("MESG-ID") : correlation);
            }
            relay.body(packet.body);
            server.history.keep(History.of(group, account.id, target), relay);
            if (group != null) {
                server.toMembers(group, account, relay);
            } else if (to.session != null) {
                introduce(account, to);
                to.session.send(relay);
            } else {
                to.stored.add(relay);
            }
        }
        respond(packet, 11, result);
    }

    /**
     * The user's own nickname, status message or online status, passed on to their contacts; with
     * another user's CONTACT-ID, a request for that user's details, answered with them.
     */
    private void profile(Packet packet) {
        Account other = server.accounts.get(packet.num("CONTACT-ID"));
        if (other != null && other != account) {
            send(server.contactDetail(other, account));
            respond(packet, 0, 0);
            return;
        }
        if (packet.get("NICKNAME") != null) {
            account.nickname = packet.get("NICKNAME");
        }
        if (packet.get("STATUS") != null) {
            account.status = packet.get("STATUS");
        }
        if (packet.flag("REMOVE-STATUS")) {
            account.status = "";
        }
        if (packet.num("ONLINE-STATUS") >= 0) {
            account.onlineStatus = packet.num("ONLINE-STATUS");
        }
        server.broadcastPresence(account);
        respond(packet, 0, 0);
    }

    /** A request to a user by id or login name; one that crosses the other's request accepts it. */
    private void contactAdd(Packet packet) {
        Account to = packet.get("TARGET-ID") != null ? server.accounts.get(packet.num("TARGET-ID")) : server.byName(packet.get("NAME"));
        if (to == null || to == account) {
            respond(packet, 0, 2);
        } else if (account.contacts.contains(to.id)) {
            respond(packet, 0, 12);
        } else if (account.requests.remove(to.id) != null) {
            connect(account, to);
            respond(packet, 0, 0);
        } else {
            String text = new String(packet.body, StandardCharsets.UTF_8);
            to.requests.put(account.id, text);
            if (to.session != null) {
                to.session.sendRequest(account, text);
            }
            respond(packet, 0, 0);
        }
    }

    /**
     * Accepted: 1 makes both contacts; without it the request is declined. A request that the
     * user's own request to the other crossed is accepted already (the location-API client sends
     * its request, then the answer): answered as done.
     */
    private void contactAnswer(Packet packet) {
        Account from = server.accounts.get(packet.num("SOURCE-ID"));
        if (from == null || account.requests.remove(from.id) == null) {
            respond(packet, 8, from != null && account.contacts.contains(from.id) ? 0 : 2);
            return;
        }
        if (packet.flag("ACCEPTED")) {
            connect(account, from);
        }
        respond(packet, 8, 0);
    }

    private void connect(Account one, Account other) {
        one.contacts.add(other.id);
        other.contacts.add(one.id);
        if (one.session != null) {
            one.session.send(server.contactDetail(other, one));
        }
        if (other.session != null) {
            other.session.send(server.contactDetail(one, other));
        }
    }

    /**
     * REMOVE: 1 ends the contact both ways; the other side learns it by CONTACT: 0. BLOCK: 1 adds
     * the user to the block list, BLOCK: 0 takes them off it.
     */
    private void contactUpdate(Packet packet) {
        Account other = server.accounts.get(packet.num("CONTACT-ID"));
        if (other != null && packet.num("BLOCK") != -1) {
            respond(packet, 0, (packet.flag("BLOCK") ? account.blocked.add(other.id) : account.blocked.remove(other.id)) ? 0 : 2);
            return;
        }
        if (other == null || !packet.flag("REMOVE") || !account.contacts.remove(other.id)) {
            respond(packet, 0, 2);
            return;
        }
        other.contacts.remove(account.id);
        if (other.session != null) {
            other.session.send(server.contactDetail(account, other));
        }
        respond(packet, 0, 0);
    }

    /**
     * The user's position: a fix (PLS SUBMIT gps: lat, lng; the location-API client sends it as
     * Loc0 beside v), a place picked by hand (SUB PROFILE
     * UPDATE user_data.loc: country, name), or who may see it (user_acl.loc a, 2 for contacts). It
     * goes back to the user and to their signed-in V2 contacts as the user's data map. There is no
     * map of places here, so a fix is named by its coordinates.
     */
    private void location(Packet packet) {
        Map<String, byte[]> update = Codec.read(packet.body);
        Map<String, byte[]> gps = Codec.read(update.get(update.containsKey("Loc0") ? "Loc0" : "gps"));
        Map<String, byte[]> place = Codec.read(update.get("user_data.loc"));
        Map<String, byte[]> access = Codec.read(update.get("user_acl.loc"));
        if (gps.containsKey("lat") && gps.containsKey("lng")) {
            String lat = new String(gps.get("lat"), StandardCharsets.UTF_8);
            String lon = new String(gps.get("lng"), StandardCharsets.UTF_8);
            account.location = Codec.map("src", "gps", "lat", lat, "lon", lon, "name", lat + ", " + lon);
        } else if (place.containsKey("country")) {
            account.location = Codec.map("src", "manual", "name", new String(place.get("name"), StandardCharsets.UTF_8),
                    "country", new String(place.get("country"), StandardCharsets.UTF_8));
        } else if (access.containsKey("a")) {
            account.locationShared = (Integer.parseInt(new String(access.get("a"), StandardCharsets.UTF_8)) & 2) != 0;
        }
        send(whereIs(account, account.location));
        for (Long id : account.contacts) {
            Session contact = server.accounts.get(id).session;
            if (contact != null && contact.v2) {
                contact.send(whereIs(account, account.locationShared ? account.location : new byte[0]));
            }
        }
        respond(packet, 0, 0);
    }

    /** A user's location as a V2 contact update; an empty one clears it. */
    private static Packet whereIs(Account user, byte[] location) {
        return new Packet("SUB PROFILE").body(Codec.map("contacts", Codec.map(user.id, Codec.map("user_data.loc", location))));
    }

    private void group(Packet packet) {
        String command = packet.command;
        if (command.equals("GROUP CREATE")) {
            if (server.groupNamed(packet.get("NAME")) != null) {
                respond(packet, 2, 11);
                return;
            }
            send(server.groupDetail(server.createGroup(packet.get("NAME"), new String(packet.body, StandardCharsets.UTF_8), packet.get("DESC"), account)));
            respond(packet, 2, 0);
        } else if (command.equals("GROUP SUBSCRIBE")) {
            subscribe(packet);
        } else if (command.equals("GROUP UNSUB")) {
            Group group = server.groups.get(packet.num("GROUP-ID"));
            if (group == null || group.members.remove(account.id) == null) {
                respond(packet, 0, 3);
                return;
            }
            server.groupUpdate(group, account, 1);
            respond(packet, 0, 0);
        } else if (command.equals("GROUP ADMIN")) {
            admin(packet);
        }
    }

    /** By name, with the group's password in the body when it has one (13 when wrong). */
    private void subscribe(Packet packet) {
        Group group = server.groupNamed(packet.get("NAME"));
        if (group == null) {
            respond(packet, 1, 2);
            return;
        }
        if (!group.members.containsKey(account.id)) {
            if (group.banned.contains(account.id)
                    || !group.password.isEmpty() && !group.password.equals(new String(packet.body, StandardCharsets.UTF_8))) {
                respond(packet, 1, 13);
                return;
            }
            group.members.put(account.id, 0);
            for (Long id : group.members.keySet()) {
                if (id != account.id) {
                    introduce(server.accounts.get(id), account);
                }
            }
            server.groupUpdate(group, account, 0);
        }
        send(server.groupDetail(group));
        respond(packet, 1, 0);
    }

    /**
     * ACTION: 0 member, 1 admin, 2 moderator, 4 ban, 8 silence, 16 kick. Admins may do all to
     * members, and only make or unmake admins and moderators; moderators may silence, kick, ban or
     * reset members. Every member hears of it; the others hear of a kicked or banned one leaving.
     * Kicking a banned user lifts the ban: they are heard of leaving again, and may join again.
     */
    private void admin(Packet packet) {
        Group group = server.groups.get(packet.num("GROUP-ID"));
        long target = packet.num("TARGET-ID");
        int action = (int) packet.num("ACTION");
        // A banned user is no member: a kick of them (the client's Ban on a banned member) lifts the ban.
        boolean banned = group != null && action == 16 && group.banned.contains(target);
        if (group == null || !group.members.containsKey(account.id) || !group.members.containsKey(target) && !banned) {
            respond(packet, 0, 3);
            return;
        }
        int role = group.members.get(account.id);
        boolean staff = !banned && (group.members.get(target) == 1 || group.members.get(target) == 2);
        if (role == 1 ? staff && action > 2 : role != 2 || staff || action == 1 || action == 2) {
            respond(packet, 0, 13);
            return;
        }
        server.toMembers(group, null, new Packet("GROUP ADMIN").put("GROUP-ID", group.id).put("TARGET-ID", target)
                .put("SOURCE-ID", account.id).put("ACTION", action));
        if (action == 4 || action == 16) {
            group.members.remove(target);
            if (action == 4) {
                group.banned.add(target);
            } else {
                group.banned.remove(target);
            }
            server.groupUpdate(group, server.accounts.get(target), 1);
        } else {
            group.members.put(target, action);
        }
        respond(packet, 0, 0);
    }
}
