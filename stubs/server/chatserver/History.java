// Stand-in chat server (not the product's server, which cannot be had): the messages it relayed,
// kept in memory per conversation, from which a request for earlier messages (MESG HIST) is answered.
package chatserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class History {
    /** A conversation ("g" and a group id, or "p" and both user ids) to its messages, oldest first; a message is its chunks. */
    private final Map<String, List<List<Packet>>> conversations = new HashMap<String, List<List<Packet>>>();
    /** A message's first relayed MESG-ID to its chunks, while more may come. */
    private final Map<Long, List<Packet>> open = new HashMap<Long, List<Packet>>();

    static String of(Group group, long one, long other) {
        return group != null ? "g" + group.id : "p" + Math.min(one, other) + "-" + Math.max(one, other);
    }

    /** Keeps a relayed chunk; a later chunk joins the message its CORRELATION-ID names. */
    void keep(String conversation, Packet chunk) {
        List<Packet> message = open.get(chunk.num("CORRELATION-ID"));
        if (message == null) {
            message = new ArrayList<Packet>();
            if (!conversations.containsKey(conversation)) {
                conversations.put(conversation, new ArrayList<List<Packet>>());
            }
            conversations.get(conversation).add(message);
            open.put(chunk.num("MESG-ID"), message);
        }
        message.add(chunk);
        if ("T".equals(chunk.get("LAST"))) {
            open.remove(message.get(0).num("MESG-ID"));
        }
    }

    /**
     * The chunks, marked HIST, of the last count messages sent before the time (seconds with a
     * fraction of microseconds, as the clients write it), newest first (each client puts an earlier
     * message above those it shows only when it is older than all of them); from the sender alone
     * unless it is -1.
     */
    List<Packet> before(String conversation, String time, long count, long sender) {
        long limit = micros(time);
        List<List<Packet>> found = new ArrayList<List<Packet>>();
        List<List<Packet>> messages = conversations.get(conversation);
        for (int i = messages == null ? -1 : messages.size() - 1; i >= 0 && found.size() < Math.abs(count); i--) {
            Packet first = messages.get(i).get(0);
            if (micros(first.get("TIMESTAMP")) < limit && (sender == -1 || first.num("SOURCE-ID") == sender)) {
                found.add(messages.get(i));
            }
        }
        List<Packet> chunks = new ArrayList<Packet>();
        for (List<Packet> message : found) {
            for (Packet chunk : message) {
                Packet copy = new Packet(chunk.command).body(chunk.body);
                copy.headers.putAll(chunk.headers);
                chunks.add(copy.put("HIST", "T"));
            }
        }
        return chunks;
    }

    private static long micros(String time) {
        if (time == null) {
            return Long.MAX_VALUE;
        }
        String[] parts = (time + ".0").split("\\.");
        return Long.parseLong(parts[0]) * 1000000L + Long.parseLong(parts[1]);
    }
}
