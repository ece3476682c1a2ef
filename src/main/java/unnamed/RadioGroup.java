package unnamed;

/**
 * Joins radio items so that only one of them is checked: the one selected last.
 */
public final class RadioGroup {
    public RadioItem selected;
}
