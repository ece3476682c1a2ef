/*
 * Sets up a codec instance in two steps: initChannels builds a fixed table of eight mode entries
 * from shared filter and decoder objects, then calls configure to size every working buffer from
 * one frame size, a decimation divisor, a filter order and a buffer length. configure also sets
 * the offsets into the long buffers and clears the smoothing and counter fields, so calling it
 * again discards all earlier buffer contents. getFrameSize only reads the value configure stored.
 */
package unnamed;

/**
 * Codec that builds its mode table in {@link #initChannels()} and sizes its
 * working buffers in {@link #configure(int, int, int, int)}.
 */
public class NoiseSuppressor implements Codec {
    protected FilterState filterState = new FilterState();
    protected SynthesisState synthesisState = new SynthesisState();
    /**
     * Mode table built by initChannels; only indexes 1 to 8 are filled, so index 0 and 9 to 15
     * stay null.
     */
    protected ItemData[] channels;
    protected int activeChannelCount;
    /**
     * Set to 1 by configure, before any buffer is allocated.
     */
    protected int initialized;
    protected int frameSize;
    private int overlapSize;
    protected int decimation;
    protected int subFrameLength;
    protected int filterOrder;
    protected int bufferLength;
    protected int lowBin;
    protected int highBin;
    protected float gainLevel;
    protected float[] overlapBuffer;
    /**
     * Start of the last overlapSize samples of overlapBuffer, for example 640 - 240 = 400 with the
     * values initChannels passes.
     */
    protected int tailOffset;
    protected float[] outputBuffer;
    protected int outputOffset;
    protected float[] inputFrame;
    protected float[] autocorrelation;
    protected float[] predictorCoeffs;
    protected float[] errorTerms;
    protected float[] gainTerms;
    protected float[] lagWindow;
    protected float[] historyBuffer;
    protected float[] spectrum;
    protected float[] window;
    protected float[] energy;
    protected float[] noiseEstimate;
    protected float prevGain;
    protected float smoothedGain;
    protected float smoothedLevel;
    protected int frameIndex;
    protected int sampleIndex;

    static {
        // Table left unused by this class
        int[] table = {5, 43, 119, 160, 220, 300, 364, 492, 79, 1, 1, 1, 1, 1, 1, 1};
    }

    public static final float[] shapeCoefficients = {-0.35F, 0.05F};

    public static final float[] lsfTable = {
        -2.79475F, -1.81066F, -1.16985F, -0.848119F,
        -0.58719F, -0.329818F, -0.063266F, 0.282826F
    };

