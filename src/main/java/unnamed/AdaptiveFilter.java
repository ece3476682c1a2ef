/*
 * Filters float sample blocks: powers-of-scale coefficient scaling, an in-place pole-zero filter
 * and an all-pole filter whose delay state lives in a caller's scratch array, plus an instance
 * stage that crossfades three lagged taps from the previous call into the current ones and smooths
 * output gain across calls.
 */
package unnamed;

public final class AdaptiveFilter
{
    int     order;
    float[] prevA = new float[3];
    float   gain;

    public AdaptiveFilter()
    {

    }

    /**
     * Writes dst[i] = scale^i * src[i] for i from 0 to len inclusive, so both arrays need len+1
     * entries; scale 0.9 gives dst[2] = 0.81 * src[2].
     */
    public static final void scaleByPowers(float scale, float[] src, float[] dst, int len)
    {
	float f = 1.0F;
	for (int i = 0; i < len + 1; i++)
	{
	    dst[i] = f * src[i];
	    f *= scale;
	}

    }

    /**
     * Transposed direct form: each output is coeffB[0]*x plus scratch's first value, then the
     * order state values shift and add new feedforward and feedback terms; coeffA[0] is never
     * read.
     */
    public static final void filterBlock(float[] data, int dataOffset, float[] coeffB, float[] coeffA, int blockLen, int order, float[] scratch, int scratchOffset)
    {
	for (int i = 0; i < blockLen; i++)
	{
	    float sample = data[dataOffset + i];
	    data[dataOffset + i] = coeffB[0] * sample + scratch[scratchOffset];
	    float filtered = data[dataOffset + i];
	    for (int j = 0; j < order - 1; j++)
	    {
		scratch[scratchOffset + j] = scratch[scratchOffset + j + 1] + coeffB[j + 1] * sample - coeffA[j + 1] * filtered;
	    }
	    scratch[scratchOffset + order - 1] = coeffB[order] * sample - coeffA[order] * filtered;
	}
    }

    public static final void runAllPole(float[] input, int inOffset, float[] coeffA, float[] output, int outOffset, int blockLen, int order, float[] scratch)
    {
	for (int i = 0; i < blockLen; i++)
	{
	    output[outOffset + i] = input[inOffset + i] + scratch[0];
	    for (int j = 0; j < order - 1; j++)
	    {
		scratch[j] = scratch[j + 1] - coeffA[j + 1] * output[outOffset + i];
	    }
	    scratch[order - 1] = -coeffA[order] * output[outOffset + i];
	}
    }

    public final void adaptiveFilter(float[] data, int dataOffset, float[] filtered, int outOffset, int blockLen, int order, float[] coeffB, float alpha)
    {
	float inputPower = 0.0F;
	float outputPower = 0.0F;
	for (int i = dataOffset; i < dataOffset + blockLen; i++)
	    inputPower += data[i] * data[i];
	// Half the absolute sum of new and previous taps; a sum of 3.2 gives 1.6 and scales alpha by
	// 1.3/1.6, while 0.3 scales alpha by 0.6.
	float coeffSum = 0.5F * Math.abs(coeffB[0] + coeffB[1] + coeffB[2] + prevA[0] + prevA[1] + prevA[2]);
	if (coeffSum > 1.3F)
	{
	    alpha *= (1.3F / coeffSum);
	}
	if (coeffSum < 0.5F)
	    alpha *= (coeffSum * 2.0F);
	float dt = 1.0F / blockLen;
	float t = 0.0F;
	for (int i = 0; i < blockLen; i++)
	{
	    t += dt;
	    // t ramps from 1/blockLen to 1, shifting weight from the previous taps to the new ones;
	    // reads reach order+1 and this.order+1 samples before dataOffset.
	    filtered[outOffset + i] = data[dataOffset] + alpha * t * (coeffB[0] * data[dataOffset - order + 1] + coeffB[1] * data[dataOffset - order] + coeffB[2] * data[dataOffset - order - 1]) + alpha * (1.0F - t) * (prevA[0] * data[dataOffset - this.order + 1] + prevA[1] * data[dataOffset - this.order] + prevA[2] * data[dataOffset - this.order - 1]);

	    ++dataOffset;
	}
	prevA[0] = coeffB[0];
	prevA[1] = coeffB[1];
	prevA[2] = coeffB[2];
	this.order = order;
	for (int i = outOffset; i < outOffset + blockLen; i++)
	{
	    outputPower += filtered[i] * filtered[i];
	}
	float scale = (float) Math.sqrt(inputPower / (outputPower + 0.1F));
	if (scale < 0.5F)
	    scale = 0.5F;
	if (scale > 1.0F)
	    scale = 1.0F;
	for (int i = outOffset; i < outOffset + blockLen; i++)
	{
	    // gain starts at 0 on a new instance and moves 4% toward scale each sample, so early
	    // output is attenuated.
	    this.gain = 0.96F * this.gain + 0.04F * scale;
	    filtered[i] *= this.gain;
	}

    }
}
