/*
 * Decodes codebook indices from a bit stream and adds each chosen codebook row, scaled by 0.03125,
 * into an output array. All vectorCount indices are read before any output is written.
 */
package unnamed;

public final class VectorDecoder extends SignalProcessor {
    private int vectorLength;
    private int vectorCount;
    private int[] codebook;
    private int indexBits;
    private int hasSign;
    private int[] indices;
    private int[] signs;

    public VectorDecoder(int vectorLength, int vectorCount, int[] codebook, int indexBits, int unused) {
        this.vectorLength = vectorLength;
        this.vectorCount = vectorCount;
        this.codebook = codebook;
        this.indexBits = indexBits;
        // Fixed at 0 here, so no sign bits are read and every vector is added with sign +1.
        hasSign = 0;
        indices = new int[vectorCount];
        signs = new int[vectorCount];
    }

    /**
     * For each vector the stream holds an optional sign bit, then indexBits bits. With
     * vectorLength 10, index 3 adds codebook[30..39] into the 10 entries starting at output[offset
     * + 10 * i]. Output must reach offset + vectorLength * vectorCount and already hold values,
     * since entries are added to.
     */
    public final void process(float[] output, int offset, int unused, BitReader reader) {
        float sign;
        int i;
        int j;
        for(i = 0; i < vectorCount; ++i) {
            if (hasSign != 0) {
                signs[i] = reader.readBits(1);
            } else {
                signs[i] = 0;
            }

            indices[i] = reader.readBits(indexBits);
        }

        for(i = 0; i < vectorCount; ++i) {
            sign = 1.0F;
            if (signs[i] != 0) {
                sign = -1.0F;
            }

            for(j = 0; j < vectorLength; ++j) {
                output[offset + vectorLength * i + j] += sign * 0.03125F * (float)codebook[indices[i] * vectorLength + j];
            }
        }

    }
}
