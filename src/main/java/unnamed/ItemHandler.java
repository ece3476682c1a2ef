package unnamed;

/**
 * Callback for contact events within a time range, plus close, change and reset notices.
 */
public interface ItemHandler {

    void onEvent(Contact event, GroupAdmin timeRange);

    void onClose();

    void onEvents(Contact[] events, GroupAdmin timeRange);

    void onChange(Contact range);

    void onReset();

}
