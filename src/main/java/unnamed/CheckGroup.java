package unnamed;

/**
 * Check boxes of which only one is checked at a time.
 */
final class CheckGroup {
    ChoiceBox selected;
}
