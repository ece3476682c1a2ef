/*
 * Pairs a presence state with a display label. Only the four DeviceType states checked get a
 * label; any other state leaves it null, so toString returns null.
 */
package unnamed;

final class StatusText {
    ErrorCode state;
    private String label;

    public StatusText(ErrorCode state) {
        this.state = state;
        if (state == DeviceType.ONLINE) this.label = "上线";
        else if (state == DeviceType.AWAY) this.label = "离开";
        else if (state == DeviceType.BUSY) this.label = "繁忙";
        else if (state == DeviceType.INVISIBLE) this.label = "隐身";
    }

    public final String toString() {
        return label;
    }
}
