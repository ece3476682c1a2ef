package unnamed;

/**
 * Takes the text of a reply chosen from a ReplyListener's menu.
 */
public interface ReplyTarget {
    void addReply(String text);
}
