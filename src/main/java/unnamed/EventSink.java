package unnamed;

import java.util.Hashtable;

/**
 * Receiver for incoming events. Most calls are keyed by a long item id.
 */
public interface EventSink {
    void clearAll();

    void addMessage(String from, String text, ErrorCode code, String extra);

    void removeItem(long id);

    void renameItem(long id, String name);

    void putPair(String key, String value);

    void markRead(long id);

    void setOnline(long id);

    void showNotice(String text);

    void updateStatus(String name, String status);

    void deleteItem(long id);

    void addGroup(String id, String name);

    void updateRange(long start, long end, IdConstant kind);

    void refresh();

    void setLevel(long id, int type, double value);

    void adjustLevel(long id, int type, double value);

    void setStatus(ErrorCode code);

    void setPresence(String name, ErrorCode code, String text);

    void hideItem(long id);

    void setStateFor(long id, ErrorCode code);

    void addRecord(long id, String key, String value);

    void editRecord(long id, String key, String value);

    void linkItems(long first, long second);

    void unlinkItems(long first, long second);

    void lockItem(long id);

    void unlockItem(long id);

    void flush();

    void setModel(ChatMessage message);

    void setTable(Hashtable table);

    long lookupValue(long key);

    void bindSource(Country country, String name);

    /**
     * Colour components are given as doubles.
     */
    void setColor(double red, double green, double blue);

    /**
     * Bounds are given as long values.
     */
    void setBounds(long x, long y, long width, long height);

    void setFlags(boolean first, boolean second, boolean third, long[] ids);

    void reset();
}
