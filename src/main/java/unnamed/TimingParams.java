/*
 * Holds mutable timing fields; a new instance starts with mode 0, position, startTime and deadline
 * at -1, and timeout at 5.
 */
package unnamed;

final class TimingParams {

	public int mode;

	public int position;

	public long startTime;

	public long timeout;

	public long deadline;

	private TimingParams(byte ignored) {
		mode = 0;
		position = -1;
		startTime = -1L;
		timeout = 5L;
		deadline = -1L;
	}

	TimingParams() {
		this((byte) 0);
	}
}
