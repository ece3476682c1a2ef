/*
 * LookupTable of type 0 with a static SIZES table of five sizes followed by three -1 entries.
 */
package unnamed;

public final class SizeTable extends LookupTable
{
    public static final int[] SIZES;
    
    static {
        SIZES = new int[] { 4, 36, 112, 192, 352, -1, -1, -1 };
    }
    
    @Override
    public final int getType() {
        return 0;
    }
}
