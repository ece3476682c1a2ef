package unnamed;

/**
 * One country in the manual location list: a label with the country's name that carries the
 * country chosen.
 */
final class MessageEvent extends LabelItem {
    final Country selection;

    MessageEvent(Country country) {
        super(country.getName(), 4);
        this.selection = country;
        setFocusable(true);
    }
}
