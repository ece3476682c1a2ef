/*
 * Plain value holder: the constructor copies its ten arguments into the same-named public fields
 * unchecked, so null style, icon or font stays null.
 */
package unnamed;

public final class ItemInfo {
    public int x;
    public int y;
    public int width;
    public int height;
    public ToneGenerator style;
    public Effect icon;
    public FontSpec font;
    public float scale;
    public float alpha;
    public float rotation;

    public ItemInfo(int x, int y, int width, int height, ToneGenerator style, Effect icon, FontSpec font, float scale, float alpha, float rotation) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.style = style;
        this.icon = icon;
        this.font = font;
        this.scale = scale;
        this.alpha = alpha;
        this.rotation = rotation;
    }
}
