/*
 * Applies a bit-stream-configured gain to a block of mono samples, expanding it in place into
 * interleaved two-channel output. configure must run first to read the ratio and threshold from a
 * BitReader. process then splits the block's scaled energy between the two output channels and
 * smooths the per-channel gains across calls.
 */
package unnamed;

public final class GainControl {
    private float ratio = 1, threshold = 0.5F, lastMid = 1, lastSide = 1;
    private static float[] gainSteps = { 0.25F, 0.315F, 0.397F, 0.5F };

    /**
     * The channels array must hold at least 2 * size floats, because output is written to pairs 2i
     * and 2i+1.
     */
    public final void process(float[] channels, int size) {
        float energy = 0;
        for (int i = size - 1; i >= 0; i--)
            energy += channels[i] * channels[i];
        float scaled = energy / threshold;
        // With ratio 1, mid and side each get half of the scaled energy; a larger ratio shifts
        // more to mid.
        float mid = (ratio * scaled) / (1 + ratio);
        float side = scaled - mid;
        float curMid = (float) Math.sqrt(mid / (energy + 0.01F));
        float curSide = (float) Math.sqrt(side / (energy + 0.01F));
        // Walking backwards means the writes at 2i and 2i+1 never land on an index below i that is
        // still unread, so input and output can share the array.
        for (int i = size - 1; i >= 0; i--) {
            float x = channels[i];
            // The smoothed gains persist between calls and move 2% toward the new target per
            // sample.
            lastMid = 0.98F * lastMid + 0.02F * curMid;
            lastSide = 0.98F * lastSide + 0.02F * curSide;
            channels[i << 1] = lastMid * x;
            channels[(i << 1) + 1] = lastSide * x;
        }
    }

    public final void configure(BitReader reader) {
        float sign = reader.readBits(1) == 0 ? 1 : -1;
        // Sign bit 0 with a 5-bit value of 4 gives ExpMath.exp(1.0).
        ratio = (float) ExpMath.exp(sign * 0.25D * reader.readBits(5)); // magnitude
        int index = reader.readBits(2); // gain steps index
        threshold = gainSteps[index];
    }
}
