/*
 * Maps fixed string keys to English display text for the user interface. The static encodedName
 * builds one UiStrings instance on its first call, and the constructor's register calls, inherited
 * from PropertyRegistry, enter each key; every later call only looks keys up through the inherited
 * lookup. presenceText picks one of five status keys for a status and formats it through
 * encodedName. Callers use the two static methods, and a key with no entry comes back unchanged
 * rather than as null.
 */
package unnamed;

public final class UiStrings extends PropertyRegistry
{
    /**
     * Set to true just before the instance is built and never reset, so encodedName runs the
     * constructor's register calls at most once while the class stays loaded.
     */
    private static boolean registered;

    /**
     * The display text of a key; the entries are registered on the first call. A key with no
     * entry is returned as it is.
     */
    public static String encodedName(final String key)
    {
        if (!registered)
        {
            registered = true;
            // Built only for its side effect: the register calls in the constructor fill the
            // registry, and the new object itself is not kept.
            new UiStrings();
        }
        // A null result from the inherited lookup is taken to mean the key has no entry.
        final String text = lookup(key);
        // Falling back to the key keeps callers from ever getting null: encodedName("statusAway")
        // gives "Away", while an unregistered "statusIdle" gives "statusIdle" itself.
        return text == null ? key : text;
    }

    /**
     * A name with the text of its status after it, as "alice (Online)"; a status with no text of
     * its own reads as unknown.
     */
    public static String presenceText(final String name, final StatusCode status)
    {
        // The status is compared by identity against the four Statuses constants, in the order
        // online, offline, away, busy; any other object, even one that would compare equal, falls
        // through to "statusUnknown". Each chosen key must stay registered in the constructor, or
        // its raw name is printed, as in "bob (statusAway)".
        final String key = status == Statuses.ONLINE ? "statusOnline" : status == Statuses.OFFLINE ? "statusOffline"
                : status == Statuses.AWAY ? "statusAway" : status == Statuses.BUSY ? "statusBusy" : "statusUnknown";
        // StringBuffer.append turns a null name into the text "null", so presenceText(null,
        // Statuses.BUSY) yields "null (Busy)".
        return new StringBuffer().append(name).append(" (").append(encodedName(key)).append(")").toString();
    }

