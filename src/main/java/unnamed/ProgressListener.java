package unnamed;

/**
 * How a paged search fetches one page of results: search(offset) asks for the results from
 * offset on.
 */
public interface ProgressListener {
    void search(int offset);
}
