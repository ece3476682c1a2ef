/*
 * One-line tree row that loads earlier chat entries when pressed, unless the parent's autoExpand
 * is already on. While overflow items remain, it moves up to five of them into the tree. Once none
 * remain, it sets autoExpand, adds a ChatBubble and asks the GroupList tracker's listener for
 * entries, using the first MessageItem2's time. The background is a two-tone band with a small
 * caret.
 */
package unnamed;

final class ResultsItem extends Component 
{

	private long startTime;

	private final MainTreeForm parent2;
	
	ResultsItem( MainTreeForm parent2)
	{
		this.parent2 = parent2;
		
		this.startTime = -1;
		
		this.setPreferredSize( getPrefWidth(), GlobalRef.instance.getOutputAt(1).getFontHeight() );		
	}
	
	protected boolean onKeyPressed( Bounds movement )
	{	
		if ( !parent2.autoExpand ) {
		
			populateResults();
		}
	
		return true;
	}
	
	protected boolean onPointerPressed( CommandState point )
	{
		// Only pointer states whose y is 1 or 8 load anything.
		if ( point.y != 1 && point.y != 8 || parent2.autoExpand ) {
			
			return false;
		}
		
		populateResults();

		return true;
	}
	
	private void populateResults()
	{		
		parent2.topLevelAdded = true;

		if ( parent2.overflowItems != null && parent2.overflowItems.size() > 0 ) {

			// add up to five of the overflow items to the tree
			
			final int MAX = 5;
						
			if ( parent2.overflowItems != null && parent2.overflowItems.size() != 0 ) {
				
				// Items are taken from the end: with 7 overflow items mx is 2, so indices 6 down
				// to 2 move and two remain. Removing from the end keeps the lower indices still to
				// be visited valid.
				int mx = parent2.overflowItems.size() - MAX;
				
				for ( int i = parent2.overflowItems.size() - 1; 
						i >= 0 && i >= mx; --i ) {
					
					MessageItem2 chatItem = (MessageItem2) parent2.overflowItems.elementAt( i );
					
					parent2.tree.addChild( chatItem, 0, -1 );
					
					parent2.overflowItems.removeElementAt( i ); 
				}
			}
			
			parent2.tree.validate();
			
			parent2.tree.repaint();
			
		}
		else {
			
			parent2.autoExpand = true;
			
			// The current time is the fallback when the tree holds no MessageItem2.
			startTime = System.currentTimeMillis();
												
			parent2.currentNode = new ChatBubble();
			
			parent2.currentNode.requestLayout();
			
			parent2.currentNode.setPreferredSize( getPrefWidth(), GlobalRef.instance.getOutputAt(1).getFontHeight() );
			
			parent2.currentNode.setParent( parent2 );
			
			parent2.tree.addChild( parent2.currentNode, 0, -1 );			

			parent2.tree.validate();
											
			Component[] children = parent2.tree.getChildren();
			
			for ( int i = 0; i < children.length; ++i ) {
				
				if ( children[i] instanceof MessageItem2 ) {
					
					startTime = ((MessageItem2) children[i]).getFirstTime();
					break;
				}
			}
		
			TrackerBase tracker = GroupList.getInstance();
			
			long timestamp = startTime;
		
			Member account = (Member) parent2.activeRef.get();
														
			// Owners without a bridge call link and other members without one call unlink. Bridged
			// non-owners are added through their User fields, and bridged owners send nothing.
			if ( account.isOwner() ) {
				
				if ( !account.hasBridge() ) {
					
					tracker.listener.link( account.id, timestamp );
				}
			}
			else if ( !account.hasBridge() ) {
				
				tracker.listener.unlink( account.id, timestamp );
			}
			else {
				
				User user = (User) account;
				
				tracker.listener.addChild( user.id, user.bridgeId, user.username, timestamp );
			}
		}
	}
		
	protected final void paintBackground( GraphicsWrapper g )
	{
		if ( isFocusedLeaf() ) {
						
			g.setColor( 0xD6EEFB );
			
			g.fillRect( 0, 0, width, height / 2 );
			
			g.setColor( 0xA9DBF6 );
			
			g.fillRect( 0, height / 2, width, height / 2 );
		}
		else {
			
			g.setColor( 0xEBEBEB );
			
			g.fillRect( 0, 0, width, height / 2 );
			
			g.setColor( 0xDDDDDD );
			
			g.fillRect( 0, height / 2, width, height / 2 );
		}
		
		g.setColor( 0x000000 );
		
		int size = width / 2;
		
		int center = height / 2;
		
		// The two line pairs, each offset one pixel for thickness, meet at top to form a caret
		// reaching 4 px to each side and spanning 4 px around the centre.
		int top = center - 2;
		
		int bottom = center + 2;
		
		g.drawLine( size, top, size - 4, bottom );
		
		g.drawLine( size, top +1, size - 4 + 1, bottom );
						
		g.drawLine( size + 1, top, size + 1 + 4, bottom );
			
		g.drawLine( size + 1, top + 1, size + 4, bottom );
	}
}
