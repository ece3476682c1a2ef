/*
 * Plain holder that pairs a text label with an on/off flag, both set by the constructor.
 */
package unnamed;

final class LabelledFlag
{

    String label;
    boolean enabled;

    public LabelledFlag(String s, boolean flag)
    {
        label = s;
        enabled = flag;
    }
}
