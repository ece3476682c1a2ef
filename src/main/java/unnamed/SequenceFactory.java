/*
 * create(true) gives the current counter as the id and then advances it, so ids run 0, 1, 2.
 * create(false) sets no id and leaves the counter unchanged.
 */
package unnamed;

public final class SequenceFactory {
    public static long counter = 0;

    public static Sequence create(boolean assignId) {
        if (assignId) {
            return createWithId(assignId, counter++);
        }
        return createWithId(assignId, counter);
    }

    private static Sequence createWithId(boolean assignId, long id) {
        SequenceImpl seq = new SequenceImpl();
        if (assignId) {
            seq.setId(id);
        }
        return seq;
    }
}
