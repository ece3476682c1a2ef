// Stand-in chat server (not the product's server, which cannot be had): one chat group.
package chatserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class Group {
    final long id;
    final String name;
    String description;
    /** Empty when anyone may subscribe. */
    String password;
    /** Member id to role: 0 member, 1 admin, 2 moderator, 8 silenced. */
    final Map<Long, Integer> members = new LinkedHashMap<Long, Integer>();
    final Set<Long> banned = new HashSet<Long>();
    /**
     * The fields a group creation or update sets, as searches name them: attr_3 "1" while the group
     * is listed in searches (not hidden), attr_5 its language, attr_20 its category, attr_1 its
     * long description.
     */
    final Map<String, String> attributes = new HashMap<String, String>();

    Group(long id, String name, String password, String description) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.description = description;
        attributes.put("attr_3", "1");
    }

    /** A field as a search names it; null when the group has none. */
    String field(String key) {
        if (key.equals("name") || key.equals("description")) {
            return key.equals("name") ? name : description;
        } else if (key.equals("id_") || key.equals("_id")) {
            return String.valueOf(id);
        }
        return key.equals("num_subscribers") ? String.valueOf(members.size()) : attributes.get(key);
    }

    /** The group as a search answers it: attr_3 is true or false, the other attributes text. */
    String json() {
        StringBuilder json = new StringBuilder("{\"_id\":" + id + ",\"name\":" + quote(name) + ",\"description\":"
                + quote(description) + ",\"num_subscribers\":" + members.size());
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            json.append(",").append(quote(attribute.getKey())).append(":").append(attribute.getKey().equals("attr_3")
                    ? String.valueOf(attribute.getValue().equals("1")) : quote(attribute.getValue()));
        }
        return json.append("}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append("\"").toString();
    }
}
