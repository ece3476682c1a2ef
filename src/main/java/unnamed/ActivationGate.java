/*
 * Registers each activated choice box with the gate, but only the first one, and only when not
 * repeatable, is flagged and kept as activated.
 */
package unnamed;

public final class ActivationGate
{
	private boolean unset;
	public ChoiceBox activated;
	private boolean repeatable;

	public ActivationGate(boolean repeatable)
	{
		this.unset = true;
		this.activated = null;
		this.repeatable = repeatable;
	}

	public final void activate(ChoiceBox item)
	{
		item.setGroup(this, unset && !repeatable);

		if (unset && !repeatable)
		{
			this.activated = item;
			this.unset = false;
		}
	}
}
