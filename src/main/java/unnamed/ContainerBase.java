/*
 * Inserts a component directly after the child equal to the given group, or does nothing if no
 * child matches.
 */
package unnamed;

public abstract class ContainerBase extends Component
{
	public final void addAfter(Component component, ToggleGroup group)
	{
		Object after = group;
		int index = -1;
		for(int i = 0; i < this.children.length; i++)
		{
			if(this.children[i].equals(after))
			{
				index = i;
				break;
			}
		}

		if(index >= 0)
			addChild(component, index + 1, -1);
	}
}
