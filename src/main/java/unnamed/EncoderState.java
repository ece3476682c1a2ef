/*
 * Holds the configuration, stage table and working buffers of a speech encoder. A static block
 * fills two shared float tables once, when the class loads. initStages builds filters,
 * table-driven stages and curve generators, places them in the stage array, and then calls setup
 * with a 160-sample frame, 40-sample sub-frames, order 10 and a 640-sample buffer. setup sizes
 * every buffer from those four values and resets the running state.
 */
package unnamed;

public class EncoderState implements Encoder {

	/**
	 * Two entries, set once in the static block.
	 */
	public static final float[] offsetTable;
	/**
	 * Eight ascending values, set once in the static block.
	 */
	public static final float[] thresholdTable;

	protected LspConverter stateBuffer = new LspConverter();
	protected SpeechPredictor history = new SpeechPredictor();

	/** Coder pipeline. */
	protected RenderItem[] stages;

	/**
	 * Set to 5 by initStages; setup leaves it alone.
	 */
	protected int stageCount;

	/** Set to 1 by setup. */
	protected int ready;

	/** Samples per frame. */
	protected int frameLength;

	/** Samples per sub-frame. */
	protected int subframeLength;

	/** Sub-frames per frame. */
	protected int subframeCount;

	/** One and a half frame lengths, in samples. */
	private int lookahead;

	/** LPC analysis order. */
	protected int order;

	/** Input / output buffer size in samples. */
	protected int bufferLength;

	/** Minimum harmonic period value, in samples. */
	protected int minLag;

	/**
	 * Maximum harmonic period value, in samples.
	 */
	protected int maxLag;

	protected float gain;

	/**
	 * Buffer for incoming samples.
	 */
	protected float[] inputBuffer;

	/**
	 * Position in the input buffer.
	 */
	protected int inputPos;

	/**
	 * Output buffer.
	 */
	protected float[] outputBuffer;

	/**
	 * Position in the output buffer.
	 */
	protected int outputPos;

	/**
	 * Working buffer.
	 */
	protected float[] samples;

	protected float[] autoCorr;

	protected float[] reflectCoef;

	protected float[] lpcCoef;

	protected float[] prevCoef;

	protected float[] lsp;

	/** Working buffer. */
	protected float[] tempBuffer;

	/** One value per sub-frame. */
	protected float[] pitchBuffer;

	protected float[] excitation;

	protected float[] synthBuffer;

	protected float[] weights;

	protected float prevSample;

	protected float lastGain;

	protected float smoothGain;

	protected int frameIndex;

	protected int subframeIndex;

	/**
	 * Initializes the global table collections.
	 */
	static {

		int allocation[] =
			{ 5, 43, 119, 160, 220, 300, 364, 492, 79, 1, 1, 1, 1, 1, 1, 1 };

		offsetTable = new float[] { -0.35f, 0.05f };

		thresholdTable = new float[] { (float) -2.79475,
			(float) -1.81066, (float) -1.16985, (float) -.848119,
			(float) -0.58719, (float) -.329818, (float) -.063266,
			(float) 0.282826 };
	}

