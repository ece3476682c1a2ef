/*
 * Abstract Renderer for sample buffers; mixSample adds one gain-scaled row of an int table, picked
 * by six bits read from the source, into a float buffer starting at offset.
 */
package unnamed;

public abstract class AudioMixer implements Renderer {
    protected AudioMixer() {}
    
    protected static void mixSample(final float[] array, final int[] array2, final SignalSource signalSource, final float gain, final int length, final int offset) {
        for (int row = signalSource.readBits(6), i = 0; i < length; ++i) {
            final int index = i + offset;
            array[index] += gain * array2[row * length + i];
        }
    }
    
    public abstract void render(final float[] samples, final int length, final SignalSource source);
}
