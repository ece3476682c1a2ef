/*
 * Shows the current input-mode label in a small popup attached to an owner component. As a
 * ModeListener, setInputMode maps modes 0 to 4 to a label, builds a popup container holding this
 * box on first use, sizes the box and lays the popup out against the owner. topPlacement and the
 * server version code choose the corner. Mode -1 only detaches the popup.
 */
package unnamed;

/**
 * small box that shows the current input mode next to its owner
 */
public final class TextEntryBox extends Component implements
		ModeListener
{
	public TextEntryBox( Component owner , boolean topPlacement )
	{
		// Stays empty until a mode from 0 to 4 arrives, so nothing readable is painted before
		// then.
		modeLabel = "";
		MinimumDimensionObject = owner;
		this.topPlacement = topPlacement;
		setColor ( 6 , 0 );
		lookIndex = 1;
		applyLook ();
	}

	private String modeLabel;
	private Component MinimumDimensionObject;
	private FormItemContainer popup;
	private boolean topPlacement;

	public final void setInputMode( int mode )
	{
		if ( -1 == mode )
		{
			// Mode -1 removes the popup, if one was laid out, but keeps the last label.
			if ( popup != null )
			{
				popup.detach ();
			}
		}
		else
		{
			switch ( mode )
			{
				case 0:
					modeLabel = "abc";
					break;
				case 1:
					modeLabel = "Abc";
					break;
				case 2:
					modeLabel = "ABC";
					break;
				case 3:
					modeLabel = "123";
					break;
				case 4:
					modeLabel = "T9";
					break;
			}
			// Without a display on the owner, only the label changes; the popup is neither built
			// nor laid out.
			if ( MinimumDimensionObject.getDisplay () != null )
			{
				if ( popup == null )
				{
					popup = new FormItemContainer ( false );
					popup.setGap ( 0 , 0 );
					popup.setColor ( 7 , 16777215 );
					popup.requestLayout ();
					popup.appendChild ( this );
					popup.setNavigator ( new ItemListLayout () );
				}
				// The width fits the widest label "ABC" plus 10 of padding; with a string width of
				// 24 the box is 34 wide and sits 36 in from the owner's right edge. Unknown modes
				// keep the old label but still lay out.
				int boxWidth = 10 + getLayout ().stringWidth ( "ABC" );
				setPreferredSize ( boxWidth , 2 + getLayout ().getFontHeight () );
				int offset = 0;
				// Top placement shifts the box a further 25 whenever the server version code is
				// not -1.
				if ( topPlacement )
				{
					if ( ClientUtil.getServerVersionCode () != -1 )
					{
						offset = 25;
					}
				}
				if ( topPlacement )
				{
					// Version code 4 moves the top box to the left side, offset from the left edge
					// instead of the right.
					if ( ClientUtil.getServerVersionCode () != 4 )
					{
						popup.layoutAt ( MinimumDimensionObject
								.getDisplay () ,
								MinimumDimensionObject ,
								MinimumDimensionObject
										.getWidth () -
								( boxWidth + 2 + offset ) ,
								2 , boxWidth );
					}
					else
					{
						popup.layoutAt ( MinimumDimensionObject
								.getDisplay () ,
								MinimumDimensionObject ,
								2 + offset , 2 ,
								boxWidth );
					}
				}
				else
				{
					// The y value of minus (font height + 4) places the bottom variant relative to
					// the owner.
					popup
							.layoutAt ( MinimumDimensionObject.getDisplay () ,
									MinimumDimensionObject ,
									MinimumDimensionObject
											.getWidth () -
									( boxWidth + 2 ) ,
									-( 4 + getLayout ().getFontHeight () ) ,
									boxWidth );
				}
			}
		}
	}

	protected final void paintBackground( GraphicsWrapper graphics )
	{
		layout.drawString ( graphics , modeLabel , super.width / 2 ,
				this.height - 1 , 33 );
	}

	public final void paintFocusRing( GraphicsWrapper streamProvider )
	{
		GraphicsUtil.fillGradient ( streamProvider , 0 , super.width , 0 ,
				this.height , 16777215 , 14805746 );
	}
}