	/**
	 * Builds the stage table and sets up the default frame sizes.
	 */
	public final void initStages()
	{

	// orientNorm is shared by stages 5, 6 and 7, generator by stages 1 to 4 and 8, copy by stages
	// 1 and 8, and clock by stages 5 and 7.
	ResamplingFilter orientNorm = new ResamplingFilter(Encoder.WINDOW_A, 7, 7);

	ResamplingFilter orient = new ResamplingFilter(Encoder.WINDOW_B, 5, 0);

	ResamplingFilter resample = new ResamplingFilter(Encoder.WINDOW_B, 5, 7);

	ResamplingFilter lpc = new ResamplingFilter(Encoder.WINDOW_B, 5, 7);

	DecayEffect copy = new DecayEffect();

	NoiseProcessor quantumWiden = new NoiseProcessor();

	Stage lpcTable = new Stage(10, 4, GlyphOffsetTable.table, 4);

	Stage interpolation = new Stage(10, 4, PitchTable.table, 5);

	Stage clock = new Stage(5, 8, IntTable.table, 6);

	Stage jitterEmulation = new Stage(8, 5, DataTable.values, 7);

	Stage jitter = new Stage(5, 8, SignedTable.values, 8);

	Stage subframeJitter = new Stage(20, 2, DeltaTable.deltas, 5);

	WindowCoefficients curves = new WindowCoefficients();

	CurveGenerator generator = new CurveGenerator();

	/*
	 * Set up coder pipeline.
	 */
	stages = new RenderItem[16];

	// Only slots 1 to 8 are assigned; the other slots of the 16-entry array stay null.
	stages[1] =
		new RenderItem(0, 1, 0, 0, generator, copy, quantumWiden, 0.7f,
			0.7f, -1.0f);

	stages[2] =
		new RenderItem(0, 0, 0, 0, generator, orient, lpcTable, 0.7f,
			.5f, 0.55f);

	stages[3] =
		new RenderItem(-1, 0, 1, 0, generator, resample,
			interpolation, 0.7f, 0.55f, 0.450f);

	stages[4] =
		new RenderItem(-1, 0, 1, 0, generator, lpc, jitterEmulation,
			0.7f, .63f, .350f);

	stages[5] =
		new RenderItem(-1, 0, 3, 0, curves, orientNorm, clock, 0.7f,
			0.65f, 0.25f);

	stages[6] =
		new RenderItem(-1, 0, 3, 0, curves, orientNorm, jitter, 0.68f,
			0.65f, 0.1f);

	stages[7] =
		new RenderItem(-1, 0, 3, 1, curves, orientNorm, clock, 0.65f,
			0.65f, -1.0f);

	stages[8] =
		new RenderItem(0, 1, 0, 0, generator, copy, subframeJitter,
			0.7f, 0.5f, 0.65f);

	stageCount = 5;

	// Runs after the stages are built; setup does not touch the stage array, so the two steps are
	// independent.
	setup(160, 40, 10, 640);

	}

	// ---[ initialization
	protected void setup(int len, int subLen, int ord, int bufLen)
	{

		ready = 1;

		frameLength = len;
		// Uses integer arithmetic: 160 * 3 / 2 gives 240.
		lookahead = len * 3 / 2;
		subframeLength = subLen;
		// Integer division drops any remainder, so a frame length that is not a multiple of subLen
		// leaves a short tail uncounted; 160 / 40 gives 4.
		subframeCount = len / subLen;
		order = ord;
		bufferLength = bufLen;

		// The lag range is fixed here and does not depend on the arguments.
		minLag = 17;
		maxLag = 144;
		gain = 0.0f;

		inputBuffer = new float[bufLen];
		// Both positions start lookahead samples before the buffer end: 640 - 240 gives 400.
		inputPos = bufLen - lookahead;

		outputBuffer = new float[bufLen];
		outputPos = bufLen - lookahead;

		samples = new float[len];

		// Holds ord + 1 entries, 11 for order 10, one more than the coefficient arrays below.
		autoCorr = new float[ord + 1];
		reflectCoef = new float[ord];
		lpcCoef = new float[ord];
		prevCoef = new float[ord];
		lsp = new float[ord + 1];
		// ord * 5 entries, 50 for order 10.
		tempBuffer = new float[ord * 5];

		// One entry per sub-frame, 4 with the default sizes.
		pitchBuffer = new float[subframeCount];

		excitation = new float[ord + 1];
		synthBuffer = new float[ord + 1];
		weights = new float[ord + 1];

		// Resets the running values so that a repeated setup starts from zero.
		prevSample = 0.0f;
		smoothGain = 0.0f;
		lastGain = 0.0f;
		frameIndex = 0;
		subframeIndex = 0;
	}

	/**
	 * Gives 0 before setup has run, and 160 after initStages.
	 */
	public int getFrameLength()
	{
		return this.frameLength;
	}

}
