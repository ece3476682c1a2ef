/*
 * Abstract excitation decoder whose subclasses render samples from a bit stream.
 */
package unnamed;

public abstract class Synthesizer implements ExcitationDecoder
{

    protected Synthesizer()
    {
    }

    public abstract void render(float output[], int i, BitStream bitstream);

    /**
     * Adds f times codebook row k, of row length i, into output from index j; for example, i=4 and
     * k=5 add entries 20 to 23 to output[j] through output[j+3].
     */
    protected static void accumulateScaled(float output[], int codebook[], BitStream bitstream, float f, int i, int j)
    {
        // 6-bit index selects the codebook entry
        int k = bitstream.readBits(6);
        for(int i1 = 0; i1 < i; i1++)
        {
            output[i1 + j] += f * (float)codebook[k * i + i1];
        }
    }
}