    /**
     * Registers each key with its English text, one register call per entry; encodedName runs this
     * once, before its first lookup. Keys are the exact names callers pass to encodedName, so
     * renaming one here changes what every caller of that key displays.
     */
    public UiStrings()
    {
    	// The five keys statusOnline, statusOffline, statusBusy, statusAway and statusUnknown are
    	// the ones presenceText builds; renaming any of them here makes its output show the raw
    	// key instead of text, with no error raised.
    	register("groupChat", "Group Chat");
    	register("statusWaitingAcceptance", "Waiting Acceptance");
    	register("statusBlocked", "Blocked");
    	register("statusOnline", "Online");
    	register("statusOffline", "Offline");
    	register("statusBusy", "Busy");
    	register("statusAway", "Away");
    	register("statusUnknown", "Unknown State");

    	// Ten bridge blocks follow, each registering the same ten suffixes (UsernameInput,
    	// NicknameInput, StatusLine, Online, Offline, Away, Busy, Invisible, Name, Desc) with the
    	// block's own ending appended. A caller can form a key as "bridge" + suffix + ending; a
    	// block lacking one suffix would make that key print as itself.
    	register("bridgeUsernameInputMsn", "Windows Live ID");
    	register("bridgeNicknameInputMsn", "Nickname (Display Name)");
    	register("bridgeStatusLineMsn", "Status Message");
    	register("bridgeOnlineMsn", "Online");
    	// In every bridge block the Offline entry reads "Sign Out" rather than the "Offline" used
    	// by statusOffline above.
    	register("bridgeOfflineMsn", "Sign Out");
    	register("bridgeAwayMsn", "Away");
    	register("bridgeBusyMsn", "Busy");
    	register("bridgeInvisibleMsn", "Invisible");
    	register("bridgeNameMsn", "MSN Messenger");
    	register("bridgeDescMsn", "msn");

    	register("bridgeUsernameInputYahoo", "Yahoo! ID");
    	register("bridgeNicknameInputYahoo", "Nickname");
    	register("bridgeStatusLineYahoo", "Status Message");
    	register("bridgeOnlineYahoo", "Online");
    	register("bridgeOfflineYahoo", "Sign Out");
    	register("bridgeAwayYahoo", "Away");
    	register("bridgeBusyYahoo", "Busy");
    	register("bridgeInvisibleYahoo", "Invisible");
    	register("bridgeNameYahoo", "Yahoo");
    	register("bridgeDescYahoo", "yahoo");

    	register("bridgeUsernameInputAim", "Screen Name");
    	register("bridgeNicknameInputAim", "Nickname");
    	register("bridgeStatusLineAim", "Status Message");
    	register("bridgeOnlineAim", "Online");
    	register("bridgeOfflineAim", "Sign Out");
    	register("bridgeAwayAim", "Away");
    	register("bridgeBusyAim", "Busy");
    	register("bridgeInvisibleAim", "Invisible");
    	register("bridgeNameAim", "AIM");
    	register("bridgeDescAim", "aim");

    	register("bridgeUsernameInputGaduGadu", "Username");
    	register("bridgeNicknameInputGaduGadu", "Nickname");
    	register("bridgeStatusLineGaduGadu", "Status Message");
    	register("bridgeOnlineGaduGadu", "Online");
    	register("bridgeOfflineGaduGadu", "Sign Out");
    	register("bridgeAwayGaduGadu", "Away");
    	register("bridgeBusyGaduGadu", "Busy");
    	register("bridgeInvisibleGaduGadu", "Invisible");
    	register("bridgeNameGaduGadu", "Gadu Gadu");
    	register("bridgeDescGaduGadu", "gadu-gadu");

    	register("bridgeUsernameInputIcq", "Username");
    	register("bridgeNicknameInputIcq", "Nickname");
    	register("bridgeStatusLineIcq", "Status Message");
    	register("bridgeOnlineIcq", "Online");
    	register("bridgeOfflineIcq", "Sign Out");
    	register("bridgeAwayIcq", "Away");
    	// This block's Busy text differs from the other nine bridge blocks, which all read "Busy".
    	register("bridgeBusyIcq", "Occupied");
    	register("bridgeInvisibleIcq", "Invisible");
    	register("bridgeNameIcq", "ICQ");
    	register("bridgeDescIcq", "icq");

    	register("bridgeUsernameInputXmpp", "Username");
    	register("bridgeNicknameInputXmpp", "Nickname");
    	register("bridgeStatusLineXmpp", "Status Message");
    	register("bridgeOnlineXmpp", "Online");
    	register("bridgeOfflineXmpp", "Sign Out");
    	register("bridgeAwayXmpp", "Away");
    	register("bridgeBusyXmpp", "Busy");
    	register("bridgeInvisibleXmpp", "Invisible");
    	register("bridgeNameXmpp", "XMPP");
    	register("bridgeDescXmpp", "XMPP/Jabber");

    	register("bridgeUsernameInputGTalk", "Username");
    	register("bridgeNicknameInputGTalk", "Nickname");
    	register("bridgeStatusLineGTalk", "Status Message");
    	register("bridgeOnlineGTalk", "Online");
    	register("bridgeOfflineGTalk", "Sign Out");
    	register("bridgeAwayGTalk", "Away");
    	register("bridgeBusyGTalk", "Busy");
    	register("bridgeInvisibleGTalk", "Invisible");
    	register("bridgeNameGTalk", "GTalk");
    	register("bridgeDescGTalk", "Google Talk");

    	register("bridgeUsernameInputIChat", "Username");
    	register("bridgeNicknameInputIChat", "Nickname");
    	register("bridgeStatusLineIChat", "Status Message");
    	register("bridgeOnlineIChat", "Online");
    	register("bridgeOfflineIChat", "Sign Out");
    	register("bridgeAwayIChat", "Away");
    	register("bridgeBusyIChat", "Busy");
    	register("bridgeInvisibleIChat", "Invisible");
    	register("bridgeNameIChat", "iChat");
    	register("bridgeDescIChat", "iChat");

    	register("bridgeUsernameInputQQ", "Username");
    	register("bridgeNicknameInputQQ", "Nickname");
    	register("bridgeStatusLineQQ", "Status Message");
    	register("bridgeOnlineQQ", "Online");
    	register("bridgeOfflineQQ", "Sign Out");
    	register("bridgeAwayQQ", "Away");
    	register("bridgeBusyQQ", "Busy");
    	register("bridgeInvisibleQQ", "Invisible");
    	register("bridgeNameQQ", "QQ");
    	register("bridgeDescQQ", "QQ chat");

    	register("bridgeUsernameInputFacebook", "Username");
    	register("bridgeNicknameInputFacebook", "Nickname");
    	register("bridgeStatusLineFacebook", "Status Message");
    	register("bridgeOnlineFacebook", "Online");
    	register("bridgeOfflineFacebook", "Sign Out");
    	register("bridgeAwayFacebook", "Away");
    	register("bridgeBusyFacebook", "Busy");
    	register("bridgeInvisibleFacebook", "Invisible");
    	register("bridgeNameFacebook", "Facebook");
    	register("bridgeDescFacebook", "Facebook");

    	// General interface text follows, grouped by key prefix (alert, statusBar, msg, button,
    	// statusCode, home and so on); encodedName treats every key as an opaque string, so the
    	// prefix only groups names.
    	register("alertBodyServerRejectedLogin", "The server did not allow you to sign in at this time.");
    	register("alertTitleNewVersion", "New Version");
    	register("statusBarNotConnected", "Not Connected");
    	register("statusBarNoMessages", "No Messages");
    	register("statusBarConnecting", "Connecting..");
    	register("statusBarLogginIn", "Logging In..");
    	register("statusBarNewVersion", "New Version Available");
    	register("statusBarSynchronizing", "Synchronizing..");
    	register("statusBarRetrievingContacts", "Retrieving Contacts..");
    	register("statusBarRetrievingMessages", "Retrieving Messages..");
    	register("statusBarConnectionLost", "Connection Lost");
    	register("statusReestablishingConnection", "Reestablishing..");
    	register("statusBarJoiningGroup", "Joining Group");
    	register("statusBarCreatingGroup", "Creating Group");
    	register("msgRetrievingHistory", "Retrieving History...");
    	register("msgPleaseWait", "Please Wait...");
    	register("msgCapturing", "Capturing");
    	register("msgSending", "Sending");
    	register("msgFailed", "FAILED");
    	register("msgReceiving", "Receiving");
    	register("msgDecoding", "Decoding");
    	register("msgUnableToPlay", "Unable to play file");
    	register("msgNoMemoryToStore", "No memory to store, see website history for message: http://www.chatterbox.example");
    	register("msgAudioEncodeFailed", "Failed to encode audio file.");
    	register("msgTooLarge", "The image is too large.");
    	register("msgTooLargeHelpText", "Please adjust size/quality.");
    	register("msgVoiceMessage", "Voice Message");
    	register("msgTextMessage", "Image Message");
    	register("errorAddingContact", "Error Adding Contact");
    	register("buttonOK", "OK");
    	register("buttonAccept", "Accept");
    	register("buttonDecline", "Decline");
    	register("buttonExit", "Exit");
    	register("buttonSelect", "Select");
    	register("buttonClose", "Close");
    	register("buttonUpdate", "Update");
    	register("buttonNotNow", "Not now");
    	// The statusCode keys name outcomes by word, while the serverResponseCode keys further
    	// down hold much the same texts by number; they are separate register calls, so rewording
    	// an entry in one set leaves the other set unchanged.
    	register("statusCodeOK", "OK");
    	register("statusCodeInternalError", "Internal Error");
    	register("statusCodeNoSuchElement", "No such element");
    	register("statusCodeNotMember", "Not a member");
    	register("statusCodeUnableToDeliver", "Unable to deliver");
    	register("statusCodeSfeNotAvailable", "SFE not available");
    	register("statusCodeStatsNotAvailable", "Stats are not available");
    	register("statusCodeEndMessageStored", "End of message stored");
    	register("statusCodeUnableStoreOfflineMessage", "Unable to store offline message");
    	register("statusCodeResendCurrentMessage", "Resend current message");
    	register("statusCodeGroupAlreadyExists", "Group already exists");
    	register("statusCodeGroupBanned", "You are banned from that group");
    	register("statusCodeContactExists", "Contact already exists");
    	register("statusCodeNotAllowed", "Not allowed");
    	register("statusCodeBridgingNotAvailable", "Bridging not available");
    	register("statusCodeThrottled", "Throttled. This error message should not have been displayed.");
    	register("statusCodeEmailExists", "The email you want to register is already in use. Please try another.");
    	register("homeOverview", "Overview");
    	register("homeServices", "Services");
    	register("homeLocation", "Location");
    	register("homeActiveChats", "Active Chats");
    	register("homeWaitingAcceptance", "Waiting acceptance..");
    	register("homeNoActiveChats", "You have no active chats");
    	// homeNotConnected repeats the text of statusBarNotConnected under its own key, so either
    	// screen can be reworded without touching the other.
    	register("homeNotConnected", "Not Connected");
    	register("homeClickToSignIn", "Click Menu > Sign In");
    	register("homeSigningIn", "Signing In");
    	register("homeConnectionInProgress", "You are being connected");
    	register("labelDisconnected", "You were disconnected");
    	register("labelLoggedIn", "You have logged in");
    	register("alertTitleWarning", "Warning");
    	register("alertBodyActionMayOpenBrowser", "This action will open your external browser, Chatterbox may exit. Continue?");
    	register("alertBodyInvalidUserOrId", "You did not enter a contact email address or ID.");
    	register("alertBodyNoGroupEntered", "You did not enter a group name.");
    	register("alertTitleErrorCreatingGroup", "Error Creating Group");
    	register("alertTitleAbout", "Chatterbox About Section");
    	register("alertTitleMissingFields", "Missing Information");
    	register("alertTitleError", "Error");
    	register("alertTitleErrorAddingContact", "Error Adding Contact");
    	register("alertBodyErrorJoiningGroup", "Error Joining Group");
    	register("alertBodyEnterNickname", "Please enter a nickname.");
    	register("alertBodyEnterStatus", "Please enter a status message.");
    	register("alertTitleRemoveService", "Remove Service");
    	register("alertBodyRemoveServiceConfirmation", "Do you really want to remove the service?");
    	register("alertBodyEnterUsernameAndPassword", "You must enter a username and password.");
    	register("alertBodyOutOfMemory", "Closing windows to salvage what memory I can.");
    	register("alertTitleOutOfMemory", "Out of Memory");
    	register("audioPushToTalk", "Push To Talk");
    	register("audioPreRecord", "Preparing to record...");
    	register("audioPostRecord", "Ending recording...");
    	register("audioRecording", "Recording...");
    	register("audioPushToSend", "Push To Send");
    	register("cameraClickToStart", "Click To Start Camera");
    	register("cameraStarting", "Starting Camera");
    	register("cameraProcessing", "Processing");
    	register("cameraClosing", "Closing");
    	register("cameraError", "Camera Error");
    	register("contactsTabName", "Contacts");
    	register("settingsTitle", "Settings");
    	register("settingsRunOnStartup", "Run on startup");
    	register("settingsLoginAutomatically", "Login automatically");
    	register("settingsBeep", "Beep on new message");
    	register("settingsDescription", "Choose you settings");
    	register("settingsResetHelpDialogs", "Reset help pop-ups");
    	register("settingsFontSize", "Font size");
    	register("settingsFontLarge", "Large");
    	register("settingsFontMedium", "Medium");
    	register("settingsFontSmall", "Small");
    	register("signInTitle", "Sign In");
    	register("signInEnterEmailHere", "Enter E-mail Here");
    	register("signInEnterPasswordHere", "Enter Password Here");
    	register("signInEnterEmailLabel", "E-Mail Address");
    	register("signInEnterPasswordLabel", "Password");
    	register("signInDescription", "Enter address");
    	register("createAccountTitle", "Create a new Chatterbox account");
    	register("createAccountConfirmPassword", "Confirm password");
    	register("createAccountNicknameOptional", "Nickname (optional)");
    	register("createAccountStatusOptional", "Status (optional)");
    	register("createAccountNoUsername", "You must provide an email address.");
    	register("createAccountBadUsername", "Your email address looks wrong, please make sure you typed it correctly.");
    	register("createAccountNoPassword", "You must provide a password.");
    	// The six-character minimum exists here only as message text; whatever check shows this
    	// message must use the same limit for the text to stay true.
    	register("createAccountBadPassword", "Your password must be at least six characters long.");
    	register("createAccountPasswordMismatch", "Your passwords didn't match, please try again.");
    	register("addContactTitle", "Add Contact");
    	register("addContactAdd", "Add Contact");
    	register("addContactInputLabel", "Contact Email or ID:");
    	register("addContactDescription", "Enter Email or ID");
    	register("addContactChooseService", "Add To Service:");
    	// The addGroup and joinGroup entries share several texts but are distinct keys, so each
    	// screen can be changed on its own.
    	register("addGroupTitle", "Group");
    	register("addGroupInputHere", "Enter Name Here");
    	register("addGroupInputLabel", "Group Name:");
    	register("addGroupDescription", "Enter a Group Name");
    	register("joinGroupTitle", "Group");
    	register("joinGroupInputNameHere", "Enter Name Here");
    	register("joinGroupInputNameLabel", "Group Name:");
    	register("joinGroupDescription", "Enter a Group Name");
    	// These two password entries use the prefix joinGoup as written;
    	// encodedName("joinGroupInputPasswordHere") finds no entry and returns that key unchanged.
    	register("joinGoupInputPasswordHere", "Enter Password Here");
    	register("joinGoupInputPasswordLabel", "Password:");
    	register("bridgeRegisterTitle", "Register");
    	register("bridgeRegisterDescription", "Registering Fields");
    	register("identityTitle", "Identity");
    	register("identityEnterNicknameHere", "Nickname");
    	register("identityEnterStatusHere", "Status Line");
    	register("identityEnterNicknameLabel", "Nickname:");
    	register("identityEnterStatusLabel", "Status Line:");
    	register("identityDescription", "Enter nick and status");
    	register("msgTypeMessageHere", "Type Message Here");
    	register("msgNotAvailableOnDevice", "Not available on this device");
    	register("msgComingSoon", "Coming Soon!");
    	register("msgAmrNotAvailableOnDevice", "The device does not support AMR audio encoding");
    	register("msgText", "Text");
    	register("msgVoice", "Voice");
    	register("msgImage", "Image");
    	register("addServiceTitle", "Add Service");
    	register("addServiceDescription", "Select Service");
    	register("addServiceRegistering", "Registering..");
    	register("addServiceLoadingFields", "Loading Fields");
    	// Command labels follow; several repeat other texts, such as commandOK and buttonOK both
    	// reading "OK", yet they stay distinct keys.
    	register("commandMenu", "Menu");
    	register("commandClose", "Close");
    	register("commandSelect", "Select");
    	register("commandChats", "Chats");
    	register("commandOK", "OK");
    	register("commandAdd", "Add");
    	register("commandContacts", "Contacts");
    	register("commandContactsList", "Contacts List");
    	register("commandGroups", "Groups");
    	register("commandHelp", "Help");
    	register("commandCapture", "Capture");
    	register("commandCancel", "Cancel");
    	register("commandAddContact", "Add Contact");
    	register("commandSettings", "Settings");
    	register("commandGeneral", "General");
    	register("commandMyIdentity", "My Identity");
    	register("commandSignIn", "Sign In");
    	register("commandSignOut", "Sign Out");
    	register("commandSignUp", "Sign Up");
    	register("commandExit", "Exit");
    	register("commandDeleteContact", "Delete Contact");
    	register("commandJoinGroup", "Join a Group...");
    	register("commandCreateGroup", "Create a Group...");
    	register("commandLeaveGroup", "Leave Group");
    	register("commandMod", "Mod");
    	register("commandAdmin", "Admin");
    	register("commandSilence", "Silence");
    	register("commandKick", "Kick");
    	register("commandBan", "Ban");
    	register("commandAbout", "About...");
    	register("commandCreate", "Create");
    	register("commandJoin", "Join");
    	register("commandInvisible", "Invisible");
    	register("commandSignInAs", "Sign In As..");
    	register("commandSend", "Send");
    	register("commandBack", "Back");
    	register("commandServices", "Services");
    	register("commandAddService", "Add Service...");
    	register("commandOffline", "Offline");
    	register("commandRemoveService", "Remove Service");
    	register("commandAccept", "Accept");
    	register("commandDecline", "Decline");
    	register("commandInviteResponse", "Invite Response");
    	register("commandPrivateChat", "Private Chat");
    	register("commandGroupChat", "Group Chat");
    	register("commandShow", "Show");
    	register("commandPlay", "Play");
    	register("commandAway", "Away");
    	register("commandBusy", "Busy");
    	register("commandOnline", "Online");
    	register("commandProperties", "Properties");
    	register("commandLocSettings", "Settings");
    	register("commandLocAuto", "Auto");
    	register("commandLocManual", "Manual");
    	register("commandLocDisabled", "Disabled");
    	register("commandLocation", "Location");
    	// The brackets belong to the text itself; encodedName adds nothing around a looked-up
    	// value.
    	register("commandItemNotKnown", "[None selected]");
    	// Each of the six help keys has a partner with Title appended (helpFirstUse and
    	// helpFirstUseTitle, and so on); adding a help text without its Title key would make its
    	// heading print as the raw key.
    	register("helpFirstUse", "Chatterbox requires an internet connection. Please be aware that standard data charges may apply depending upon your plan. Contact your carrier for further information.");
    	register("helpFirstLogin", "Add your other IM accounts to Chatterbox. Select Services -> Add Service from the main menu.");
    	register("helpSecondLogin", "With Chatterbox, you can create and join groups - and exchange text, voice, or photo messages with all your friends at once.");
    	register("helpFirstAddContact", "Add a new contact to an IM service. Choose the IM account from the drop down then enter the username of the person you would like to add.");
    	register("helpFirstAddContactPress", "Depending on the service, new contact may be required to confirm that you can add them to your contact list. The contact will not appear online until they have done this.");
    	register("helpFirstOpenChatWindow", "Type a message and press the track ball to send. Select Voice or Image to record a short voice message or to send a photo.");
    	register("helpFirstUseTitle", "Welcome To Chatterbox");
    	register("helpFirstLoginTitle", "Add Services");
    	register("helpSecondLoginTitle", "Create Groups");
    	register("helpFirstAddContactTitle", "Add Contacts");
    	register("helpFirstAddContactPressTitle", "Add Contacts");
    	register("helpFirstOpenChatWindowTitle", "Chatting");
    	// Numbered texts for codes 0 to 14; a caller forming "serverResponseCode" + n gets text
    	// only for n in that range, so n = 15 makes encodedName return "serverResponseCode15".
    	register("serverResponseCode0", "OK");
    	register("serverResponseCode1", "Internal Error");
    	register("serverResponseCode2", "No such element");
    	register("serverResponseCode3", "Not a member");
    	// Code 4 reads "Message Delivered", a text with no matching statusCode entry above.
    	register("serverResponseCode4", "Message Delivered");
    	register("serverResponseCode5", "Unable to deliver");
    	register("serverResponseCode6", "SFE not available");
    	register("serverResponseCode7", "Stats are not available");
    	register("serverResponseCode8", "End of message stored");
    	register("serverResponseCode9", "Unable to store offline message");
    	register("serverResponseCode10", "Resend current message");
    	register("serverResponseCode11", "Group already exists");
    	register("serverResponseCode12", "Contact alread exists");
    	register("serverResponseCode13", "Not allowed");
    	register("serverResponseCode14", "Bridging not available");
    	// The ADMIN_STATUS texts carry their own parentheses, so they can be appended after a name
    	// as they are, unlike presenceText, which adds the parentheses itself.
    	register("ADMIN_STATUS_ADMIN", "(Admin)");
    	register("ADMIN_STATUS_SILENCED", "(Silenced)");
    	register("ADMIN_STATUS_BANNED", "(Banned)");
    	register("ADMIN_STATUS_MOD", "(Mod)");
    	// This key and SETTINGS_BB_CUSTOM_APPENDIX_LABEL below are separate entries whose texts
    	// differ only by the trailing colon.
    	register("BB_CUSTOM_APPENDIX_LABEL", "Custom connection string");

    	// The upper-case SETTINGS keys go through the same register path as the camel-case keys;
    	// the case style carries no meaning for encodedName.
    	register("SETTINGS_BB_ORIGINAL_MENU", "Use BlackBerry standard menus?");
    	register("SETTINGS_BB_USE_CUSTOM_APPENDIX", "Use custom connection string.");
    	register("SETTINGS_BB_CUSTOM_APPENDIX_LABEL", "Custom connection string:");
    	// The example inside this text is plain display text; encodedName returns it unchanged and
    	// nothing in this class parses it.
    	register("SETTINGS_BB_CUSTOM_WARNING", "E.g. ';deviceside=true' Please only use this if you know what you are doing.");
    }
}
