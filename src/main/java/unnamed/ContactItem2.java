/*
 * Draws one contact or group row: an icon column on the left with optional network and presence
 * overlays, then the name with an optional rank tag, a status line and an optional distance and
 * location line. The row listens to its Contactable. Each onModelChanged recomputes the cached
 * texts, location and rank, resets the preferred height and asks the parent to repaint.
 * paintBackground fills the background and then calls paintOverlay, which only reads those cached
 * fields. Fonts and the message icon are static and shared by every row, and tick reloads the
 * fonts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ContactItem2 extends Component
        implements ModelListener, Orderable
{
        /**
         * Shared by every row. Its owner is taken from the first row's controller only, and later
         * rows leave it unchanged.
         */
        private static final ChatCommandListener chatListener
                = new ChatCommandListener();

        private Contactable contact;
	private NamedOption adminRole;
	/**
	 * Colour of the rank tag. A rank without a tag leaves it holding the colour of the last rank
	 * that had one.
	 */
	private int adminColor;
	private String adminText;
	/**
	 * Third text row: the rounded distance plus a place description, or only the description when
	 * either side lacks coordinates. Null when no location is shown.
	 */
	private String distanceText;
	private String nameText;
	private String statusText;
	private boolean interactive;
	private PresenceScreen room;
	
	private static final Image messageIcon;
	private static TextRenderer nameFont;
	private static TextRenderer statusFont;
	
	private int selectedNameColor;
	private int nameColor;
	private int selectedStatusColor;
	private int statusColor; 
	/**
	 * Location snippet drawn under the icon. Null hides it, and the icon is then centred in the
	 * row.
	 */
	private String locationLabel;
	
	static {
		messageIcon = ImageUtil.loadImage("/small/Message.png");
	}
	
	static {
		// Index 1 of the shared output list draws names, and index 0 draws status and distance
		// text.
		nameFont = GlobalRef.instance.getOutputAt(1);
		statusFont = GlobalRef.instance.getOutputAt(0);
	}
	
	/**
	 * Same as the private constructor, but with fixed light colours, 0xFFFFFF for names and
	 * 0xDCDCDC for status, whether focused or not.
	 */
	public static final ContactItem2 createBright(Contactable item, AppController mc, boolean interactive) {
		ContactItem2 ci = new ContactItem2(item, mc, interactive);
		ci.nameColor = 16777215;
		ci.selectedNameColor = 16777215;
		ci.statusColor = 14474460;
		ci.selectedStatusColor = 14474460;
		
		return ci;
	}
	
	public static final ContactItem2 create(Contactable item, AppController mc) {
        return new ContactItem2(item, mc, false);
    }

    public ContactItem2(Contactable item, AppController parent) {
        this(item, parent, false);
    }

    /**
     * Name colour starts at 0 and status colour at 0x606060, each the same for focused and
     * unfocused. No rank tag is shown until a room is set.
     */
    private ContactItem2(Contactable item, AppController parent, boolean isChatWindow) {
        this.nameColor = 0;
		this.selectedNameColor = 0;
		this.statusColor = 6316128;
		this.selectedStatusColor = 6316128;
		this.adminColor = 0xffffffff;
		this.adminText = null;
		this.contact = item;

        if (chatListener.owner == null) {
            chatListener.owner = parent;
        }

        interactive = isChatWindow;
        addActionListener(chatListener);
        setColor(0, -1);
        setColor(4, -1);
        setColor(5, -1);
        setColor(2, -1);
        lookIndex = 1;

        applyLook();
        // Provisional height only: the onModelChanged call below replaces it through
        // updateContactInfo.
        setPreferredSize(100, Math.max(24, getLayout().getFontHeight() * 2 + 2));

        // Registering before the first refresh means no later model change is missed. The
        // registration lasts until detach.
        contact.addListener(this);
        onModelChanged(item);
    }

    /** Rows of a chat window take no contact actions. */
    public final boolean isInteractive() {
        return interactive;
    }

    /**
     * Undoes the constructor's registration. Without it the contact keeps calling onModelChanged
     * on a row that is no longer shown.
     */
    public final void detach() {
        contact.removeListener(this);
    }

    /**
     * Sets the group screen this item is shown in
     */
    public final void setRoom(PresenceScreen admin) {
        room = admin;
        // Recomputes so that the new room's rank tag appears and the room is handed this row.
        onModelChanged(contact);
    }

    public final void tick() {


		// The fonts are static, so reloading them here changes them for every row.
		nameFont = GlobalRef.instance.getOutputAt(1);
		statusFont = GlobalRef.instance.getOutputAt(0);
        // Uses icon height + 2 and two text rows as its floor. A later onModelChanged with a
        // location sets the three-row height again.
        setPreferredSize(100, Math.max(messageIcon.getHeight() + 2, getLayout().getFontHeight() * 2 + 2));
    }

    public final void onModelChanged(Contactable item) {
        updateItemLabel(item);
        updateContactInfo(item);
        updateNotificationInfo(item);

        // parent is null until the row is added, for example during the constructor, so the
        // repaint is skipped then.
        if (parent != null) parent.repaint();
    }
    
    private void updateItemLabel(Contactable item) {
    	// Kind 0 builds its status text. Kinds 10 and 1 get fixed strings. Any other kind keeps
    	// the previous statusText.
    	if (item.getKind() == 0) {
			String status = null;
			int level = item.pendingCount;
			// Precedence runs: unread count, then the contact's own status message, then a
			// presence name, else the group label. For example, 3 pending messages show the
			// translated count even when a status message exists.
			if (level > 0) {
				status = Translations.translateIndexed("numUnreadMessagesDisplay", level);
            } else if (item instanceof Contact && ((Contact) item).getStatusMessage() != null) {
                status = ((Contact) item).getStatusMessage();
            } else if (!item.isOnline()) {
				// A group value other than the four listed leaves status null, so no second row is
				// drawn.
				StatusCode state = ((Contact) item).group;
				if (state == Statuses.ONLINE) {
					status = UiStrings.encodedName("statusOnline");
				} else if (state == Statuses.BUSY) {
					status = UiStrings.encodedName("statusBusy");
				} else if (state == Statuses.AWAY) {
					status = UiStrings.encodedName("statusAway");
				} else if (state == Statuses.OFFLINE) {
					status = UiStrings.encodedName("statusOffline");
				}           
			} else {
                status = UiStrings.encodedName("groupChat");
            }
			
			
			this.statusText = status;
		} else if (item.getKind() == 10) {
			this.statusText = "Waiting Acceptance";
		} else if (item.getKind() == 1) {
			this.statusText = "Authing";
		}
    }
    
    private void updateContactInfo(Contactable item) {
		GeoPoint status = item.location;
		
		// Offline contacts show no location, even when one is known.
		if (status != null && !(item instanceof Contact && ((Contact) item).group == Statuses.OFFLINE)) {
			GeoPoint addr = SessionManager.getInstance().getOwnLocation();
			GeoPoint loc = item.location;
			String locStr = loc.snippet;
			
			// A null or empty snippet hides the label. In every other case the label ends up
			// holding the snippet.
			if (locStr == null || locStr.length() == 0) {
				this.locationLabel = null;
            } else if (locationLabel == null) {
                locationLabel = locStr;
            } else if (!this.locationLabel.equalsIgnoreCase(locStr)) {
                this.locationLabel = locStr;
            }

			if (addr != null && addr.hasCoordinates && loc.hasCoordinates) {
				StringBuffer dStr = new StringBuffer();
				// distance rounded to one decimal place
				double distInKm = Math.floor(addr.distanceTo(loc) * 10 + 0.5) / 10;
				// Rounds half up to one decimal. For example, 3.14 gives floor(31.9)/10 = 3.1 and
				// 3.15 gives 3.2, producing text such as "3.1km Home".
				dStr.append(distInKm + "km").append(" ").append(describeLocation(loc));
				this.distanceText = dStr.toString();
			} else {
				this.distanceText = describeLocation(loc);
			}

			// A location named "manual", in any letter case, is marked with a trailing asterisk.
			if (loc.name != null && loc.name.equalsIgnoreCase("manual")) {
				this.distanceText = this.distanceText + "*";
			}

			// Three text rows need 3 × font height + 2, with icon height + 2 as the floor. With
			// font height 14 that is max(icon + 2, 44).
			this.setPreferredSize(100, Math.max(2 + messageIcon.getHeight(), (3 * this.getLayout().getFontHeight()) + (0x2)));
		} else {
			this.distanceText = null;
			this.locationLabel = null;

			// Two text rows need 2 × font height + 2, for example 30 for font height 14.
			this.setPreferredSize(100, Math.max(2 + messageIcon.getHeight(), (this.getLayout().getFontHeight() << 1) + (0x2)));
		}
	}

	/**
	 * Prefers the location name, then its snippet, then the localized unknown-status text.
	 */
	private static String describeLocation(GeoPoint location) {
		if (location.name != null) {
			return location.name;
		} else if (location.snippet != null) {
			return location.snippet;
		} else {
			return UiStrings.encodedName("statusUnknown");
		}
	}
    
    private void updateNotificationInfo(Contactable item) {
		if (this.room != null) {
			long memberId = item.getId();
			// When the room has no member table, every member counts as NORMAL, which shows no
			// tag.
			this.setAdminInfo(this.room.contact != null ? this.room.contact.getValue(memberId) : MemberRank.NORMAL);
		}

		// A Contact uses its display name. Any other Contactable falls back to toString.
		this.nameText = item instanceof Contact ? ((Contact) item).getDisplayName() : item.toString();
        
        if (this.room != null && item instanceof Contact) {
			// Only Contact rows are handed to the room's placeItem. Groups are not.
			this.room.placeItem(this, true);
		}
	}
    
    private void setAdminInfo(NamedOption role) {
		this.adminRole = role;
		// Clears the tag first, so NORMAL or an unlisted rank shows none. adminColor is left
		// unchanged in that case.
		this.adminText = null;
		
		if (this.adminRole == MemberRank.ADMIN) {
			this.adminColor = 0xeb0010;
			this.adminText = UiStrings.encodedName("ADMIN_STATUS_ADMIN");
		} else if (this.adminRole == MemberRank.MODERATOR) {
			this.adminColor = 0x00ff00;
			this.adminText = UiStrings.encodedName("ADMIN_STATUS_MOD");
		} else if (this.adminRole == MemberRank.SILENCE) {
			this.adminColor = 0xdcdcdc;
			this.adminText = UiStrings.encodedName("ADMIN_STATUS_SILENCED");
		} else if (this.adminRole == MemberRank.BAN) {
			this.adminColor = 0xdcdcdc;
			this.adminText = UiStrings.encodedName("ADMIN_STATUS_BANNED");
		}
	}

    /**
     * Compares this item with the specified item for order<br>
     */
    public final int compareTo(Orderable other) {
        // Only another ContactItem2 can be compared. Any other Orderable throws
        // ClassCastException. The order is the contacts' compareWith result.
        ContactItem2 c2 = (ContactItem2) other;
        return contact.compareWith(c2.contact);
    }

    /**
     * Selects the approprate icon from the set
     */
    private static Image selectAvatar(Contact contact) {
        // Unsubscribed contacts get the awaiting icon, unprivileged ones get the offline icon, and
        // all others get the online icon.
        IconSet icons = IconSet.instance;

        if (!contact.isSubscribed()) {
            return icons.getAwaitingIcon();
        }
        if (!contact.isPrivileged()) return icons.getOfflineIcon();

        if (contact.getBridgeId() != -1 || !contact.isPrivileged()) {
            return icons.getOnlineIcon();
        }

        Contact user = contact; // guaranteed to be non bridged at this point

        return icons.getOnlineIcon();
    }

    private void paintOverlay(GraphicsWrapper g) {
        // The icon column is centred at x = 12. By default the icon is centred vertically in the
        // row.
        int contactY = getHeight() / 2;

		if (locationLabel != null) {
			// With a label, the icon and the label are stacked and the pair is centred. For
			// example, row height 44, icon 16 and font 12 give total 30 and topY 7, so the label
			// sits at y 25 and the icon centre at y 15.
			int lh = (contact instanceof Contact ? selectAvatar((Contact) contact) : IconSet.instance.getGroupIcon()).getHeight();
			int totalHeight = lh + statusFont.getFontHeight() + 2;
			int topY = getHeight() / 2 - totalHeight / 2;
			statusFont.drawString(g, locationLabel, 12, topY + lh + 2, Graphics.HCENTER | Graphics.TOP);
			contactY = topY + lh / 2;
		}

		// Unread messages replace the icon with the message icon, and no network or presence
		// overlay is drawn.
		if (contact.pendingCount > 0) {
            g.drawImage(messageIcon, 12, contactY,
						Graphics.HCENTER | Graphics.VCENTER);
		} else {
			// A contact reporting isOnline gets the group icon. Otherwise it is treated as a
			// Contact.
			if (contact.isOnline()) {
				g.drawImage(IconSet.instance.getGroupIcon(), 12, contactY,
							Graphics.HCENTER | Graphics.VCENTER);
            } else {
				Contact user = (Contact) contact;

				if (!user.isPrivileged()) {
					// For unprivileged contacts, sets grey level 0 before the icon is drawn. The
					// text colours set later override it.
					g.graphics.setGrayScale(0);
				}

				g.drawImage(selectAvatar(user), 12, contactY, Graphics.HCENTER | Graphics.VCENTER);
				Image minIcon = null;
				IconSet icons = IconSet.instance;

				// An unbridged contact gets a fixed mini icon only when it is unprivileged. A
				// bridged contact gets its bridge's network icon, or none for an unlisted network
				// type.
				if (user.getBridgeId() == -1) {
				    if (!user.isPrivileged()) {
				        minIcon = ImageUtil.loadImage("/bridges/palringo_mini.png");
				    } else {
				    	minIcon = null;
				    }
				} else {
					NetworkType pn = MessageStore.getInstance().findBridge(user.getBridgeId()).getDescriptor();

					if (pn == NetworkType.MSN) {
						minIcon = ImageUtil.loadImage("/bridges/MSN_mini.png");
					} else if (pn == NetworkType.YAHOO) {
						minIcon = ImageUtil.loadImage("/bridges/Yahoo_mini.png");
					} else if (pn == NetworkType.AIM) {
						minIcon = ImageUtil.loadImage("/bridges/AIM_mini.png");
					} else if (pn == NetworkType.GADU_GADU) {
						minIcon = ImageUtil.loadImage("/bridges/GG_mini.png");
					} else if (pn == NetworkType.ICQ) {
						minIcon = ImageUtil.loadImage("/bridges/ICQ_mini.png");
					} else if (pn == NetworkType.XMPP) {
						minIcon = ImageUtil.loadImage("/bridges/Xmpp_mini.png");
					} else if (pn == NetworkType.GTALK) {
						minIcon = ImageUtil.loadImage("/bridges/Gtalk_mini.png");
					} else if (pn == NetworkType.ICHAT) {
						minIcon = ImageUtil.loadImage("/bridges/iChat_mini.png");
					}

					else if (pn == NetworkType.QQ) {
						minIcon = ImageUtil.loadImage("/bridges/QQ_mini.png");
					}

					else if (pn == NetworkType.FACEBOOK) {
						minIcon = ImageUtil.loadImage("/bridges/Facebook_mini.png");
					}

				}
				
				if (minIcon != null) {
					// The mini icon's top-left corner sits at (10, contactY), below and right of
					// the icon's centre.
					g.drawImage(minIcon, 10, contactY, Graphics.LEFT | Graphics.TOP);
				}

				Image stateIcon = null;

				// Only busy and away get a presence overlay, anchored by its bottom-left corner at
				// (10, contactY + 2).
				if (user.group == Statuses.BUSY) {
					stateIcon = icons.getBusyOverlay();
				} else if (user.group == Statuses.AWAY) {
					stateIcon = icons.getAwayOverlay();
				}

				if (stateIcon != null) {
					g.drawImage(stateIcon, 10, contactY + 2, Graphics.LEFT | Graphics.BOTTOM);
				}
			}
		}

		if (nameText != null) {
			g.setColor(this.isFocused() ? this.selectedNameColor
			                                : this.nameColor);
			nameFont.drawString(g, nameText, 25, 1,
								Graphics.LEFT | Graphics.TOP);
			int textWidth = nameFont.stringWidth(this.nameText);

			if (adminText != null) {
				g.setColor(adminColor);
				// The tag starts at 22 + width + 6, which is 3 px past the end of the name, since
				// the name starts at 25.
				nameFont.drawString(g, adminText, 22 + textWidth + 6, 1,
									Graphics.LEFT | Graphics.TOP);
			}
		}


		if (statusText != null) {
			g.setColor(this.isFocused() ? this.selectedStatusColor
			                                : this.statusColor);
			// Rows are spaced by the layout's font height, not by the fonts' own heights. The
			// status row starts at fontHeight + 1 and the distance row at 2 × fontHeight + 1.
			statusFont.drawString(g, statusText, 25,
			                      getLayout().getFontHeight() + 1,
								Graphics.LEFT | Graphics.TOP);
		}

		if (distanceText != null) {
			g.setColor(this.isFocused() ? this.selectedStatusColor
			                                : this.statusColor);
			statusFont.drawString(g, this.distanceText, 25,
			                      (getLayout().getFontHeight() << 1) + 1,
								Graphics.LEFT | Graphics.TOP);
		}

    }

    protected final void paintBackground(GraphicsWrapper g) {
        // The focused row gets a fixed blue vertical gradient instead of the style background.
        if (isFocused()) {
            GraphicsUtil.fillGradient(g, 0, getWidth(), 0, getHeight(),
                    0x4499FF, 0x66AAFF);
        } else {
            super.paintBackground(g);
        }
        // The overlay is drawn after either background, so icons and text lie on top of it.
        paintOverlay(g);
    }

    /**
     * Returns the contact associated with this item
     */
    public final Contactable getContact() {
        return contact;
    }

    public final Contact getUser() {
        // Returns null when the contact reports isOnline, the case drawn with the group icon.
        // Otherwise returns the same object cast to Contact.
        return contact.isOnline() ? null : (Contact) contact;
    }
}
