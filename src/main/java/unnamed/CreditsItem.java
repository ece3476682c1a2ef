/*
 * Scrolling label that shows a credit count followed by the translated word "credits". It
 * registers itself with the shared Context as an index listener so the text stays current.
 */
package unnamed;

public final class CreditsItem extends ScrollingText implements IndexListener {
    public CreditsItem() {
        super("", true);
        Context.getInstance().register(this);
    }

    /**
     * The argument is ignored; the text is rebuilt from the Context's current credits, so 15 gives
     * "15 " plus the translation.
     */
    public final void setText(String s) {
        super.setText(formatCredits(Context.getInstance().getCredits()));
    }

    private static String formatCredits(long credits) {
        StringBuffer sb = new StringBuffer();

        sb.append(credits);
        sb.append(" ");
        sb.append(Translations.translate("credits"));

        return sb.toString();
    }

    /**
     * The size reported by the index change is shown as the credit count.
     */
    public final void onIndexChanged(int size) {
        super.setText(formatCredits(size));
    }
}
