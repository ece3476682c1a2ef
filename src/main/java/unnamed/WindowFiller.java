/*
 * Fills output with a ramp starting at 0.25 and rising by 0.25 per sample (0.25, 0.5, 0.75 and so
 * on), then passes it with five Renderer tables to mixSample using fixed arguments.
 */
package unnamed;

public final class WindowFiller extends AudioMixer {
	public final void render(float output[], int maxCount, SignalSource loop) {
		for (int counter = 0; counter < maxCount; ++counter)
			output[counter] = (float)counter * 1f/4f + 1f/4f;

		mixSample(output, Renderer.table1, loop, 0.0039062F,  10, 0);
		mixSample(output, Renderer.table2, loop, 0.0019531F,  5,  0);
		mixSample(output, Renderer.table3, loop, 0.00097656F, 5,  0);
		mixSample(output, Renderer.table4, loop, 0.0019531F,  5,  5);
		mixSample(output, Renderer.table5, loop, 0.00097656F, 5,  5);
	}
}
