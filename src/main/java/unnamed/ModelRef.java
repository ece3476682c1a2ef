package unnamed;

/** A reference to a GroupManager. */
public final class ModelRef {
	/**
	 * The model is fixed at construction.
	 */
	public final GroupManager model;

	private ModelRef(GroupManager model, byte idk) { this.model = model; }
	public ModelRef(GroupManager model) { this(model, (byte) 0); }
}
