/*
 * A list row that flips its expanded flag on key release, or on a pointer press whose y is exactly
 * 8. It then walks its children in order, appending each to the container when expanding or
 * passing it to container.replaceChild(child, this) when collapsing, and finally revalidates the
 * container and repaints.
 */
package unnamed;

import java.util.Vector;

public abstract class ExpandableItem extends Component {
	
	/**
	 * Must be set before either handler fires, because both dereference it.
	 */
	public ComponentContainer container;
	
	protected boolean expanded = false;
	
	private Vector children = new Vector();
	
	public final boolean isExpanded(){
		return this.expanded;
	}
	
	protected final boolean onKeyReleased(final Bounds keys){
		this.expanded = !this.expanded;
		
		for(int a=0;a<this.children.size();a++){
			final Component child = (Component)this.children.elementAt(a);
			
			if(this.expanded){
				this.container.appendChild2(child);
			}else{
				this.container.replaceChild(child, this);
			}
		}
		
		this.container.validate();
		this.repaint();
		return true;
	}
	
	protected final boolean onPointerPressed(final CommandState pointer){
		if(pointer.y==8){
			this.expanded = !this.expanded;
			
			for(int a=0;a<this.children.size();a++){
				final Component child = (Component)this.children.elementAt(a);
				
				if(this.expanded){
					this.container.appendChild2(child);
				}else{
					this.container.replaceChild(child, this);
				}
			}
			
			this.container.validate();
			this.repaint();
			return true;
		}
		
		return false;
	}	
	
	public final void addChild(final Component node){
		this.children.addElement(node);
	}
	
}
