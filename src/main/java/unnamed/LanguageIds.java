package unnamed;

/**
 * Numeric ids of the languages a group or a profile can name; each id has a label under the
 * translation key "lang-" + id.
 */
final class LanguageIds {
    private static final int[] CODES = {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25
    };

    static int[] getCodes() {
        return CODES;
    }

    static int count() {
        return CODES.length;
    }
}
