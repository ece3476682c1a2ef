/*
 * Decodes count codebook vectors from a bit stream and adds each one, scaled by 1/32, into the
 * output array starting at offset. Every index is read from the stream before any output value is
 * changed.
 */
package unnamed;

public final
class CodebookDecoder extends Processor {
    private int vectorSize;
    private int count;
    private int[] codebook;
    private int indexBits;
    private int hasSign;
    private int[] indices;
    private int[] signs;

    public
    CodebookDecoder(int vectorSize, int count, int[] codebook, int indexBits, int unused) {
        this.vectorSize = vectorSize;
        this.count = count;
        this.codebook = codebook;
        this.indexBits = indexBits;
        // With this at 0, process reads no sign bits and adds every vector with a positive sign.
        this.hasSign = 0;
        this.indices = new int[count];
        this.signs = new int[count];
    }

    public final void process(float[] output, int offset, int length, BitReader reader) {
        for(int i = 0; i < this.count; i++) {
            if(this.hasSign != 0) {
                this.signs[i] = reader.readBits(1);
            }
            else {
                this.signs[i] = 0;
            }

            this.indices[i] = reader.readBits(this.indexBits);
        }

        for(int i = 0; i < this.count; i++) {
            float sign = 1.0F;
            if(this.signs[i] != 0) {
                sign = -1.0F;
            }

            for(int j = 0; j < this.vectorSize; j++) {
                // Vector i covers slots offset+vectorSize*i onward, so a codebook value of 64 adds
                // 2.0 to its slot.
                output[offset + this.vectorSize * i + j] += sign * 0.03125F * this.codebook[this.indices[i] * this.vectorSize + j];
            }
        }
    }
}