    /**
     * Builds the mode table (entries 1 to 8 of 16 are used) and configures the buffers.
     */
    public final void initChannels() {
        // The same lsfQ3 instance is passed to entries 5, 6 and 7, and lt_pst and windowGen are
        // likewise shared between entries, so any state inside them is shared too.
        DynamicRangeFilter lsfQ3 = new DynamicRangeFilter(Codec.PRIMARY_TABLE, 7, 7);
        DynamicRangeFilter dl = new DynamicRangeFilter(Codec.SECONDARY_TABLE, 5, 0);
        // dl_br and dl_cb take identical arguments but are separate objects, one for entry 3 and
        // one for entry 4.
        DynamicRangeFilter dl_br = new DynamicRangeFilter(Codec.SECONDARY_TABLE, 5, 7);
        DynamicRangeFilter dl_cb = new DynamicRangeFilter(Codec.SECONDARY_TABLE, 5, 7);

        FeedbackFilter lt_pst = new FeedbackFilter();

        JitterEffect pitchprefilt = new JitterEffect();

        VectorDecoder vqDecT7_br = new VectorDecoder(10, 4, KerningTable.KERNING_VALUES, 4, 0);
        VectorDecoder vqDecT7_cb = new VectorDecoder(10, 4, AdvanceTable.ADVANCE_VALUES, 5, 0);
        VectorDecoder vqDecT6 = new VectorDecoder(5, 8, Samples.table, 6, 0);
        VectorDecoder vqDecT5_cb = new VectorDecoder(8, 5, AudioData.samples, 7, 0);
        VectorDecoder vqDecT1 = new VectorDecoder(5, 8, SampleTable.values, 8, 0);
        VectorDecoder vqDecT3 = new VectorDecoder(20, 2, LookupTables.filterTable, 5, 0);

        ToneTableInit toneGen = new ToneTableInit();
        WindowShapeGenerator windowGen = new WindowShapeGenerator();

        // Sixteen slots are allocated but only 1 to 8 are assigned below; code indexing this table
        // must skip the null slots.
        ItemData[] table = new ItemData[16];
        table[1] = new ItemData(0, 1, 0, 0, windowGen, lt_pst, pitchprefilt, 0.7F, 0.7F, -1F);
        table[2] = new ItemData(0, 0, 0, 0, windowGen, dl, vqDecT7_br, 0.7F, 0.5F, 0.55F);
        table[3] = new ItemData(-1, 0, 1, 0, windowGen, dl_br, vqDecT7_cb, 0.7F, 0.55F, 0.45F);
        table[4] = new ItemData(-1, 0, 1, 0, windowGen, dl_cb, vqDecT5_cb, 0.7F, 0.63F, 0.35F);
        table[5] = new ItemData(-1, 0, 3, 0, toneGen, lsfQ3, vqDecT6, 0.7F, 0.65F, 0.25F);
        table[6] = new ItemData(-1, 0, 3, 0, toneGen, lsfQ3, vqDecT1, 0.68F, 0.65F, 0.1F);
        table[7] = new ItemData(-1, 0, 3, 1, toneGen, lsfQ3, vqDecT6, 0.65F, 0.65F, -1F);
        table[8] = new ItemData(0, 1, 0, 0, windowGen, lt_pst, vqDecT3, 0.7F, 0.5F, 0.65F);
        channels = table;
        int fpp = 160;
        int fog = 40;

        // With 160 and 40 this gives subFrameLength 160 / 40 = 4, overlapSize 240 and both offsets
        // 640 - 240 = 400.
        configure(fpp, fog, 10, 640);
        // Set after configure, which does not touch activeChannelCount, so the value is kept.
        activeChannelCount = 5;

    }

    /**
     * Configures the buffer sizes.
     *
     * @param frameSize Frame size in samples
     * @param decimation Divisor of the frame size giving the sub-frame length
     * @param filterOrder Filter order
     * @param bufferLength Buffer length
     */
    protected void configure(int frameSize, int decimation, int filterOrder, int bufferLength) {
        initialized = 1;
        this.frameSize = frameSize;
        // One and a half frames by integer division, so an odd frameSize rounds down, for example
        // 161 gives 241.
        overlapSize = (frameSize * 3) / 2;
        this.decimation = decimation;
        // Integer division: decimation must be non-zero or this throws ArithmeticException, and
        // any remainder is dropped.
        subFrameLength = frameSize / decimation;
        this.filterOrder = filterOrder;
        this.bufferLength = bufferLength;
        lowBin = 17;
        highBin = 144;
        gainLevel = 0.0F;
        overlapBuffer = new float[bufferLength];
        // bufferLength must be at least overlapSize, or this offset goes negative; the same holds
        // for outputOffset below.
        tailOffset = bufferLength - overlapSize;
        outputBuffer = new float[bufferLength];
        outputOffset = bufferLength - overlapSize;
        inputFrame = new float[frameSize];
        autocorrelation = new float[filterOrder + 1];
        predictorCoeffs = new float[filterOrder];
        errorTerms = new float[filterOrder];
        gainTerms = new float[filterOrder];
        lagWindow = new float[filterOrder + 1];
        // Five filterOrder-sized slots in one array, 50 floats for order 10.
        historyBuffer = new float[filterOrder * 5];
        spectrum = new float[subFrameLength];
        window = new float[filterOrder + 1];
        energy = new float[filterOrder + 1];
        noiseEstimate = new float[filterOrder + 1];
        smoothedLevel = 0.0F;
        smoothedGain = 0.0F;
        prevGain = 0.0F;
        frameIndex = 0;
        sampleIndex = 0;
    }

    /**
     * Gets the current frame size.
     *
     * @return Frame size in samples
     */
    public int getFrameSize() {
        return frameSize;
    }
}
