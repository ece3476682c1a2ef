/*
 * Declares the record store operations the application uses: flags and updates keyed by long ids,
 * string key-value pairs, named entries, locking and blocking, loading into a Hashtable, bulk
 * clearing and committing. Only signatures are given, so the order of calls, the behaviour on
 * missing ids or names, and the error handling are left to each implementation. No method declares
 * a checked exception, so an implementation can report failure only through its return values or
 * unchecked exceptions. Several methods take identifiers in more than one form, some by long id
 * and some by name string, and callers must pick the form that matches.
 */
package unnamed;

import java.util.Hashtable;

public interface RecordStore2
{
    /**
     * The interface itself does not require isOpen to be checked before other calls.
     */
    boolean isOpen();

    void removeId(long xhex);

    void insertEntry(String xstr, String s1, NamedIdentifier identifier, String s2, boolean nlme, boolean whex, boolean flag, String s);

    void markRead(long nid);

    void setTitle(long name, String nid);

    void addPair(String s1, String s2);

    boolean hasEntry(long years);

    boolean isLocked(long selpage);

    void unlock(long takeFocus);

    void lock(long jj);

    boolean exists(String recordStoreName);

    boolean matches(String userName, String k);

    void removeByName(String n)

            ;

    void putPair(String key, String value) ;

    void touch(long recordId)

            ;

    void updateRange(long recordId, long startDate, NamedOption option)

            ;

    void setMode(int s)
            ;

    void link(long startDate, long endDate)
            ;

    void unlink(long pass, long endAt)
            ;

    void addChild(long parentStart, long parentEnd, String parentName, long parentId)
            ;

    void register(NamedIdentifier startDate);

    void registerNamed(String recordId, NamedIdentifier startDate, String endDate)
            ;

    void flush(long recordId)
            ;

    void insertRecord(long recordId, String startDate, String endDate, NamedIdentifier option)

            ;

    void replaceRecord(long recordId, String startDate, String endDate, NamedIdentifier option)

            ;

    void setName(long recordId, String date);

    void moveTo(long fromRecordId, long toRecordId);

    void copyTo(long fromRecordId, long toRecordId);

    void setFlags(long recordId, int date);

    void refresh(long recordId);

    void clearAll()
            ;

    void apply(Message recordId);

    /**
     * The contract does not say whether the table is filled or read; that rests with the
     * implementation.
     */
    void loadAll(Hashtable y)
            ;

    long countChildren(long recordId)
            ;

    void attach(Country recordId, String date)
            ;

    void process(CellInfo[] endDate, GpsInfo date, WifiInfo recordId)
            ;

    void configure(boolean recordId, boolean date, boolean endDate)
            ;

    void commit()
            ;

    void bindName(String lhex, LockedBytes lstr);

    void setHandler(UserProfile handlerRef)
            ;

    /**
     * Returns raw bytes; the meaning of the two extra arguments is set by the implementation.
     */
    byte[] readBytes(long negLhex, boolean nheight, int nwidth)

            ;

    void deleteNamed(String name);

    /** Blocks the user, or lifts the block. */
    void block(long userId, boolean blocked);
}
