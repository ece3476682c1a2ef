/*
 * Turns nested PropertyBag data maps into User, GroupSummary, Bridge, PendingInvitation and
 * ServiceEntry objects, and hands each result to the EventHub held in dataHandler.
 * parseContactUpdate is the main entry point. It builds a User from sub-id, then walks the
 * contacts, bridge, extbridge, contact_add, group_sub, user_acl and supported_services sections in
 * that order, handing each to a private parser or straight to dataHandler. applyContactData is the
 * shared field mapper for full lists, single updates and group-update contacts. handleGroupUpdate
 * handles one group add or remove event on its own. The contact and group loops consult
 * MemoryGuard, drop data under memory pressure, and after an OutOfMemoryError retry the same entry
 * unless memory is already flagged low.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class DataMapParser {

    /**
     * Receives every parsed object and progress update. The instance methods here call into it, so
     * it must be assigned before they run.
     */
    EventHub dataHandler;
    /**
     * Running sum of milliseconds spent on numeric member entries in parseGroupDataMap. Together
     * with parseCount it feeds the average noted after each group, and both keep growing across
     * calls on the same instance.
     */
    private long parseTimeTotal = 0;
    private long parseCount = 0;


    /**
     * Leaves dataHandler null, so the package-visible field has to be assigned before the parse
     * methods are used.
     */
    DataMapParser() {
    }

    /**
     * Chooses the constructor by bridgeId. Zero or negative, as with the -1 passed for the nested
     * contacts list, gives a plain User(id). A positive id binds the contact to that bridge, e.g.
     * createContact(42, 7) calls new User(42, 7).
     */
    private static User createContact(long id, long bridgeId) {
        User contact;

        if (bridgeId <= 0) {
            contact = new User(id);
        } else {
            contact = new User(id, bridgeId);
        }

        return contact;
    }

    /**
     * Converts the contact_add section into PendingInvitation objects, one per key that parseId
     * accepts, in bag order. A null section yields null rather than an empty Vector, and
     * parseContactUpdate checks for that. Each invitation carries the mesg text as its message,
     * even when no name was sent.
     */
    private static Vector parseContactAddList(PropertyBag contactAddSub) {
        Vector result = null;

        if (contactAddSub == null) {
            return result;
        }

        String key = null;
        PropertyBag value = null;
        User contact = null;
        int bag_size = contactAddSub.size();
        // Initial size and growth step both equal the entry count, so the Vector never reallocates
        // while it is filled.
        result = new Vector(bag_size, bag_size);

        for (int i = 0; i < bag_size; i++) {
            key = contactAddSub.getName(i);
            // Keys that parseId maps to -1 are skipped without producing an invitation.
            long id = RecordWriter.parseId(key);
            if (id != -1) {
                contact = new User(id);
                value = contactAddSub.getNestedPath(key);
                String name = value.getString("name");
                String message = value.getString("mesg");
                String nick = value.getString("nickname");
                String status = value.getString("status");

                // Name, nickname and status are copied only when a name is present; otherwise the
                // invitation holds a User with just its id.
                if (name != null) {
                    contact.username = name;
                    contact.setNickname(nick);
                    contact.statusMessage = status;

                    // The icon id only goes into the diagnostic text built below; it is not stored
                    // on the contact here.
                    int iconId = value.getInt("Icon-Id", -1);

                    StringBuffer sb = new StringBuffer();
                    sb.append("handleContactAdd - ").append(contact.toString()).append(", ").append("Icon-Id").append(":").append(iconId);

                }
                PendingInvitation invitation = new PendingInvitation(contact, message);
                result.addElement(invitation);
            }
        }
        return result;
    }

    /**
     * Copies whatever fields are present in value onto an existing contact and leaves the others
     * untouched. String fields apply only when non-null, and int fields only when not -1, the
     * default for a missing key. A user_data.ext sub-bag replaces extProfile with a freshly built
     * UserProfile, so every profile field is overwritten, with -1 or null for anything absent. The
     * method is static and never touches dataHandler.
     */
    public static void applyContactData(User contact, PropertyBag value) {

        String statusMessage = value.getString("status");
        // Presence.fromCode receives -1 when online-status is missing; the status is applied below
        // only if it returns non-null.
        NamedIdentifier status_id = Presence.fromCode(value.getInt("online-status", -1));
        int deviceType = value.getInt("device-type", -1);
        int state = value.getInt("state", -1);
        String nick = value.getString("nickname");
        String accountName = value.getString("username");
        int privileges = value.getInt("privileges", -1);
        int rep = value.getInt("rep", -1);
        PropertyBag user_data = value.getNestedPath("user_data.ext");
        PropertyBag user_acl = value.getNestedPath("user_acl.ext");

        if (user_data != null) {
            String name1 = user_data.getString("name1");
            String name2 = user_data.getString("name2");
            String name3 = user_data.getString("name3");
            String about = user_data.getString("about");
            int sex = user_data.getInt("sex", -1);
            int relStatus = user_data.getInt("relstatus", -1);
            int after = user_data.getInt("after", -1);
            int utcOffset = user_data.getInt("utc_offset", -1);
            int dobDay = user_data.getInt("dob_d", -1);
            int dobMonth = user_data.getInt("dob_m", -1);
            int dobYear = user_data.getInt("dob_y", -1);
            int dobFlags = user_data.getInt("dob_flags", -1);
            int spokenLang = user_data.getInt("lang", -1);
            int optOut = user_data.getInt("optout", -1);
            // Collects the url values in bag order and ignores their key names. An absent urls bag
            // leaves the array null rather than empty.
            PropertyBag urls = user_data.getNestedPath("urls");
            String urls_array[] = null;
            if (urls != null) {
                urls_array = new String[urls.size()];
                for (int i = 0; i < urls.size(); i++) {
                    urls_array[i] = urls.getString(urls.getName(i));
                }
            }

            // Tags are gathered the same way as urls, with null when the bag is absent.
            PropertyBag tags = user_data.getNestedPath("tags");

            String tags_array[] = null;
            if (tags != null) {
                tags_array = new String[tags.size()];
                for (int i = 0; i < tags.size(); i++) {
                    tags_array[i] = tags.getString(tags.getName(i));
                }
            }

            GeoPoint location = null;
            PropertyBag location_data;
            // 1000 is the default coordinate and lies outside any valid latitude or longitude, so
            // a missing lat or lon shows up as 1000 in the GeoPoint.
            if ((location_data = user_data.getNestedPath("home.loc")) != null) {
                String loc_name = location_data.getString("name");
                String loc_cntry = location_data.getString("country");
                double loc_lat = location_data.getDouble("lat", 1000);
                double loc_lon = location_data.getDouble("lon", 1000);
                double loc_accuracy = location_data.getDouble("accuracy", -1);
                // Arguments follow the order source, lon, lat, name, accuracy, localname, area,
                // country, as in the full call further down. Here the home place name fills both
                // name and area, and source and localname are empty.
                location = new GeoPoint("", loc_lon, loc_lat, loc_name, loc_accuracy, "", loc_name, loc_cntry);
            }

            // Only an optout value of exactly 1 sets the flag; 0, any other number and a missing
            // key (-1) all give accessControl 0.
            boolean optOutBoolean = false;
            if (optOut == 1) {
                optOutBoolean = true;
            }

            UserProfile profile = new UserProfile();
            profile.setFirstName(name1);
            profile.setMiddleName(name2);
            profile.setSurname(name3);
            profile.setAbout(about);
            profile.setUrls(urls_array);
            profile.setTags(tags_array);
            // utcOffset is assigned directly, so a missing value leaves -1 in the profile.
            profile.utcOffset = utcOffset;
            profile.setSex(sex);
            profile.setRelationshipStatus(relStatus);
            profile.setAfter(after);
            // The three date parts are passed as read, each -1 when absent.
            profile.setDateOfBirth(dobDay, dobMonth, dobYear);
            profile.setDateOfBirthFlag(dobFlags);
            profile.homeLocation = location;
            profile.setSpokenLanguage(spokenLang);
            profile.accessControl = optOutBoolean ? 1 : 0;

            contact.extProfile = profile;
        }

        // privileges lands in bridgeLevel; -1 means the key was missing and keeps the current
        // level.
        if (privileges != -1) {
            contact.bridgeLevel = privileges;
        }
        if (statusMessage != null) {
            contact.statusMessage = statusMessage;
        }
        if (status_id != null) {
            contact.setOnlineStatus(status_id);
        }
        if (deviceType != -1) {
            contact.deviceType = deviceType;
        }
        if (nick != null) {
            contact.setNickname(nick);
        }
        if (state != -1) {
            contact.state = state;
        }
        // CONTACT is tri-state: missing leaves the personal-contact flag alone, 1 sets it, and any
        // other value clears it.
        if (value.getInt("CONTACT", -1) != -1) {
            contact.setPersonalContact(value.getInt("CONTACT", -1) == 1);
        }
        // The username from the map overrides the contact's username only for contacts that have a
        // bridge.
        if (contact.hasBridge() && accountName != null) {
            contact.username = accountName;
        }

        // A present but empty user_data.loc clears the contact's location. An absent sub-bag
        // leaves the location untouched.
        PropertyBag location_data = value.getNestedPath("user_data.loc");
        if (location_data != null) {
            if (location_data.isEmpty()) {
                //this is a clear
                contact.setLocation((GeoPoint)null);
            } else {
                String loc_lon = location_data.getString("lon");
                String loc_lat = location_data.getString("lat");
                // Both lon and lat must be present as strings to take the numeric path. Otherwise
                // a place-only GeoPoint is built with 1000 for both coordinates and -1 accuracy.
                if ((loc_lon != null) && (loc_lat != null)) {
                    GeoPoint location = new GeoPoint(location_data.getString("src"), location_data.getDouble("lon", 1000), location_data.getDouble("lat", 1000), location_data.getString("name"), location_data.getDouble("accuracy", -1), location_data.getString("localname"), location_data.getString("area"), location_data.getString("country"));
                    contact.setLocation(location);
                } else {
                    // map the text only stuff to this
                    GeoPoint location = new GeoPoint(location_data.getString("src"), 1000, 1000, location_data.getString("name"), -1, location_data.getString("localname"), location_data.getString("area"), location_data.getString("country"));
                    contact.setLocation(location);
                }
            }
        }
    }

    /**
     * Parses one contacts list into User objects and forwards them to dataHandler in batches. A
     * positive bridgeId marks each contact personal and takes its username from the entry. Ids
     * named in bloacklist get setRank(true): those found in bag are flagged as they are parsed,
     * and any left over are sent afterwards as bare Users holding only id and rank. When
     * userCreatedAccount is true, progress goes through updateStatus(2, n) with n rising from 11.
     */
    final void parseContactsList(PropertyBag bag, long bridgeId, PropertyBag bloacklist, boolean userCreatedAccount) {
        User contact;
        if (bag == null) {
            return;
        }

        // 32 is both the initial capacity and the growth step. Because removeAllElements keeps the
        // capacity, the batch is flushed every 32 contacts.
        int batch_size = 32;
        Vector batch = new Vector(batch_size, batch_size);
        Hashtable rankedContacts = new Hashtable();
        long id;
        boolean dataMapsEmpty = true;

        // Names that fail Long.parseLong are ignored. The rest are keyed by their Long value, so
        // duplicates collapse into one entry.
        if (bloacklist != null) {
            for (int i = 0; i < bloacklist.size(); i++) {
                try {
                    long rid = Long.parseLong(bloacklist.getName(i));
                    rankedContacts.put(new Long(rid), new Long(rid));
                } catch (NumberFormatException nfe) {
                }
            }
        }

        int size = 0;
        String key = null;
        PropertyBag value = null;
        size = bag.size();
        int iconId = -1;

        for (int i = 0; i < size; i++) {
            if (userCreatedAccount) {
                // Worked example: with size 200 and i 100, 100/200 = 0.5, times 80 is 40, plus 11
                // gives 51. The last index, 199, gives 11 + 79 = 90.
                dataHandler.updateStatus(2, 11 + (int) (((float) i / size) * 80));
            }
            try {
                key = bag.getName(i);

                id = RecordWriter.parseId(key);

                if (id == -1) {
                    continue;
                }

                // The entry is fetched by position, matching the name read at the same index i.
                value = bag.getNested(i);

                // under memory pressure only explicit contacts are kept
                dataMapsEmpty = (MemoryGuard.getInstance().lowMemory || !MemoryGuard.getInstance().checkMemory())
                        && (value.getInt("CONTACT", -1) == -1);

                if (dataMapsEmpty) {
                    continue;
                }

                // Each entry gets a new User. bridgeId 0 or below gives one without a bridge.
                contact = createContact(id, bridgeId);

                // The username set here comes before applyContactData, which can overwrite it
                // again when the contact has a bridge.
                if (bridgeId > 0) {
                    contact.setPersonalContact(true);
                    contact.username = value.getString("username");
                }

                // iconId is reassigned for every entry, so a missing Icon-Id never carries over
                // the previous contact's value.
                iconId = value.getInt("Icon-Id", -1);

                if (iconId != -1) {
                    contact.setIconId(iconId);
                }

                // Field mapping runs after the bridge-specific setup, so values in the map win
                // over those defaults.
                applyContactData(contact, value);

                // Removing the id as it is matched leaves only unmatched ranked ids for the pass
                // after the loop. The size check skips the lookup once none remain.
                if (rankedContacts.size() > 0 && (rankedContacts.remove(new Long(id)) != null)) {
                    contact.setRank(true);
                }

                batch.addElement(contact);

                // Flushes a full batch of 32 and empties it for reuse, so at most 32 parsed
                // contacts wait in memory at a time.
                if (batch.size() == batch.capacity()) {
                    dataHandler.notifyInvitations(batch);
                    batch.removeAllElements();
                }
            } catch (OutOfMemoryError e) {
                if (MemoryGuard.getInstance().lowMemory) {
                    throw e;
                } else {
                    MemoryGuard.getInstance().checkMemory();
                    i--;
                }
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append("handleDataMapContactsList: Parsed/Handled ").append(size).append(" contacts for bridge ").append(bridgeId).append(".");

        // Each ranked id never matched in bag becomes a User built with createContact(id, -1), so
        // it carries no bridge.
        Enumeration e = rankedContacts.elements();
        while (e.hasMoreElements()) {
            contact = createContact(((Long) e.nextElement()).longValue(), -1);
            contact.setRank(true);
            batch.addElement(contact);
        }

        rankedContacts.clear();

        // The final batch is sent only when non-empty. It can hold more than 32 entries once
        // leftover ranked contacts are appended.
        if (batch.size() != 0) {
            dataHandler.notifyInvitations(batch);
        }

        // Any bridgeId other than -1, including 0, triggers bridgeContactsReceived after all
        // contacts have been delivered.
        if (bridgeId != -1) {
            dataHandler.bridgeContactsReceived(bridgeId);
        }
    }

    /**
     * Builds a GroupSummary for each group in groupSub and reports it through
     * notifyPresenceChange, then notifyPresenceList when members were kept. Numeric keys in a
     * group bag are members. The keys name, desc, Icon-Id, owner and attributes fill summary
     * fields, and other keys reach only diagnostic text. When userCreatedAccount is true, progress
     * goes through updateStatus(3, n), where n starts at 91 and stays at most 95.
     */
    private void parseGroupDataMap(PropertyBag groupSub, boolean userCreatedAccount) {
        GroupSummary groupSummary = null;
        MemoryGuard guard = MemoryGuard.getInstance();
        guard.checkMemory();

        int size = groupSub.size();
        int subSize = -1;
        Vector groupMembers = null;
        GroupContact groupContact = null;

        for (int i = 0; i < size; i++) {
            if (userCreatedAccount) {
                dataHandler.updateStatus(3, 91 + (int) (((float) i / size) * 5));
            }
            try {
                // Group keys that parseId maps to -1 are skipped, and that skip also bypasses the
                // average noted at the end of the loop body.
                long groupId = RecordWriter.parseId(groupSub.getName(i));
                if (groupId == -1) {
                    continue;
                }

                PropertyBag value = groupSub.getNested(i);
                // Each group starts from a new summary named by its name key, with enabled set to
                // true; nothing carries over from the previous group.
                groupSummary = new GroupSummary(groupId, value.getString("name"));
                groupSummary.enabled = new Boolean(true);

                StringBuffer sb = new StringBuffer();
                sb.append("Parsing group datamap '").append(groupSummary.name).append("'");

                // subSize restarts at -1 per group. memberCount stays -1 for a group with no
                // numeric keys, and three member keys give 3.
                subSize = -1;

                int valueBagSize = value.size();
                // The member Vector is sized to the whole bag, an upper bound since non-numeric
                // keys are also counted.
                groupMembers = new Vector(valueBagSize);

                for (int j = 0; j < valueBagSize; j++) {
                    String key = value.getName(j);

                    // Numeric keys are member ids; each is counted in subSize whether or not its
                    // member object is kept.
                    if (StringUtil.isNumeric(key)) {
                        long parseTIme = System.currentTimeMillis();
                        if (subSize == -1) {
                            subSize = 0;
                        }

                        subSize++;

                        PropertyBag entries = null;
                        NamedOption compositeFlags = null;
                        // Whenever a memory check fails, the members collected so far for this
                        // group are discarded. subSize still counts every numeric key.
                        if (guard.checkMemory() && guard.lowMemory == false) {    //only collect members while memory is under control

                            int memberId = Integer.parseInt(key);
                            entries = value.getNested(j);
                            // Falls back to ActionMapper.NORMAL when the entry or its
                            // capabilities string is missing.
                            compositeFlags = ActionMapper.NORMAL;

                            // A member whose entry carries capabilities gets the ActionMapper
                            // value for that number; otherwise NORMAL stays.
                            if (entries != null) {
                                String rank = entries.getString("capabilities");
                                if (rank != null) {
                                    compositeFlags = ActionMapper.fromId(Integer.parseInt(rank));
                                }
                            }
                            groupContact = new GroupContact(memberId);
                            groupContact.adminFlags = compositeFlags;
                            groupMembers.addElement(groupContact);
                        } else {
                            if (groupMembers.size() != 0) {
                                StringBuffer warn = new StringBuffer();
                                warn.append("Memory limitation in group '").append(groupSummary.getDisplayName()).append("', will not be loaded.");
                                groupMembers.removeAllElements();

                            }
                        }
                        // The elapsed milliseconds for this entry are added to the instance totals
                        // that feed the average noted after each group.
                        long parseTime = System.currentTimeMillis();
                        this.parseTimeTotal += parseTime - parseTIme;
                        parseCount++;
                    } else if (key.equalsIgnoreCase("name")) {
                        //ignore, handled above
                    } else if (key.equalsIgnoreCase("desc")) {
                        // desc sets the short description; a long description can still arrive
                        // through attribute type 1.
                        String d = value.getString("desc");
                        groupSummary.setShortDescription(d);
                        StringBuffer sb2 = new StringBuffer();
                        sb2.append("  -> Description set (main): ").append(d);
                    } else if (key.equalsIgnoreCase("Icon-Id")) {
                        // A main Icon-Id and an attribute type 8 both call setIconId, so whichever
                        // is processed later wins.
                        int iconId = value.getInt("Icon-Id", -1);
                        groupSummary.setIconId(iconId);
                        StringBuffer sb2 = new StringBuffer();
                        sb2.append("  -> Icon set (main): ").append(iconId);
                    } else if (key.equalsIgnoreCase("owner")) {
                        // The owner value is stored in the summary's timestamp field.
                        long ownerId = value.getLong("owner");
                        groupSummary.timestamp = ownerId;
                        StringBuffer sb2 = new StringBuffer();
                        sb2.append("  -> Owner set (main): ").append(ownerId);
                    } else if (key.equalsIgnoreCase("attributes")) {
                        // Each attribute is a nested bag with attribute_type and data. Types with
                        // empty cases only break, and unknown types reach only the diagnostic
                        // text.
                        PropertyBag attribs = value.getNestedPath("attributes");
                        if (attribs == null) {
                            continue;
                        }
                        // 1000 stands for a coordinate not yet seen; attribute types 9 and 10 must
                        // both replace it before a location is set after the loop.
                        double groupLatitude = 1000;
                        double groupLongitude = 1000;
                        for (int k = 0; k < attribs.size(); k++) {
                            // A NumberFormatException while reading one attribute skips only that
                            // attribute; the rest are still read.
                            try {
                                PropertyBag attrib = attribs.getNested(k);

                                String tag;

                                int attributeType = attrib.getInt("attribute_type", -1);
                                switch (attributeType) {
                                    case 0:
                                    {
                                        break;
                                    }

                                    case 1:         //DESCRIPTION
                                    {
                                        String d = attrib.getString("data");
                                        groupSummary.setDescription(d);
                                        StringBuffer sb2 = new StringBuffer();
                                        sb2.append("  -> Long description set (attr): ").append(d);
                                        break;
                                    }

                                    case 2:
                                    {
                                        break;
                                    }

                                    case 3:
                                    {
                                        break;
                                    }

                                    case 4:
                                    {
                                        break;
                                    }

                                    case 5:        //LANGUAGE
                                    {
                                        int language = attrib.getInt("data", -1);
                                        // The language id is stored in the summary's rank field.
                                        groupSummary.rank = language;
                                        StringBuffer sb2 = new StringBuffer();
                                        sb2.append("  -> Language ID set (attr): ").append(language);
                                        break;
                                    }

                                    case 6:
                                    {
                                        break;
                                    }

                                    case 7:
                                    {
                                        break;
                                    }

                                    case 8:         //ICON_ID
                                    {
                                        int iconId = attrib.getInt("data", -1);
                                        groupSummary.setIconId(iconId);
                                        StringBuffer sb2 = new StringBuffer();
                                        sb2.append("  -> Icon set (attr): ").append(iconId);
                                        break;
                                    }

                                    case 9:        //LATITUDE
                                    {
                                        groupLatitude = attrib.getDouble("data", 1000);
                                        break;
                                    }

                                    case 10:       //LONGITUDE
                                    {
                                        groupLongitude = attrib.getDouble("data", 1000);
                                        break;
                                    }

                                    case 12:
                                    {
                                        break;
                                    }

                                    case 11:         //HIDDEN
                                    {
                                        // A missing value reads as -1, which counts as hidden.
                                        // Only an explicit 0 clears hidden and falls through.
                                        // Example: data 0 sets hidden false, then, read again with
                                        // default 0, locked false and muted false.
                                        int hidden = attrib.getInt("data", -1);
                                        if (hidden != 0) {
                                            groupSummary.hidden = new Boolean(true);
                                            break;
                                        }
                                        groupSummary.hidden = new Boolean(false);
                                        // falls through: the same value is also read as the flags
                                    }

                                    case 13:        //FLAGS
                                    {
                                        // Bit 0 sets locked and bit 1 sets muted, each cleared
                                        // when its bit is off; data 3 sets both, data 2 only
                                        // muted.
                                        int flags = attrib.getInt("data", 0);
                                        if ((flags & 1) != 0) {
                                            groupSummary.locked = new Boolean(true);
                                        } else {
                                            groupSummary.locked = new Boolean(false);
                                        }

                                        if ((flags & 2) != 0) {
                                            groupSummary.muted = new Boolean(true);
                                        } else {
                                            groupSummary.muted = new Boolean(false);
                                        }

                                        break;
                                    }
                                    case 14:
                                    {
                                        break;
                                    }
                                    case 15:    //customtag one
                                    {
                                        // Types 15 through 19 all write url, so when several are
                                        // present the one processed last wins. A null data value
                                        // leaves url unchanged.
                                        tag = attrib.getString("data");
                                        if (tag != null) {
                                            groupSummary.url = tag;
                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set tag 1 (attr): ").append(tag);
                                        }
                                        break;

                                    }
                                    case 16:     //customTag two
                                    {
                                        tag = attrib.getString("data");
                                        if (tag != null) {
                                            groupSummary.url = tag;
                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set tag 2 (attr): ").append(tag);
                                        }
                                        break;
                                    }
                                    case 17:     //customTag three
                                    {
                                        tag = attrib.getString("data");
                                        if (tag != null) {
                                            groupSummary.url = tag;
                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set tag 3 (attr): ").append(tag);
                                        }
                                        break;

                                    }
                                    case 18:     //customTag four
                                    {
                                        tag = attrib.getString("data");
                                        if (tag != null) {
                                            groupSummary.url = tag;
                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set tag 4 (attr): ").append(tag);
                                        }
                                        break;

                                    }
                                    case 19:     //customTag five
                                    {
                                        tag = attrib.getString("data");
                                        if (tag != null) {
                                            groupSummary.url = tag;
                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set tag 5 (attr): ").append(tag);
                                        }
                                        break;
                                    }

                                    case 20:    //category one - posts
                                    {
                                        // Types 20 to 24 fill posts, views, likes, replies and
                                        // score with the integer data. -1, the default for a
                                        // missing value, leaves the field as it was.
                                        int category = attrib.getInt("data", -1);
                                        Integer result = new Integer(category);
                                        if (category != -1) {
                                            groupSummary.posts = result;

                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set category 1 (attr): ").append(category);
                                        }
                                        break;
                                    }
                                    case 21: //category two - views
                                    {
                                        int category = attrib.getInt("data", -1);
                                        Integer result = new Integer(category);
                                        if (category != -1) {
                                            groupSummary.views = result;

                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set category 2 (attr): ").append(category);
                                        }
                                        break;
                                    }
                                    case 22: //category three - likes
                                    {
                                        int category = attrib.getInt("data", -1);
                                        Integer result = new Integer(category);
                                        if (category != -1) {
                                            groupSummary.likes = result;

                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set category 3 (attr): ").append(category);
                                        }
                                        break;
                                    }
                                    case 23: //category four - replies
                                    {
                                        int category = attrib.getInt("data", -1);
                                        Integer result = new Integer(category);
                                        if (category != -1) {
                                            groupSummary.replies = result;

                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set category 4 (attr): ").append(category);
                                        }
                                        break;
                                    }
                                    case 24: //category five - score
                                    {
                                        int category = attrib.getInt("data", -1);
                                        Integer result = new Integer(category);
                                        if (category != -1) {
                                            groupSummary.score = result;

                                            StringBuffer sb2 = new StringBuffer();
                                            sb2.append("  -> Set category 5 (attr): ").append(category);
                                        }
                                        break;
                                    }

                                    default: {
                                        StringBuffer sb2 = new StringBuffer();
                                        sb2.append("Unhandled attribute: ").append(attributeType);
                                    }
                                }
                            } catch (NumberFormatException n) {
                            }
                        }

                        // A location is set only when both coordinates arrived; a group sending
                        // only latitude gets none.
                        if ((groupLatitude != 1000) && (groupLongitude != 1000)) {
                            // Source, name, localname, area and country are null and accuracy is
                            // -1, since attributes carry only the two coordinates.
                            GeoPoint location = new GeoPoint(null, groupLongitude, groupLatitude, null, -1, null, null, null);
                            groupSummary.setLocation(location);
                            StringBuffer sb2 = new StringBuffer();
                            sb2.append("  -> Location set (attr): ").append(groupLatitude).append(", ").append(groupLongitude);
                        }
                    } else {
                        StringBuffer sb2 = new StringBuffer();
                        sb2.append("Unknown key type: ").append(key);
                    }
                }
                // memberCount is the number of numeric keys, or -1 when there were none,
                // regardless of how many members survived the memory checks.
                groupSummary.memberCount = subSize;
                dataHandler.notifyPresenceChange(groupSummary);
                // A group whose members were all dropped for memory is reported through
                // notifyPresenceChange alone.
                if (groupMembers.size() > 0) {
                    dataHandler.notifyPresenceList(groupSummary, groupMembers);
                }
            } catch (OutOfMemoryError e) {
                // After an OutOfMemoryError, the rest of groupSub is abandoned if memory is
                // already flagged low. Otherwise checkMemory runs and i-- rebuilds the same group
                // from scratch.
                if (guard.lowMemory) {
                    return;
                } else {
                    guard.checkMemory();
                    i--;
                }
            }

            // The fields accumulate across every group and every call on this instance, so this is
            // a running average rather than one for the current group.
            double averageParseTime = (double) this.parseTimeTotal / this.parseCount;

            StringBuffer sb = new StringBuffer();
            sb.append("Average time to parse a contact: ").append(averageParseTime);
        }
    }

    /**
     * Applies one group membership change. It builds a summary for group-id, forwards any contact
     * details carried in contacts, then reports an add (type 0) or remove (type 1) for contact-id.
     * Nothing happens while memory is flagged low or when group-id is negative.
     */
    public final void handleGroupUpdate(PropertyBag datamap) {
        if (MemoryGuard.getInstance().lowMemory) {
            return;
        }
        long groupId = datamap.getLong("group-id");
        if (groupId < 0L) {
            return;
        } else {
            GroupSummary summary = new GroupSummary(groupId, datamap.getString("name"));
            String desc = datamap.getString("desc");
            // The summary is announced here only when a desc came with the update; the add case
            // below still sends it along with the member.
            if (desc != null) {
                summary.setShortDescription(desc);
                dataHandler.notifyPresenceChange(summary);
            }

            // When parseId yields -1 for contact-id, the method stops after the optional summary
            // update and reports no add or remove.
            long contactId = RecordWriter.parseId(datamap.getString("contact-id"));
            if (contactId == -1) {
                return;
            } else {
                User contact;
                PropertyBag contactsSub = datamap.getNestedPath("contacts");
                PropertyBag contactSub = null;
                if (contactsSub != null) {
                    // Only the first entry of contacts is read. Its details are applied to a User
                    // built from contact-id, not from that entry's own key.
                    contactSub = contactsSub.getNested(0);
                    if (contactSub != null) {
                        int size = contactsSub.size();
                        contact = new User(contactId);
                        applyContactData(contact, contactSub);
                        StringBuffer sb = new StringBuffer();
                        sb.append("handleDataMapGroupUpdate(): Received contact: ").append(contact.getDisplayName());
                        dataHandler.notifyInvitation(contact);
                    }
                }

                // A missing type reads as -1 and ends in the default branch, so nothing is
                // reported.
                int type = datamap.getInt("type", -1);
                switch (type) {
                    case 0:    //add
                    {
                        // memberCount is set to 1 for the one member being added.
                        summary.memberCount = 1;
                        dataHandler.notifyPresenceUpdate(summary, new GroupContact(contactId));
                        break;
                    }
                    case 1:    //remove
                    {
                        dataHandler.notifyPresenceTimeout(summary, contactId);
                        break;
                    }
                    default: {
                        StringBuffer sb = new StringBuffer();
                        sb.append("handleDataMapGroupUpdate(): Wrong GROUP_UPDATE type: ").append(type);
                    }
                }
                return;
            }
        }
    }

    final User parseContactUpdate(PropertyBag bag, boolean userCreatedAccount) {

        User contact = null;

        // A sub-id of zero or below skips the User entirely, and the method then returns null
        // after handling the other sections.
        long aId = bag.getLong("sub-id");
        if (aId > 0) {
            contact = new User(bag.getLong("sub-id"));
            contact.setPersonalContact(true);
            contact.setHistoryEnabled(false);
            applyContactData(contact, bag);

            PropertyBag pendingContact;
            String pendingContactString;

            if ((pendingContact = bag.getNestedPath("user_data.extbridge.pending")) != null) {
                pendingContactString = pendingContact.getString("f_req");
                // f_req is forwarded only when it is exactly 32 characters long; any other length
                // is ignored.
                if (pendingContactString != null && pendingContactString.length() == 32) {
                    dataHandler.setBridgeAddress(pendingContactString);
                }
            }
        }

        PropertyBag contactsList;
        if ((contactsList = bag.getNestedPath("contacts")) != null) {
            // The nested contacts list is parsed with bridgeId -1, so its users get no bridge and
            // bridgeContactsReceived is not called. The blocked bag supplies the ids to rank.
            parseContactsList(contactsList, -1, bag.getNestedPath("blocked"), userCreatedAccount);
        }

        PropertyBag bridges;

        if ((bridges = bag.getNestedPath("bridge")) != null) {
            String key = null;
            PropertyBag nested = null;
            Bridge bridge = null;
            String username;
            String enabled;
            String domain;
            int status;
            long bridgeIDONE;
            int bridge_size = bridges.size();

            // All bridges are parsed before any is routed. A key that parseId rejects is skipped
            // and never reaches routeBridgeMessage.
            Vector bridgeList = new Vector(bridge_size, bridge_size);
            for (int i = 0; i < bridge_size; i++) {
                key = bridges.getName(i);
                bridgeIDONE = RecordWriter.parseId(key);
                if (bridgeIDONE == -1) {
                    continue;
                }

                nested = bridges.getNestedPath(key);
                bridge = new Bridge(bridgeIDONE);
                status = nested.getInt("bridge-type", -1);
                enabled = nested.getString("enabled");
                username = nested.getString("username");
                domain = nested.getString("domain");

                bridge.setBridgeType(status);
                // Only the exact string 1 marks the bridge connected; a missing or other value
                // leaves it disconnected.
                bridge.setConnected("1".equals(enabled));
                bridge.setAccountName(username);
                bridge.setDomain(domain);

                bridgeList.addElement(bridge);
            }

            for (int i = 0; i < bridgeList.size(); i++) {
                dataHandler.routeBridgeMessage((Bridge) bridgeList.elementAt(i));
            }
        }

        PropertyBag bridgeEx;

        // Per-bridge state from user_data.extbridge is read after the bridge list has been routed.
        if ((bridgeEx = bag.getNestedPath("user_data.extbridge")) != null) {
            parseBridgeState(bridgeEx);
        }

        PropertyBag contactAddSub;
        Vector contacts;

        if ((contactAddSub = bag.getNestedPath("contact_add")) != null) {
            contacts = parseContactAddList(contactAddSub);
            if (contacts != null) {
                for (int i = 0; i < contacts.size(); i++) {
                    PendingInvitation invitation = (PendingInvitation) contacts.elementAt(i);
                    // Each invitation is delivered separately with its User and mesg text.
                    dataHandler.contactInvitationReceived(invitation.invitation, invitation.message);
                }
            }
        }

        PropertyBag groups;
        if ((groups = bag.getNestedPath("group_sub")) != null) {
            // Groups are parsed after contacts, so group progress from 91 follows the contact
            // progress that ends near 91.
            parseGroupDataMap(groups, userCreatedAccount);
        }

        PropertyBag user_acl;
        PropertyBag location_acl;
        if ((user_acl = bag.getNestedPath("user_acl")) != null) {
            AccessList accessList = null;

            if ((location_acl = user_acl.getNestedPath("loc")) != null) {
                // 14 is the access value used when the loc bag has no a entry. No AccessList is
                // created or propagated when loc is absent.
                accessList = new AccessList(location_acl.getInt("a", 14));
            }

            if (accessList != null) {
                dataHandler.propagateBridgeEvent(accessList);
            }
        }

        PropertyBag supportedServices;
        Hashtable services;

        if ((supportedServices = bag.getNestedPath("supported_services")) != null) {
            services = parseServices(supportedServices);
            if (services != null) {
                // The services table is passed on only when parseServices returns one, which
                // happens for any non-null bag.
                dataHandler.processBridgeTypes(services);
            }
        }

        return contact;
    }

    /**
     * Reads per-bridge state from keys made of b and one more character, passing that character's
     * number as the bridge key; b3 gives 3. b0 and all other keys are skipped.
     */
    private void parseBridgeState(final PropertyBag bag) {
        String keyStr;
        String nickStr;
        String statStr;
        int statInt;
        int key;
        for (int i = 0; i < bag.size(); i++) {
            keyStr = bag.getName(i);
            nickStr = null;
            statStr = null;
            statInt = 0;
            if (keyStr.charAt(0) == 'b' && keyStr.length() == 2) {
                if (keyStr.equals("b0")) {
                    continue;
                }

                PropertyBag pb = bag.getNestedPath(keyStr);

                key = Integer.parseInt(keyStr.substring(1));
                nickStr = pb.getString("nicknameoutline");
                statStr = pb.getString("statusoutline");
                // A missing state reads as 0 and missing strings as null, all passed unchanged to
                // registerBridgeService.
                statInt = pb.getInt("state", 0);

                StringBuffer sb = new StringBuffer();
                sb.append("Bridge ").append(key).append("'s last state: ").append(statInt).append(", Nick: ").append(nickStr).append(", status: ").append(statStr);
                dataHandler.registerBridgeService(key, nickStr, statStr, statInt);
            }
        }
    }

    /**
     * Builds a table of ServiceEntry objects, one per entry of supported_services, whose names
     * must be integer strings. Returns null for a null bag and an empty table for an empty one.
     */
    private static Hashtable parseServices(PropertyBag pb) {
        Hashtable services = null;

        if (pb == null) {
            return services;
        }

        services = new Hashtable();

        for (int i = 0; i < pb.size(); i++) {
            int key = Integer.parseInt(pb.getName(i));
            PropertyBag pbNested = pb.getNested(i);
            String serverService = pbNested.getString("service");
            String desc = pbNested.getString("desc");
            // capability defaults to 0 when missing.
            int capability = pbNested.getInt("capability", 0);
            int avatarWidth = pbNested.getInt("avatar-width", 0);
            int avatarHeight = pbNested.getInt("avatar-height", 0);
            String type = pbNested.getString("avatar-type");

            // The int key is boxed as a Long, so lookups must use Long keys; a later duplicate key
            // replaces an earlier entry.
            services.put(new Long(key), new ServiceEntry(key, serverService, desc, capability));
        }
        return services;
    }
}
