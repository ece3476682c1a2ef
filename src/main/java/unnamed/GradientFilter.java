/*
 * Fills the first length entries with a rising linear ramp, then mixes five source tables into it
 * through ToneGenerator.mixTable using bitReader. Each table gets its own weight, and the weights
 * halve from the low table to the high ones.
 */
package unnamed;

public final class GradientFilter extends ToneGenerator
{
    @Override
    public final void render(final float[] array, final int length, final BitReader bitReader) {
        for (int i = 0; i < length; ++i) {
            // For example, i=0 gives 0.25 and i=3 gives 1.0.
            array[i] = 0.25f * i + 0.25f;
        }
        ToneGenerator.mixTable(array, Source.lowTable, bitReader, 0.0039062f, 10, 0);
        ToneGenerator.mixTable(array, Source.midTable, bitReader, 0.0019531f, 5, 0);
        ToneGenerator.mixTable(array, Source.highTable, bitReader, 0.00097656f, 5, 0);
        // The shifted tables reuse the mid and high weights but pass 5 instead of 0 as the last
        // argument.
        ToneGenerator.mixTable(array, Source.midShiftedTable, bitReader, 0.0019531f, 5, 5);
        ToneGenerator.mixTable(array, Source.highShiftedTable, bitReader, 0.00097656f, 5, 5);
    }
}
