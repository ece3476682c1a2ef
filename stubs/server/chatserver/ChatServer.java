// Stand-in chat server (not the product's server, which cannot be had): a small working server
// for the client's wire protocol, on 127.0.0.1, with the accounts of a plain file.
package chatserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Start: java -cp target/classes chatserver.ChatServer [port] [accounts file]. The state lives in
 * memory and every command is handled under this object's lock.
 */
public final class ChatServer implements Closeable {
    public static final int DEFAULT_PORT = 38535;
    public static final String DEFAULT_ACCOUNTS = "stubs/server/accounts.txt";

    final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    private final Map<String, Account> byName = new HashMap<String, Account>();
    final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    final History history = new History();
    private final ServerSocket listener;
    private final Timer keepAlive = new Timer("chat server keep-alive", true);
    private long lastMessageId;
    private long lastMessageTime;
    private long lastGroupId;

    public ChatServer(int port, Reader accountsFile) throws IOException {
        load(new BufferedReader(accountsFile));
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        keepAlive.schedule(new TimerTask() {
            public void run() {
                ping();
            }
        }, 30000, 30000);
    }

    /** Starts a server that accepts connections on a thread of its own; port 0 takes a free one. */
    public static ChatServer start(int port, String accountsFile) throws IOException {
        final ChatServer server = new ChatServer(port, new InputStreamReader(new FileInputStream(accountsFile), StandardCharsets.UTF_8));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                server.serve();
            }
        }, "chat server");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String file = args.length > 1 ? args[1] : DEFAULT_ACCOUNTS;
        ChatServer server = new ChatServer(port, new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        System.out.println("Stand-in chat server on 127.0.0.1:" + server.port() + " with the accounts of " + file);
        server.serve();
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** Accepts connections until closed, each one read on a thread of its own. */
    public void serve() {
        try {
            while (true) {
                Socket socket = listener.accept();
                Thread thread = new Thread(new Session(this, socket), "chat session " + socket.getPort());
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
        }
    }

    public synchronized void close() throws IOException {
        keepAlive.cancel();
        listener.close();
        for (Account account : accounts.values()) {
            if (account.session != null) {
                account.session.close();
            }
        }
    }

    /**
     * Lines "user|id|login name|password|nickname|status|contact ids" and
     * "group|id|name|password|description|member id[:role],...". Contacts are made mutual.
     */
    private void load(BufferedReader file) throws IOException {
        String line;
        while ((line = file.readLine()) != null) {
            String[] field = line.trim().split("\\|", -1);
            if (field[0].equals("user")) {
                Account account = new Account(Long.parseLong(field[1]), field[2],
                        Codec.md5(field[3].getBytes(StandardCharsets.UTF_8)), field[4], field[5]);
                for (String id : ids(field[6])) {
                    account.contacts.add(Long.valueOf(id));
                }
                accounts.put(account.id, account);
                byName.put(account.name.toLowerCase(Locale.ROOT), account);
            } else if (field[0].equals("group")) {
                Group group = new Group(Long.parseLong(field[1]), field[2], field[3], field[4]);
                for (String member : ids(field[5])) {
                    String[] idAndRole = member.split(":");
                    group.members.put(Long.valueOf(idAndRole[0]), idAndRole.length > 1 ? Integer.parseInt(idAndRole[1]) : 0);
                }
                groups.put(group.id, group);
                lastGroupId = Math.max(lastGroupId, group.id);
            }
        }
        for (Account account : accounts.values()) {
            for (Long id : account.contacts) {
                accounts.get(id).contacts.add(account.id);
            }
        }
    }

    private static String[] ids(String list) {
        return list.trim().isEmpty() ? new String[0] : list.trim().split("\\s*,\\s*");
    }

    Account byName(String name) {
        return name == null ? null : byName.get(name.toLowerCase(Locale.ROOT));
    }

    /** An account made by sign-up, named by its e-mail address; null when the name is taken. */
    Account createAccount(String name, String password) {
        if (byName(name) != null) {
            return null;
        }
        long id = 0;
        for (Long known : accounts.keySet()) {
            id = Math.max(id, known);
        }
        Account account = new Account(id + 1, name, Codec.md5(password.getBytes(StandardCharsets.UTF_8)), name, "");
        accounts.put(account.id, account);
        byName.put(name.toLowerCase(Locale.ROOT), account);
        return account;
    }

    Group groupNamed(String name) {
        for (Group group : groups.values()) {
            if (group.name.equalsIgnoreCase(name)) {
                return group;
            }
        }
        return null;
    }

    Group createGroup(String name, String password, String description, Account owner) {
        Group group = new Group(++lastGroupId, name, password, description == null ? "" : description);
        group.members.put(owner.id, 1);
        groups.put(group.id, group);
        return group;
    }

    long nextMessageId() {
        return ++lastMessageId;
    }

    /**
     * The time of a message relayed now: a millisecond or more later than the one before, so that
     * each has its own place (JmeMain's chat compares the times to the millisecond).
     */
    String nextMessageTime() {
        lastMessageTime = Math.max(System.currentTimeMillis() * 1000, lastMessageTime + 1000);
        return String.format(java.util.Locale.ROOT, "%d.%06d", lastMessageTime / 1000000, lastMessageTime % 1000000);
    }

    /** Contacts and the members of the account's groups. */
    Set<Account> known(Account account) {
        Set<Long> ids = new LinkedHashSet<Long>(account.contacts);
        for (Group group : groupsOf(account)) {
            ids.addAll(group.members.keySet());
        }
        ids.remove(account.id);
        Set<Account> known = new LinkedHashSet<Account>();
        for (Long id : ids) {
            known.add(accounts.get(id));
        }
        return known;
    }

    ArrayList<Group> groupsOf(Account account) {
        ArrayList<Group> list = new ArrayList<Group>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(account.id)) {
                list.add(group);
            }
        }
        return list;
    }

    /** One user's nickname, status and presence, as seen by another. */
    Packet contactDetail(Account about, Account to) {
        return new Packet("CONTACT DETAIL").put("CONTACT-ID", about.id).put("NICKNAME", about.nickname)
                .put("STATUS", about.status).put("ONLINE-STATUS", about.shownStatus())
                .put("CONTACT", to.contacts.contains(about.id) ? "T" : "0");
    }

    /** The members as 8-byte ids in the body, their roles in ADMIN as "id|role,...", the OWNER. */
    Packet groupDetail(Group group) {
        StringBuilder roles = new StringBuilder();
        byte[] members = new byte[0];
        long owner = -1;
        for (Map.Entry<Long, Integer> member : group.members.entrySet()) {
            members = Codec.join(members, Codec.result(member.getKey()));
            if (owner == -1 && member.getValue() == 1) {
                // The owner is the first admin: the creator, or the first of the accounts file.
                owner = member.getKey();
            }
            if (member.getValue() != 0) {
                roles.append(roles.length() > 0 ? "," : "").append(member.getKey()).append('|').append(member.getValue());
            }
        }
        Packet packet = new Packet("GROUP DETAIL").put("GROUP-ID", group.id).put("NAME", group.name).put("OWNER", owner).body(members);
        return roles.length() > 0 ? packet.put("ADMIN", roles) : packet;
    }

    /** Sends the account's presence to its signed-in contacts and the members of its groups. */
    void broadcastPresence(Account account) {
        for (Account contact : known(account)) {
            if (contact.session != null) {
                contact.session.send(contactDetail(account, contact));
            }
        }
    }

    /** Sends the packet to the group's signed-in members but one. */
    void toMembers(Group group, Account except, Packet packet) {
        for (Long id : group.members.keySet()) {
            Account member = accounts.get(id);
            if (member != except && member.session != null) {
                member.session.send(packet);
            }
        }
    }

    /** A member joined (0) or left (1): V1 clients read headers, V2 clients a data map. */
    void groupUpdate(Group group, Account member, int type) {
        Packet v1 = new Packet("GROUP UPDATE").put("GROUP-ID", group.id).put("CONTACT-ID", member.id).put("TYPE", type);
        // The name comes last: one of the client's V2 parsers never reads the last entry.
        Packet v2 = new Packet("GROUP UPDATE").body(Codec.map("Group-Id", group.id, "Contact-Id", member.id, "Type", type, "Name", group.name));
        for (Long id : group.members.keySet()) {
            Account other = accounts.get(id);
            if (other != member && other.session != null) {
                if (type == 0) {
                    other.session.send(contactDetail(member, other));
                }
                other.session.send(other.session.v2 ? v2 : v1);
            }
        }
    }

    /** Ends the account's session, unless another connection holds it now. */
    void signOff(Session session) {
        Account account = session.account;
        session.account = null;
        if (account != null && account.session == session) {
            account.session = null;
            account.lastOnline = System.currentTimeMillis();
            broadcastPresence(account);
        }
    }

    private synchronized void ping() {
        for (Account account : accounts.values()) {
            if (account.session != null) {
                account.session.send(new Packet("P"));
            }
        }
    }
}
