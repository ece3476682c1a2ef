/*
 * Holds the setup and working buffers of a frame-based speech codec. initModes fills slots 1 to 8
 * of a 16-slot mode table; each slot combines shared filter builders, tone filters and a residual
 * reader with three float parameters. It then selects mode 5 and calls initBuffers for 160-sample
 * frames split into four 40-sample subframes, with 10-entry coefficient buffers and a 640-sample
 * history.
 */
package unnamed;

public class SpeechCodec implements CodecBase
{
    protected AnalysisFilter analysisFilter = new AnalysisFilter();
    
    protected AdaptiveLoopFilter synthesisFilter = new AdaptiveLoopFilter();
    
    /**
     * Mode table indexed directly by mode number; slots 0 and 9 to 15 stay null.
     */
    protected RenderState submodes[];
    
    /**
     * Index into submodes of the mode in use; initModes sets it to 5.
     */
    protected int mode;
    
    protected int initialized;
    
    protected int frameSize;
    
    protected int subframeSize;
    
    protected int subframeCount;
    
    /**
     * One and a half frames: 240 samples for a 160-sample frame. Both history positions start this
     * far before the end of their arrays.
     */
    private int lookAhead;
    
    protected int bufferSize;
    
    protected int historySize;
    
    protected int pitchMin;
    
    protected int pitchMax;
    
    protected float gainState;
    
    protected float inputHistory[];
    
    protected int inputPos;
    
    protected float outputHistory[];
    
    protected int outputPos;
    
    protected float frame[];
    
    protected float lpc[];
    
    protected float lsp[];
    
    protected float lspPrev[];

    protected float lspDelta[];
    
    protected float autocorr[];
    
    protected float lpcHistory[];
    
    protected float residual[];
    
    protected float lpcWork[];
    
    protected float lpcTemp[];
    
    protected float window[];
    
    protected float residualEnergy;
    
    protected float pitchGain;
    
    protected float lastSample;
    
    protected int pitchLag;
    
    protected int pitchIndex;

    public static final float PRE_EMPHASIS_COEFFS[] = {
        -0.35F, 0.05F
    };

    public static final float LSP_COEFFS[] = {
        -2.79475F, -1.81066F, -1.16985F, -0.848119F, -0.58719F, -0.329818F, 
        -0.063266F, 0.282826F
    };

    public final void initModes()
    {
        ToneFilter excitationSource2 = new ToneFilter(CodecBase.TONE_TABLE, 7, 7);
        ToneFilter excitationSource3 = new ToneFilter(CodecBase.SHORT_TONE_TABLE, 5, 0);
        ToneFilter excitationSource4 = new ToneFilter(CodecBase.SHORT_TONE_TABLE, 5, 7);
        ToneFilter excitationSource5 = new ToneFilter(CodecBase.SHORT_TONE_TABLE, 5, 7);
        PlainToneFilter excitationSource6 = new PlainToneFilter();
        SimpleResidualReader spreadParam = new SimpleResidualReader();
        ResidualVectorReader excitationCodebook = new ResidualVectorReader(10, 4, AdvanceTable.advances, 4, 0);
        ResidualVectorReader codebook2 = new ResidualVectorReader(10, 4, OffsetTable.offsets, 5, 0);
        ResidualVectorReader codebook3 = new ResidualVectorReader(5, 8, ShortResidualTable.values, 6, 0);
        ResidualVectorReader codebook4 = new ResidualVectorReader(8, 5, MediumResidualTable.values, 7, 0);
        ResidualVectorReader codebook5 = new ResidualVectorReader(5, 8, LongResidualTable.values, 8, 0);
        ResidualVectorReader codebook6 = new ResidualVectorReader(20, 2, PairResidualTable.values, 5, 0);
        FilterTableBuilder excitationSource7 = new FilterTableBuilder();
        SimpleFilterTableBuilder excitationSource = new SimpleFilterTableBuilder();

        // Sixteen slots, so any 4-bit mode number can index the table directly; only 1 to 8 are
        // filled.
        RenderState modes[] = new RenderState[16];
        modes[1] = new RenderState(0, 1, 0, 0, excitationSource, excitationSource6, spreadParam, 0.7F, 0.7F, -1F);
        modes[2] = new RenderState(0, 0, 0, 0, excitationSource, excitationSource3, excitationCodebook, 0.7F, 0.5F, 0.55F);
        modes[3] = new RenderState(-1, 0, 1, 0, excitationSource, excitationSource4, codebook2, 0.7F, 0.55F, 0.45F);
        modes[4] = new RenderState(-1, 0, 1, 0, excitationSource, excitationSource5, codebook4, 0.7F, 0.63F, 0.35F);
        modes[5] = new RenderState(-1, 0, 3, 0, excitationSource7, excitationSource2, codebook3, 0.7F, 0.65F, 0.25F);
        modes[6] = new RenderState(-1, 0, 3, 0, excitationSource7, excitationSource2, codebook5, 0.68F, 0.65F, 0.1F);
        modes[7] = new RenderState(-1, 0, 3, 1, excitationSource7, excitationSource2, codebook3, 0.65F, 0.65F, -1F);
        modes[8] = new RenderState(0, 1, 0, 0, excitationSource, excitationSource6, codebook6, 0.7F, 0.5F, 0.65F);
        submodes = modes;
        mode = 5;
        // 160 / 40 gives four subframes; lookAhead becomes 240, so inputPos and outputPos both
        // start at 640 - 240 = 400.
        initBuffers(160, 40, 10, 640);
    }

    /**
     * Every array is allocated here, so this must run before the buffers are used; calling it
     * again discards all previous state.
     */
    protected void initBuffers(int frameSize, int subframeSize, int bufferSize, int historySize)
    {
        initialized = 1;
        this.frameSize = frameSize;
        lookAhead = (frameSize * 3) / 2;
        this.subframeSize = subframeSize;
        // Integer division, so any remainder of frameSize over subframeSize is not covered by a
        // subframe.
        subframeCount = frameSize / subframeSize;
        this.bufferSize = bufferSize;
        this.historySize = historySize;
        pitchMin = 17;
        pitchMax = 144;
        gainState = 0.0F;
        inputHistory = new float[historySize];
        inputPos = historySize - lookAhead;
        outputHistory = new float[historySize];
        outputPos = historySize - lookAhead;
        frame = new float[frameSize];
        // lpc, autocorr, lpcWork, lpcTemp and window hold bufferSize + 1 values, one more than the
        // LSP arrays; lpcHistory holds five sets of bufferSize.
        lpc = new float[bufferSize + 1];
        lsp = new float[bufferSize];
        lspPrev = new float[bufferSize];
        lspDelta = new float[bufferSize];
        autocorr = new float[bufferSize + 1];
        lpcHistory = new float[bufferSize * 5];
        // One value per subframe, four with the sizes initModes uses.
        residual = new float[subframeCount];
        lpcWork = new float[bufferSize + 1];
        lpcTemp = new float[bufferSize + 1];
        window = new float[bufferSize + 1];
        lastSample = 0.0F;
        pitchGain = 0.0F;
        residualEnergy = 0.0F;
        pitchLag = 0;
        pitchIndex = 0;
    }

    /**
     * Returns 0 until initBuffers has run.
     */
    public int getFrameSize()
    {
        return frameSize;
    }
}
