/*
 * Mixes wave-table frames into an output buffer, one frame per voice. Each process call reads one
 * table index per voice from the bit stream and adds that frame, scaled by 1/32, into its own
 * block of frameSize samples.
 */
package unnamed;

public final class WaveTableVoice extends SampleFilter
{
    private int frameSize;
    private int voiceCount;
    private int[] waveTable;
    private int indexBits;
    private int[] voiceIndices;
    private int[] voiceSigns;

    public WaveTableVoice(int frameSize, int voiceCount, int[] waveTable, int indexBits)
    {
        this.frameSize = frameSize;
        this.voiceCount = voiceCount;
        this.waveTable = waveTable;
        this.indexBits = indexBits;
        voiceIndices = new int[voiceCount];
        voiceSigns = new int[voiceCount];
    }

    public final void process(float[] outputBuffer, int outputOffset, int sampleCount, BitStream bitStream)
    {
        for (int voice = 0; voice < voiceCount; voice++)
        {
            voiceSigns[voice] = 0;
            // Every index is read before any mixing. Each takes indexBits bits, so with 5 bits a
            // voice selects frame 0 to 31. The table then needs 32 × frameSize entries.
            voiceIndices[voice] = bitStream.readBits(indexBits);
        }

        for (int voice = 0; voice < voiceCount; voice++)
        {
            float amplitude = 1.f;

            if (voiceSigns[voice] != 0)
            {
                amplitude = -1.f;
            }
            for (int sample = 0; sample < frameSize; sample++)
            {
                // The samples are added to what is already there rather than replacing it, so the
                // caller must clear the buffer. Voice v fills positions outputOffset + v*frameSize
                // up to frameSize - 1 beyond that.
                outputBuffer[outputOffset + (voice * frameSize) + sample] += amplitude * 0.03125f * waveTable[(voiceIndices[voice] * frameSize + sample)];
            }
        }
    }
}
