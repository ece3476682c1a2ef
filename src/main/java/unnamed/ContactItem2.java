package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List row for one contact or group that re-renders itself whenever the observed item notifies it.
 */
public final class ContactItem2 extends Widget
        implements Callback, Orderable
{
        /**
         * Shared by every row; the first row built sets its owner, so later rows never replace it.
         */
        private static final ChatCommandListener chatListener
                = new ChatCommandListener();

        private ObservableItem contact;
        private EventAdapter updateListener;
	private MemberRole adminRole;
	private int adminColor;
	private String adminText;
	private String distanceText;
	private String nameText;
	private String statusText;
	private boolean interactive;
	private PresenceScreen room;
	
	private static final Image messageIcon;
	private static TextRenderer2 nameFont;
	private static TextRenderer2 statusFont;
	
	private int selectedNameColor;
	private int nameColor;
	private int selectedStatusColor;
	private int statusColor; 
	private LocationLabel locationLabel;
	
	static {
		messageIcon = ImageUtil.loadImage("/small/Message.png");
	}
	
	static {
		nameFont = AppContext.instance.getFont(1);
		statusFont = AppContext.instance.getFont(0);
	}
	
	public static final ContactItem2 createBright(ObservableItem item, MainController mc, boolean interactive) {
		ContactItem2 ci = new ContactItem2(item, mc, interactive);
		// Bright variant: white name and light grey status for dark backgrounds, the same whether
		// focused or not.
		ci.nameColor = 16777215;
		ci.selectedNameColor = 16777215;
		ci.statusColor = 14474460;
		ci.selectedStatusColor = 14474460;
		
		return ci;
	}
	
	public static final ContactItem2 create(ObservableItem item, MainController mc) {
        return new ContactItem2(item, mc, false);
    }

    public ContactItem2(ObservableItem item, MainController parent) {
        this(item, parent, false);
    }

    /**
     * Defaults are a black name and grey status; the admin label stays hidden until a role is set.
     */
    private ContactItem2(ObservableItem item, MainController parent, boolean isChatWindow) {
        this.nameColor = 0;
		this.selectedNameColor = 0;
		this.statusColor = 6316128;
		this.selectedStatusColor = 6316128;
		this.adminColor = 0xffffffff;
		this.adminText = null;
		this.contact = item;

        // Only the first constructor call sets the owner of the shared listener.
        if (chatListener.owner == null) {
            chatListener.owner = parent;
        }

        interactive = isChatWindow;
        addActionListener(chatListener);
        setMargin(0, -1);
        setMargin(4, -1);
        setMargin(5, -1);
        setMargin(2, -1);
        // Observing starts only after the label and size are set, then one manual handle fills the
        // text at once.
        titleKey = 1;

        updateLabel();
        // Two text lines plus 2 px, at least 24 px high; with a 12 px font that gives max(24, 26)
        // = 26.
        setPreferredSize(100, Math.max(24, getStyle().getFontHeight() * 2 + 2));

        contact.addObserver(this);
        handle(item);
    }

    public final void detach() {
        contact.removeObserver(this);
    }

    /**
     * Sets the group screen this item is shown in
     */
    public final void setRoom(PresenceScreen admin) {
        // The role label and group placement depend on the room, so the texts are rebuilt right
        // away.
        room = admin;
        handle(contact);
    }

    public final void tick() {
        super.tick();

		// Font 1 goes to smallFont and font 0 to largeFont, the reverse of how nameFont and
		// statusFont pick them.
		ListItem.smallFont = AppContext.instance.getFont(1);
		ListItem.largeFont = AppContext.instance.getFont(0);
        setPreferredSize(100, Math.max(messageIcon.getHeight() + 2, getStyle().getFontHeight() * 2 + 2));
    }

    /**
     * Order matters: the label, location and name are all set before the parent repaints.
     */
    public final void handle(ObservableItem item) {
        updateItemLabel(item);
        updateContactInfo(item);
        updateNotificationInfo(item);

        if (parent != null) parent.repaint2();
    }
    
    private void updateItemLabel(ObservableItem item) {
    	// Kind 0 shows, in priority order, the unread count, the item's own name, the presence
    	// state, or the group label.
    	if (item.getKind() == 0) {
			String status = null;
			int level = item.getLevel();
			// A positive level means unread messages and overrides any name or presence text.
			if (level > 0) {
				status = UiStrings.unreadMessagesText(level);
            } else if (item.getName() != null) {
                status = item.getName();
            } else if (!item.isOnline()) {
				// Reached only when isOnline() is false, and that path casts the item to Contact.
				ErrorCode state = ((Contact) item).state;
				if (state == DeviceType.ONLINE) {
					status = UiStrings.encodedName("statusOnline");
				} else if (state == DeviceType.BUSY) {
					status = UiStrings.encodedName("statusBusy");
				} else if (state == DeviceType.AWAY) {
					status = UiStrings.encodedName("statusAway");
				} else if (state == DeviceType.OFFLINE) {
					status = UiStrings.encodedName("statusOffline");
				}           
			} else {
                status = "群组聊天";
            }
			
			
			this.statusText = status;
		} else if (item.getKind() == 10) {
			this.statusText = "Waiting Acceptance";
		} else if (item.getKind() == 1) {
			this.statusText = "Authing";
		}
    }
    
    private void updateContactInfo(ObservableItem item) {
		ScreenManager sm = ScreenManager.getInstance();
		GeoPoint status = item.getStatus();
		
		// A location row appears only when the item has a status point and its details are not
		// OFFLINE.
		if (status != null && item.getDetails() != DeviceType.OFFLINE) {
			// The screen-manager listener is registered only once per row.
			if (this.updateListener == null) {
				this.updateListener = new EventAdapter(this, item);
				sm.addListener(this.updateListener);
			}

			GeoPoint addr = sm.getLocation();
			GeoPoint loc = item.getStatus();
			String locStr = loc.state;
			
			// An empty or null state clears the label; a new label is built only when the text
			// changes, ignoring case.
			if (locStr == null || locStr.length() == 0) {
				this.locationLabel = null;
            } else if (locationLabel == null) {
                locationLabel = new LocationLabel(locStr);
            } else if (!this.locationLabel.getText().equalsIgnoreCase(locStr)) {
                this.locationLabel = new LocationLabel(locStr);
            }

			if (addr != null && addr.hasPosition && loc.hasPosition) {
				StringBuffer dStr = new StringBuffer();
				// distance rounded to one decimal place
				double distInKm = Math.floor(addr.distanceTo(loc) * 10 + 0.5) / 10;
				dStr.append(distInKm + "km").append(" ").append(describeLocation(loc));
				this.distanceText = dStr.toString();
			} else {
				this.distanceText = describeLocation(loc);
			}

			// A trailing asterisk marks a location whose name is "manual".
			if (loc.name.equalsIgnoreCase("manual")) {
				this.distanceText = this.distanceText + "*";
			}

			// With a location line the row needs three text lines plus 2 px, but never less than
			// the icon height plus 2.
			this.setPreferredSize(100, Math.max(2 + messageIcon.getHeight(), (3 * this.getStyle().getFontHeight()) + (0x2)));
		} else {
			this.distanceText = null;
			this.locationLabel = null;
			// Here the existing listener is passed to addListener before the field is set to null.
			if (this.updateListener != null) {
				sm.addListener(this.updateListener);
				this.updateListener = null;
			}

			this.setPreferredSize(100, Math.max(2 + messageIcon.getHeight(), (this.getStyle().getFontHeight() << 1) + (0x2)));
		}
	}

	/**
	 * Fallback order is code, then description, then city, then a fixed unknown label.
	 */
	private static String describeLocation(GeoPoint location) {
		if (location.code != null) {
			return location.code;
		} else if (location.description != null) {
			return location.description;
		} else if (location.city != null) {
			return location.city;
		} else {
			return "未知";
		}
	}
    
    private void updateNotificationInfo(ObservableItem item) {
		// The role is looked up only inside a room; with no admin object the role is NONE.
		if (this.room != null) {
			long memberId = item.getTime();
			this.setAdminInfo(this.room.admin != null ? this.room.admin.getRole(memberId) : MemberRoles.NONE);
		}

		this.nameText = item.getDisplayName();
        
        // Only contacts are re-placed in the room, so ordering follows the new name and role.
        if (this.room != null && item instanceof Contact) {
			this.room.placeItem(this, true);
		}
	}
    
    /**
     * The text is cleared first, so roles other than the four listed leave no label while the old
     * colour is kept.
     */
    private void setAdminInfo(MemberRole role) {
		this.adminRole = role;
		this.adminText = null;
		
		if (this.adminRole == MemberRoles.ADMIN) {
			this.adminColor = 0xeb0010;
			this.adminText = UiStrings.encodedName("ADMIN_STATUS_ADMIN");
		} else if (this.adminRole == MemberRoles.MODERATOR) {
			this.adminColor = 0x00ff00;
			this.adminText = UiStrings.encodedName("ADMIN_STATUS_MOD");
		} else if (this.adminRole == MemberRoles.SILENCED) {
			this.adminColor = 0xdcdcdc;
			this.adminText = UiStrings.encodedName("ADMIN_STATUS_SILENCED");
		} else if (this.adminRole == MemberRoles.BANNED) {
			this.adminColor = 0xdcdcdc;
			this.adminText = UiStrings.encodedName("ADMIN_STATUS_BANNED");
		}
	}

    /**
     * Compares this item with the specified item for order<br>
     */
    public final int compareTo(Orderable other) {
        // Throws ClassCastException if the other item is not a ContactItem2.
        ContactItem2 c2 = (ContactItem2) other;
        return contact.compareWith(c2.contact);
    }

    /**
     * Selects the approprate icon from the set
     */
    private static Image selectAvatar(Contact contact) {
        IconSet icons = IconSet.instance;

        // Request and pending kinds take priority over the activity and bridge icons.
        switch (contact.kind) {
            case 2: return icons.getRequestIcon();
            case 10: return icons.getPendingIcon();
        }
        if (!contact.isActive()) return icons.getOfflineIcon();

        // Inactive contacts have already returned above, so in practice only isBridged() decides
        // here.
        if (contact.isBridged() || !contact.isActive()) {
            return icons.getBridgedIcon();
        }

        Contact user = (Contact) contact; // guaranteed to be non bridged at this point

        switch (user.avatarId) {
            case 1: return icons.getAvatarIcon1();
            case 2: return icons.getDefaultAvatarIcon();
            case 3: return icons.getAvatarIcon3();
            case 4: return icons.getAvatarIcon4();
            case 5: return icons.getAvatarIcon5();
            default: return icons.getDefaultAvatarIcon();
        }
    }

    protected final void paintOverlay(Canvas2 g) {
        // The icon is centred vertically unless a location label needs to sit below it.
        int contactY = getHeight2() / 2;

		if (locationLabel != null) {
			// Icon and label are centred together as one block: topY = (h - total) / 2, and the
			// icon centre sits at topY + lh / 2.
			int lh = selectAvatar((Contact) contact).getHeight();
			int totalHeight = lh + locationLabel.getHeight() + 2;
			int topY = getHeight2() / 2 - totalHeight / 2;
			locationLabel.draw(g, 12, topY + lh + 2, Graphics.HCENTER | Graphics.TOP);
			contactY = topY + lh / 2;
		}

		// Unread messages replace every other icon, and the group icon comes next.
		if (contact.getLevel() > 0) {
            g.drawImage(messageIcon, 12, contactY,
						Graphics.HCENTER | Graphics.VCENTER);
		} else {
			if (contact.isOnline()) {
				g.drawImage(IconSet.instance.getGroupIcon(), 12, contactY,
							Graphics.HCENTER | Graphics.VCENTER);
            } else {
				Contact user = (Contact) contact;

				if (!user.isActive()) {
					// Inactive contacts are drawn after setting grayscale level 0.
					g.graphics.setGrayScale(0);
				}

				g.drawImage(selectAvatar(user), 12, contactY, Graphics.HCENTER | Graphics.VCENTER);
				Contact cu = user;
				Image minIcon = null;
				IconSet icons = IconSet.instance;

				// Unbridged contacts get a badge only when inactive; bridged ones get a badge for
				// their network, or none if it is not listed.
				if (user.isBridged() == false) {
				    if (!user.isActive()) {
				        minIcon = ImageUtil.loadImage("/bridges/palringo_mini.png");
				    } else {
				    	minIcon = null;
				    }
				} else {
					ImNetwork pn = ((BridgeContact) cu).info.getProtocol();

					if (pn == ImNetwork.MSN) {
						minIcon = ImageUtil.loadImage("/bridges/MSN_mini.png");
					} else if (pn == ImNetwork.YAHOO) {
						minIcon = ImageUtil.loadImage("/bridges/Yahoo_mini.png");
					} else if (pn == ImNetwork.AIM) {
						minIcon = ImageUtil.loadImage("/bridges/AIM_mini.png");
					} else if (pn == ImNetwork.GG) {
						minIcon = ImageUtil.loadImage("/bridges/GG_mini.png");
					} else if (pn == ImNetwork.ICQ) {
						minIcon = ImageUtil.loadImage("/bridges/ICQ_mini.png");
					} else if (pn == ImNetwork.XMPP) {
						minIcon = ImageUtil.loadImage("/bridges/Xmpp_mini.png");
					} else if (pn == ImNetwork.GTALK) {
						minIcon = ImageUtil.loadImage("/bridges/Gtalk_mini.png");
					} else if (pn == ImNetwork.ICHAT) {
						minIcon = ImageUtil.loadImage("/bridges/iChat_mini.png");
					}

					else if (pn == ImNetwork.QQ) {
						minIcon = ImageUtil.loadImage("/bridges/QQ_mini.png");
					}

					else if (pn == ImNetwork.FACEBOOK) {
						minIcon = ImageUtil.loadImage("/bridges/Facebook_mini.png");
					}

				}
				
				if (minIcon != null) {
					g.drawImage(minIcon, 10, contactY, Graphics.LEFT | Graphics.TOP);
				}

				Image stateIcon = null;

				if (cu.state == DeviceType.BUSY) {
					stateIcon = icons.getBusyIcon();
				} else if (cu.state == DeviceType.AWAY) {
					stateIcon = icons.getAwayIcon();
				}

				if (stateIcon != null) {
					g.drawImage(stateIcon, 10, contactY + 2, Graphics.LEFT | Graphics.BOTTOM);
				}
			}
		}

		if (nameText != null) {
			g.setColor(this.isFocusedItem() ? this.selectedNameColor
			                                : this.nameColor);
			nameFont.drawString(g, nameText, 25, 1,
								Graphics.LEFT | Graphics.TOP);
			int textWidth = nameFont.measureText(this.nameText);

			if (adminText != null) {
				g.setColor(adminColor);
				// The admin label starts 3 px further right than the name's right edge: 22 + width
				// + 6 against 25 + width.
				nameFont.drawString(g, adminText, 22 + textWidth + 6, 1,
									Graphics.LEFT | Graphics.TOP);
			}
		}


		if (statusText != null) {
			g.setColor(this.isFocusedItem() ? this.selectedStatusColor
			                                : this.statusColor);
			// The status sits on line 2 and the distance on line 3, each one font height lower
			// plus a 1 px top offset.
			statusFont.drawString(g, statusText, 25,
			                      getStyle().getFontHeight() + 1,
								Graphics.LEFT | Graphics.TOP);
		}

		if (distanceText != null) {
			g.setColor(this.isFocusedItem() ? this.selectedStatusColor
			                                : this.statusColor);
			statusFont.drawString(g, this.distanceText, 25,
			                      (getStyle().getFontHeight() << 1) + 1,
								Graphics.LEFT | Graphics.TOP);
		}

    }

    public final void paintBackground(Canvas2 g) {
        // Focusable rows get a fixed blue vertical gradient instead of the style background.
        if (isFocusable()) {
            ImageUtil.fillVerticalGradient(g, 0, getWidth2(), 0, getHeight2(),
                    0x4499FF, 0x66AAFF);
        } else {
            super.paintBackground(g);
        }
    }

    /**
     * Returns the contact associated with this item
     */
    public final ObservableItem getContact() {
        return contact;
    }

    public final Contact getUser() {
        // Returns null for online items, which are not treated as contacts.
        return contact.isOnline() ? null : (Contact) contact;
    }
}
