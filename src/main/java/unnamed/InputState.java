/*
 * Plain record of one key input: the character, whether it is pressed, and a timestamp.
 */
package unnamed;

public final class InputState
{
    public boolean pressed;
    public long timestamp;
    public char key;
}
