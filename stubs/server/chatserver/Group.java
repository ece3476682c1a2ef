// Stand-in chat server (not the product's server, which cannot be had): one chat group.
package chatserver;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class Group {
    final long id;
    final String name;
    final String description;
    /** Empty when anyone may subscribe. */
    final String password;
    /** Member id to role: 0 member, 1 admin, 2 moderator, 8 silenced. */
    final Map<Long, Integer> members = new LinkedHashMap<Long, Integer>();
    final Set<Long> banned = new HashSet<Long>();

    Group(long id, String name, String password, String description) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.description = description;
    }
}
