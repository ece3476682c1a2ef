/*
 * A base list row showing one contact or group: an icon box on the left and up to three text lines
 * (display name, status, detail) to its right. The constructor registers with the contact manager
 * or group directory, the display-name registry and the connection context, then computes the
 * texts. Callbacks such as onResult, onScreenChanged, onGroupRemoved and onImage refresh those
 * fields and repaint. updateText and updateDetails also cache pixel widths that painting compares
 * with the text area to choose between ellipsizing and horizontal scrolling, which hide and show
 * drive through the shared ScrollingTextThread.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ContactListItem extends Component implements LoadListener, Rankable, ItemCallback, GroupEventListener, ConnectionListener3, ScreenListener, Lifecycle {
    /**
     * Contact information which this item represents.
     */
    protected Member contact;
    /**
     * Ranking category of this item.
     */
    protected NamedOption info;
    /**
     * Group mode flag passed at construction.
     */
    protected boolean groupMode;
    /**
     * Icon shown when the contact has unread messages.
     */
    private static final Image messageIconNew = GraphicsUtil.loadImage("/images/message_icon_new.png");
    /**
     * Dimensions of contact presence indicator.
     */
    private final int iconSize;
    /**
     * Contact icon indicating the device, bridge or group type.
     */
    private Image icon;
    /**
     * Icon for user-country association.
     */
    private CountryBadge locationIndicator;

    /**
     * Color for offline contacts and for secondary
     * lines of items that are not focused.
     */
    private int normalColor = 0x7C7D7F;
    /**
     * Color for secondary lines of a focused item.
     */
    private int selectedColor = 0x7C7D7F;
    /**
     * Color for the text drawn after the primary label.
     */
    protected int accentColor = 0xFFFFFFFF;
    /**
     * Cached pixel widths of primaryText, statusText and detailText; updateText and refreshWidths
     * recompute them, and isActive and paintBackground compare them with contentWidth().
     */
    private int primaryWidth;
    private int statusWidth;
    private int detailWidth;
    /**
     * Back-reference to the form containing this item.
     */
    protected ChatListScreen parent3;

    /**
     * Holds the pixel width of prefixText, set by refreshWidths; painting adds it plus 3 to
     * primaryWidth and passes it as the width for the prefix when ellipsizing.
     */
    protected int lineHeight;
    protected String primaryText;
    public String statusText;
    public String detailText;
    /**
     * Drawn right after primaryText in accentColor, on the same line.
     */
    protected String prefixText;
    /**
     * Text scroll system.
     */
    private final ScrollingTextThread eventBus = ScrollingTextThread.getInstance();
    /**
     * Canvas offset - used to specify
     * the extent of horizontal scrolling
     * performed.
     */
    private int scrollOffset;
    /**
     * Whether text in this item is currently
     * scrolling horizontally, as opposed to
     * currently being ellipsized.
     */
    private boolean scrolling;
    /**
     * Avatar image loader for this item.
     */
    private AvatarImageLoader hoverAction;
    /**
     * Location watcher for this item.
     */
    private ItemListener2 locationWatcher;

    /**
     * Construct a new contact list item.
     *
     * @param contact wrapper for user account data
     * @param groupMode group mode flag
     * @param parent3 back-reference to the form containing this item
     */
    protected ContactListItem(final Member contact, final boolean groupMode, final ChatListScreen parent3) {
        super();
        this.contact = contact;
        this.parent3 = parent3;
        this.groupMode = groupMode;
        // The row geometry (icon box, text start, preferred height) derives from the height of
        // this bundled icon.
        iconSize = GraphicsUtil.loadImage("/images/contactable_icon_pc.png").getHeight();
        // Shift binds looser than minus, so this is (fontHeight - 1) * 2 + 3; with font height 16
        // and icon size 32 the height is max(36, 33) = 36.
        setPreferredSize(100, Math.max(iconSize + 4, (getLayout().getFontHeight() - 1 << 1) + 3));
        // When isOwner() is true the contact is treated as a GroupSummary and registered with the
        // group directory; otherwise it is cast to User.
        if (!this.contact.isOwner()) {
            final ContactManager contactManager = SharedContactManager.getInstance();
            if (contactManager != null) {
                contactManager.removeContactListener((User) this.contact, this);
            }
        } else {
            final GroupDirectory groupListener = SharedGroupDirectory.getInstance();
            if (groupListener != null) {
                groupListener.addGroupListener(((GroupSummary) this.contact).id, this);
                groupListener.addListener(this);
            }
        }
        // These run before primaryText is assigned below, so the primary and detail widths cached
        // here are 0 until updateText or refreshWidths runs again.
        updateText(this.contact);
        updateDetails(this.contact);
        primaryText = DisplayNameRegistry.getDisplayName(this.contact);
        if (this.contact instanceof User) {
            DisplayNameRegistry.getInstance().registerListener((User) this.contact, this);
        }
        Context.getInstance().addConnectionListener(this);
    }

    /**
     * For groups this removes both group-directory registrations, and for any contact it drops the
     * location watcher if one was created in updateDetails.
     */
    public void detach() {
        if (!contact.isOwner()) {
            final ContactManager contactManager = SharedContactManager.getInstance();
            if (contactManager != null) {
                contactManager.addContactListener((User) contact, this);
            }
        } else {
            final GroupDirectory groupListener = SharedGroupDirectory.getInstance();
            if (groupListener != null) {
                groupListener.removeGroupListener(((GroupSummary) contact).id, this);
                groupListener.removeListener(this);
            }
        }
        final ContactController contactController = Context.getInstance();
        if (locationWatcher != null && contactController != null) {
            contactController.removeLocationWatcher(locationWatcher);
        }
    }

    /**
     * Afterwards updateIcon and updateText treat the item as outside any room.
     */
    public final void clearParent() {
        parent3 = null;
    }

    /**
     * Refresh this item from updated contact data.
     *
     * @param member updated contact data
     */
    public void onResult(final Member member) {
        primaryText = DisplayNameRegistry.getDisplayName(member);
        if (member instanceof User) {
            DisplayNameRegistry.getInstance().registerListener((User) member, this);
        }
        updateText(member);
        updateDetails(member);
        if (member.getPresence() != Presence.OFFLINE && member.getPresence() != Presence.INVISIBLE) {
            updateIcon(member);
        }
        if (super.parent != null) {
            super.parent.repaint();
        }
    }

    /**
     * Chooses the detail line. With a contact location, a non-offline contact and an own position
     * that has coordinates, it shows distance plus address and keeps a location watcher; otherwise
     * describeConnection fills it and any watcher is removed.
     */
    private void updateDetails(final Member member) {
        String note = null;
        final ContactController contactController = Context.getInstance();
        final GeoPoint position = contactController.getLocation();
        if (member.location != null && member.getPresence() != Presence.OFFLINE && position != null && position.hasCoordinates) {
            // Created once per item, so repeated updates do not register the same contact twice.
            if (locationWatcher == null) {
                locationWatcher = new ItemListener2(this, member);
                contactController.addLocationWatcher(locationWatcher);
            }
            final GeoPoint location;
            if ((location = member.location) != null && location.url != null && location.url.length() != 0) {
                note = location.url;
                // The badge is rebuilt only when its text differs ignoring case, so unchanged
                // locations reuse the existing badge.
                if (locationIndicator == null) {
                    locationIndicator = new CountryBadge(note);
                } else if (!locationIndicator.getText().equalsIgnoreCase(note)) {
                    locationIndicator = new CountryBadge(note);
                }
            } else {
                locationIndicator = null;
            }
            if (position != null && position.hasCoordinates && location.hasCoordinates) {
                final StringBuffer buffer = new StringBuffer();
                final double distance = position.distanceTo(location);
                double value;
                final String key;
                String translation;
                // Setting 0 selects kilometres; any other value converts to miles.
                switch (AppSettings.getDistanceLocale()) {
                    case 0:
                        key = "locationDistanceKilometresConcat";
                        value = distance;
                        break;
                    default:
                        key = "locationDistanceMilesConcat";
                        value = distance * 0.621371192;
                }
                // Rounds to one decimal: 12.34 km gives floor(123.4 + 0.5) / 10 = 12.3, and in
                // miles 12.34 * 0.621371192 = 7.668 gives 7.7.
                double roundedValue = Math.floor(value * 10d + 0.5d) / 10d;
                note = Translations.lookupNumeric(key, false, roundedValue);
                // Lookup falls back from the normal string to the backup string and, if both are
                // missing, to the raw key itself.
                if (note == null) {
                    translation = key;
                    new StringBuffer().append("Missing translation string with key ").append(key).toString();
                    note = Translations.lookupNumeric(key, true, roundedValue);
                    if (note == null) {
                        new StringBuffer().append("Missing backup string with key ").append(key).toString();
                        note = translation;
                    }
                }
                detailText = buffer.append(note).append(" ").append(addressText(location)).toString();
            } else {
                detailText = addressText(location);
            }
            // A trailing asterisk marks locations whose name is "manual", compared ignoring case.
            if (location.name != null && location.name.equalsIgnoreCase("manual")) {
                detailText = new StringBuffer().append(detailText).append("*").toString();
            }
        } else {
            detailText = null;
            locationIndicator = null;
            describeConnection(member);
            if (locationWatcher != null) {
                contactController.removeLocationWatcher(locationWatcher);
                locationWatcher = null;
            }
        }
        // Grows the preferred height to three text lines, e.g. font height 16 gives 15 * 3 + 3 =
        // 48; nothing here shrinks it when detailText is null.
        if (detailText != null) {
            setPreferredSize(100, Math.max(iconSize + 4, (getLayout().getFontHeight() - 1) * 3 + 3));
        }
    }

    /**
     * Describe how the contact is connected; used when no location
     * is shown. Groups show their member count.
     */
    protected void describeConnection(final Member member) {
        if (!member.hasBridge()) {
            if (!member.isOwner()) {
                final User user = (User) member;
                final int deviceType = user.deviceType;
                if (user.isOnline()) {
                    String otherNote = null;
                    switch (deviceType) {
                        case 1:
                            otherNote = new StringBuffer().append(Translations.translate("on")).append(" ").append(Translations.translate("bot")).toString();
                            break;
                        case 2:
                            otherNote = new StringBuffer().append(Translations.translate("on")).append(" ").append(Translations.translate("pc")).toString();
                            break;
                        case 3:
                            otherNote = new StringBuffer().append(Translations.translate("on")).append(" ").append(Translations.translate("mobile")).toString();
                            break;
                        case 4:
                            otherNote = new StringBuffer().append(Translations.translate("on")).append(" ").append(Translations.translate("mac")).toString();
                            break;
                        case 5:
                            otherNote = new StringBuffer().append(Translations.translate("on")).append(" ").append(Translations.translate("iphone")).toString();
                            break;
                        case 6:
                            otherNote = new StringBuffer().append(Translations.translate("on")).append(" ").append(Translations.translate("ipad")).toString();
                            break;
                        case 7:
                            otherNote = new StringBuffer().append(Translations.translate("on")).append(" ").append(Translations.translate("android")).toString();
                            break;
                        default:
                            otherNote = new StringBuffer().append(Translations.translate("on")).append(" ").append(Translations.translate("unknown")).toString();
                    }
                    if (otherNote != null) {
                        detailText = otherNote;
                    }
                } else {
                    detailText = new StringBuffer().append(Translations.translate("on")).append(" ").append(Translations.translate("unknown")).toString();
                }
            } else {
                detailText = new StringBuffer().append(((GroupSummary) member).getMemberCount()).append(" ").append(Translations.translate("contacts")).toString();
            }
        } else {
            String bridgeName = null;
            switch((int) ((User) member).getBridge().bridgeType) {
                case 1:
                    bridgeName = "MSN";
                    break;
                case 2:
                    bridgeName = "Yahoo";
                    break;
                case 3:
                    bridgeName = "AIM";
                    break;
                case 4:
                    bridgeName = "GG";
                    break;
                case 5:
                    bridgeName = "ICQ";
                    break;
                case 6:
                    bridgeName = "XMPP";
                    break;
                case 7:
                    bridgeName = "QQ";
                    break;
                case 8:
                    bridgeName = "Facebook";
                    break;
                case 9:
                    bridgeName = "Twitter";
                    break;
                case 10:
                    bridgeName = "Email";
                    break;
                case 11:
                    bridgeName = "Skype";
                    break;
                case 12:
                    bridgeName = "iCal";
                    break;
                case 13:
                    bridgeName = "GTalk";
                    break;
                case 14:
                    bridgeName = "Orkut";
                    break;
                case 15:
                    bridgeName = "iChat";
                    break;
                case 16:
                    bridgeName = "Odnoklassniki";
                    break;
            }
            if (bridgeName != null) {
                detailText = new StringBuffer().append(Translations.translate("via")).append(" ").append(bridgeName).toString();
            }
        }
    }

    /**
     * Returns the first non-null of snippet, phone and icon, or an empty string when all three are
     * null.
     */
    private static String addressText(final GeoPoint position) {
        if (position.snippet != null) {
            return position.snippet;
        }
        if (position.phone != null) {
            return position.phone;
        }
        if (position.icon != null) {
            return position.icon;
        }
        return "";
    }

    /**
     * To compare another item in terms of this item's ranking
     * in the parent form.
     */
    public int rank(final Rankable other) {
        final ContactListItem self = this, otherItem = (ContactListItem) other;
        NamedOption info0 = self.info;
        NamedOption info1 = otherItem.info;
        final Member member0 = self.contact;
        final Member member1 = otherItem.contact;
        final GroupSummary group0 = self.parent3.getRoom();
        final GroupSummary group1 = otherItem.parent3.getRoom();
        if (info0 == ActionMapper.UNKNOWN) {
            info0 = ActionMapper.NORMAL;
        }
        if (info1 == ActionMapper.UNKNOWN) {
            info1 = ActionMapper.NORMAL;
        }
        return group0 != null && group0.timestamp == member0.id ? -1
                : group1 != null && group1.timestamp == member1.id ? 1
                : info0 == info1 ? contact.compareWith(((ContactListItem) other).contact)
                : info0 == ActionMapper.ADMIN ? -1 : info1 == ActionMapper.ADMIN ? 1 : info0 == ActionMapper.MODERATOR ? -1 : info1 == ActionMapper.MODERATOR ? 1 : info0 == ActionMapper.SILENCED ? 1 : info1 == ActionMapper.SILENCED ? -1 : 0;
    }

    public final int getIconSize() {
        return iconSize;
    }

    /**
     * Picks an icon only while none is set, so a later call keeps the first choice or an avatar
     * already delivered. For online, unbridged users the device type selects the image, with type
     * 6 and unknown types falling to the pc icon.
     */
    private void updateIcon(final Member member) {
        if (member == null) {
            return;
        }
        if (member instanceof User && icon == null) {
            final User user = (User) member;
            final ImageSet imageSet = ImageSet.instance;
            GroupSummary group = null;
            if (parent3 != null) {
                group = parent3.getRoom();
            }
            if (group == null) {
                final int type;
                if (((type = user.getType()) & 1) != 0) {
                    icon = imageSet.getQuestionIcon();
                } else if ((type & 4) != 0) {
                    icon = imageSet.getBusyIcon();
                }
            }
            if (user.hasBridge()) {
                if (user.isOnline()) {
                    icon = imageSet.getBridgeIcon();
                } else {
                    icon = imageSet.getOfflineBridgeIcon();
                }
            } else if (!user.isOnline()) {
                icon = imageSet.getOfflineIcon();
            } else {
                switch (user.deviceType) {
                    case 1: // bot
                        icon = imageSet.getBotIcon();
                        break;
                    case 2: // pc
                        icon = imageSet.getPcIcon();
                        break;
                    case 3: // mobile
                        icon = imageSet.getMobileIcon();
                        break;
                    case 4: // mac
                        icon = imageSet.getMacIcon();
                        break;
                    case 5: // iphone
                        icon = imageSet.getIphoneIcon();
                        break;
                    case 7: // android
                        icon = imageSet.getAndroidIcon();
                        break;
                    default:
                        icon = imageSet.getPcIcon();
                }
            }
        } else if (member instanceof GroupSummary && icon == null) {
            icon = ImageSet.instance.getGroupIcon();
        }
        final User contact;
        final UserProfile2 profile;
        // Avatar loading starts only when the current user's bridge level has the tested flag bit,
        // the profile enables avatars, the session is logged in, the icon size is one of the
        // listed sizes, the contact is not offline and no loader exists yet; the loader's result
        // reaches onImage.
        if ((((contact = Context.getInstance().getCurrentUser()) != null ? contact.getBridgeLevel() : 0)
         & 0x100000) != 0 && (profile = UserProfile2.getCurrent()) != null && profile.isAvatars() && Context.getInstance().isLoggedIn() && (iconSize == 32 || iconSize == 45 || iconSize == 50 || iconSize == 52 || iconSize == 75 || iconSize == 100) && member.getPresence() != Presence.OFFLINE && hoverAction == null) {
            hoverAction = new AvatarImageLoader(this);
            SharedInstanceHolder.getInstance().receiveImageListener(
                    member, iconSize, hoverAction);
        }
    }

    // scrolling support/helpers
    public final void hide() {
        scrolling = true;
        scrollOffset -= 4;
        invalidate();
    }

    public final void show() {
        scrolling = false;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Pixel width available for text to the right of the icon box, e.g. width 240 and icon size 32
     * give 205.
     */
    private int contentWidth() {
        return width - (iconSize + 3);
    }

    /**
     * True when any line overflows the text area, counting the prefix and its 3 px gap after the
     * primary text when a prefix is set.
     */
    public final boolean isActive() {
        return prefixText != null && (primaryWidth + lineHeight + 3) > contentWidth() || statusWidth > contentWidth() || detailWidth > contentWidth() || primaryWidth > contentWidth();
    }

    protected final void registerEvents() {
        eventBus.add(this);
    }

    protected final void unregisterEvents() {
        eventBus.remove(this);
    }

    /**
     * Draws a bordered white box iconSize + 2 pixels square, then the icon centred in it. Users
     * get a busy or away badge at the top right and a country badge at the bottom left, and any
     * contact with unread messages gets the new-message icon at the bottom left.
     */
    protected void paintBackground(final GraphicsWrapper g) {
        int x = 0, y = 0;
        g.setColor(0xD5DFEC);
        g.fillRect(x, y, iconSize + 2, iconSize + 2);
        g.setColor(0xFFFFFF);
        g.fillRect(x + 1, y + 1, iconSize, iconSize);
        if (contact.isOwner()) {
            if (icon == null) {
                updateIcon(contact);
            }
            g.drawImage(icon, x + iconSize / 2 + 1, y + iconSize / 2 + 1, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            final User user;
            if (!(user = (User) contact).isOnline()) {
                g.graphics.setGrayScale(0);
            }
            if (icon == null) {
                updateIcon(user);
            }
            g.drawImage(icon, x + iconSize / 2 + 1, y + iconSize / 2 + 1, Graphics.HCENTER | Graphics.VCENTER);
            Image img = null;
            final ImageSet imageSet;
            final NamedIdentifier presence = user.getPresence();
            imageSet = ImageSet.instance;
            if (presence == Presence.BUSY) {
                img = imageSet.getBusyIcon();
            } else if (presence == Presence.AWAY) {
                img = imageSet.getAwayIcon();
            }
            if (img != null) {
                g.drawImage(img, x + 1 + iconSize, y + 1, Graphics.RIGHT | Graphics.TOP);
            }
            if (locationIndicator != null) {
                locationIndicator.draw(g, x + 1, y + iconSize + 1, Graphics.LEFT | Graphics.BOTTOM);
            }
        }
        if (contact.getUnreadCount() > 0) {
            g.drawImage(messageIconNew, x + 1, y + 1 + iconSize, Graphics.LEFT | Graphics.BOTTOM);
        }
        final int fontHeight = layout.getFontHeight();
        // Spreads three text lines evenly: height 60 and font height 16 give gap 3, so lines sit
        // at y = 3, 22 and 41.
        final int gap = (height - (fontHeight * 3)) / 4;
        int textWidth;
        if (primaryText != null) {
            g.setColor(0x000000);
            if (!contact.isOwner() && !((User) contact).isOnline()) {
                g.setColor(normalColor);
            }
            // The primary width includes the prefix plus its 3 px gap, so a short name with a long
            // prefix can still scroll.
            drawText(g, primaryText, textWidth = prefixText == null ? primaryWidth : primaryWidth + lineHeight + 3, prefixText, gap, textWidth >= contentWidth());
        }
        if (statusText != null) {
            g.setColor(isFocusedLeaf() ? selectedColor : normalColor);
            drawText(g, statusText, textWidth = statusWidth, null, (gap << 1) + fontHeight, textWidth >= contentWidth());
        }
        if (detailText != null) {
            g.setColor(isFocusedLeaf() ? selectedColor : normalColor);
            drawText(g, detailText, textWidth = detailWidth, null, gap * 3 + (fontHeight << 1), textWidth >= contentWidth());
        }
    }

    /**
     * In scrolling mode it clips to the text area and draws two copies one period apart, where the
     * period is max(contentWidth, textWidth + 30), so the wrap looks continuous. With text area
     * 205, text width 300 and offset -340, Java's signed remainder gives -10, so copies land at
     * textX - 10 and textX + 320. The clip's x and width are restored afterwards.
     */
    private void drawText(
            final GraphicsWrapper g, final String text, final int textWidth,
            final String text2, final int y, final boolean scroll) {
        int scrollRate = scroll ? scrollOffset % Math.max(contentWidth(), textWidth + 30) : 0,
         clipX = g.graphics.getClipX(), clipW = g.graphics.getClipWidth(),
        textX = iconSize + 3;
        if (scrolling) {
            g.clipRect(textX, g.graphics.getClipY(),
                    contentWidth(), g.graphics.getClipHeight());
            for (int i = 0; i < 2; ++i, scrollRate += Math.max(contentWidth(), textWidth + 30)) {
            g.drawText(text, textX + scrollRate, y, Graphics.LEFT | Graphics.TOP);
                if (text2 != null) {
                    final int rgb = g.graphics.getColor();
                    g.setColor(accentColor);
                layout.drawString(g, text2, layout.stringWidth(text) + textX + 3 + scrollRate,
                            y, Graphics.LEFT | Graphics.TOP);
                    g.setColor(rgb);
                }
            }
            g.setClip(clipX, g.graphics.getClipY(),
                    clipW, g.graphics.getClipHeight());
        } else {
            GraphicsUtil.drawEllipsizedTextAuto(g, layout, text, textX, y,
                    contentWidth(), Graphics.LEFT | Graphics.TOP);
            if (text2 != null) {
                final int width = layout.stringWidth(text) + 3,
                 textX1 = width + textX;
                final int rgb = g.graphics.getColor();
                g.setColor(accentColor);
                // The prefix gets whatever width the primary text leaves, contentWidth minus the
                // primary width and 3 px gap.
                GraphicsUtil.drawEllipsizedText(g, layout, text2, textX1, y,
                        contentWidth() - width, lineHeight, Graphics.LEFT | Graphics.TOP);
                g.setColor(rgb);
            }
        }
    }

    /**
     * Rebuild this contactable item's layout data.
     *
     * @param member contact whose data is shown
     */
    public void updateText(final Member member) {
        GroupSummary group = null;
        if (parent3 != null) {
            group = parent3.getRoom();
        }
        final String temp;
        String name;
        final int unreadCount;
        final NamedIdentifier presence;
        if ((unreadCount = member.getUnreadCount()) > 0) {
            temp = Translations.translateIndexed("numUnreadMessagesDisplay", unreadCount);
        } else if ((name = member.getName()) != null && name.trim().length() != 0) {
            temp = name.trim();
        } else if (!member.isOwner()) {
            if ((presence = ((User) member).getPresence()) == Presence.ONLINE) {
                temp = Translations.translate("online");
            } else if (presence == Presence.BUSY) {
                temp = Translations.translate("busy");
            } else if (presence == Presence.AWAY) {
                temp = Translations.translate("away");
            } else if (presence == Presence.OFFLINE) {
                temp = Translations.translate("offline");
            } else {
                temp = null;
            }
        } else {
            temp = Translations.translate("group_chat");
        }
        statusText = temp;
        if (group == null && (member.getType() & 1) != 0) {
            statusText = Translations.translate("contactDisplayWaitingAuthing");
        }
        final TextRenderer renderer = getLayout();
        primaryWidth = primaryText == null ? 0 : renderer.stringWidth(primaryText);
        statusWidth = statusText == null ? 0 : renderer.stringWidth(statusText);
        detailWidth = detailText == null ? 0 : renderer.stringWidth(detailText);
    }

    /**
     * Subclasses call this after changing texts or the prefix; unlike updateText it also refreshes
     * the prefix width in lineHeight.
     */
    protected final void refreshWidths() {
        final TextRenderer renderer = getLayout();
        primaryWidth = primaryText == null ? 0 : renderer.stringWidth(primaryText);
        statusWidth = statusText == null ? 0 : renderer.stringWidth(statusText);
        detailWidth = detailText == null ? 0 : renderer.stringWidth(detailText);
        if (prefixText != null) {
            lineHeight = renderer.stringWidth(prefixText);
        }
    }

    /**
     * A focused item fills all but its bottom two rows; every item draws a one-pixel separator on
     * its last row.
     */
    public final void paintFocusRing(final GraphicsWrapper g) {
        if (isFocused()) {
            g.setColor(0xD5DFEC);
            g.fillRect(0, 0, getWidth(), getHeight() - 2);
        } else {
            super.paintFocusRing(g);
        }
        g.setColor(0xD5DFEC);
        g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
    }

    /**
     * Returns the ranking category used by rank, not the contact.
     */
    public final NamedOption contact() {
        return info;
    }

    public final Member getContact() {
        return contact;
    }

    /**
     * Null for groups, that is when isOwner() is true.
     */
    public final User getUser() {
        return contact.isOwner() ? null : (User) contact;
    }

    /**
     * Retrieve the text which is displayed prominently on this item.
     *
     * @return primary report line text
     */
    public final String getPrimaryText() {
        return primaryText;
    }

    /**
     * Receives the avatar requested in updateIcon and replaces the current icon with it.
     */
    public final void onImage(final Image image) {
        icon = image;
        repaint();
    }

    public final void onError(final Throwable error) {
        error.printStackTrace();
    }

    public final void onRefresh2() {
    } // do nothing

    public final void onGroupAdded(final GroupSummary group) {
    }

    public final void onGroupUpdated(final GroupSummary group) {
    }

    public final void onError2(final String error) {
    }

    /**
     * Casts the contact to GroupSummary, so it expects a group item; only a matching id updates
     * the status and member-count lines, but any call relayouts and repaints.
     */
    public void onGroupRemoved(final GroupSummary group) {
        if (group.id == ((GroupSummary) contact).id) {
            statusText = group.shortDescription;
            detailText = new StringBuffer().append(group.getMemberCount()).append(" ").append(Translations.translate("contacts")).toString();
        }
        invalidate();
        repaint();
    }

    public final void onMessage(final String error) {
    }

    public abstract void layoutContent();

    /**
     * Retried once the session is ready because the avatar request needs a logged-in session.
     */
    public final void onSessionReady() {
        updateIcon(contact);
    }

    public final void onSessionClosed() {
    }

    public final void onError(String detail) {
    }

    public final void onRefresh() {
    }

    /**
     * Refreshes only the primary text; its cached width is left for updateText or refreshWidths to
     * recompute.
     */
    public final void onScreenChanged(User source) {
        primaryText = DisplayNameRegistry.getDisplayName(source);
        invalidate();
    }

    static final int iconSizeOf(ContactListItem contactListItem) {
        return contactListItem.iconSize;
    }

    /**
     * Scale an image to the given size by nearest-neighbour sampling.
     */
    static Image tileImage(Image src, int dstW, int dstH) {
        final int srcW = src.getWidth();
        final int srcH = src.getHeight();
        if (dstW == srcW && dstH == srcH) {
            return src;
        }
        final Image result = Image.createImage(dstW, dstH);
        final Graphics g = result.getGraphics();
        for (int destY = 0; destY < dstH; destY++) {
            for (int destX = 0; destX < dstW; destX++) {
                final int srcX = destX * srcW / dstW;
                final int srcY = destY * srcH / dstH;
                g.setClip(destX, destY, 1, 1);
                g.drawImage(src, destX - srcX, destY - srcY, Graphics.TOP | Graphics.LEFT);
            }
        }
        return Image.createImage(result);
    }
}
