/*
 * Builds the application's built-in table of user-interface text: a StringTable subclass whose
 * constructor registers every key-to-text pair through the inherited register method, so the table
 * is filled as soon as construction returns. Keys are grouped by prefix for status labels,
 * per-service labels, status-bar messages, buttons, status codes, screens, commands and numbered
 * server responses. Values mix Chinese and English text. No lookup logic lives in this class; it
 * only feeds register.
 */
package unnamed;

/**
 * Declared final, so entries can only be added or changed by editing this constructor, not by
 * overriding in a subclass.
 */
public final class DefaultStrings extends StringTable
{
	/**
	 * Every entry is registered here, in source order; each new instance repeats all of these
	 * register calls.
	 */
	public DefaultStrings()
	{
		// groupChat and commandGroupChat hold identical text but are separate keys, so editing one
		// leaves the other unchanged.
		register("groupChat", "进入群组");
		// Within the status group, the waiting, blocked and unknown labels stay in English while
		// the four presence states use Chinese text.
		register("statusWaitingAcceptance", "Waiting Acceptance");
		register("statusBlocked", "Blocked");
		register("statusOnline", "上线");
		register("statusOffline", "离线");
		register("statusBusy", "隐身");
		register("statusAway", "离开");
		register("statusUnknown", "Unknown State");
		
		// Per-service labels follow the pattern bridge + field + service suffix, with ten fields:
		// UsernameInput, NicknameInput, StatusLine, Online, Offline, Away, Busy, Invisible, Name
		// and Desc. All ten service blocks below register all ten fields, so a key built by
		// joining a field and a suffix resolves only for these ten suffixes. A new service needs
		// all ten entries. For example, Away plus the suffix Msn gives bridgeAwayMsn.
		register("bridgeUsernameInputMsn"		, "Windows Live ID");
		register("bridgeNicknameInputMsn"		, "昵称 (显示名称)");
		register("bridgeStatusLineMsn"			, "状态信息");
		register("bridgeOnlineMsn"				, "上线");
		// The Offline label of each service holds different text from statusOffline. Code that
		// maps presence to text cannot swap bridgeOffline keys for statusOffline.
		register("bridgeOfflineMsn"				, "登出");
		register("bridgeAwayMsn"				, "离开");
		register("bridgeBusyMsn"				, "隐身");
		// The Invisible label of each service carries the same text as statusOffline and
		// commandInvisible, not the Offline label just above it.
		register("bridgeInvisibleMsn"			, "离线");
		// Name and Desc are separate keys. For some suffixes they hold identical text and for
		// others they differ, so neither can stand in for the other.
		register("bridgeNameMsn"				, "MSN Messenger");
		register("bridgeDescMsn"				, "msn");
		
		register("bridgeUsernameInputYahoo"	, "Yahoo! ID");
		register("bridgeNicknameInputYahoo"	, "昵称");
		register("bridgeStatusLineYahoo"	, "状态信息");
		register("bridgeOnlineYahoo"			, "上线");
		register("bridgeOfflineYahoo"			, "登出");
		register("bridgeAwayYahoo"				, "离开");
		register("bridgeBusyYahoo"				, "隐身");
		register("bridgeInvisibleYahoo"			, "离线");
		register("bridgeNameYahoo"				, "Yahoo");
		register("bridgeDescYahoo"				, "yahoo");
		
		register("bridgeUsernameInputAim"	, "用户名称");
		register("bridgeNicknameInputAim"	, "昵称");
		register("bridgeStatusLineAim"		, "状态信息");
		register("bridgeOnlineAim"				, "上线");
		register("bridgeOfflineAim"				, "登出");
		register("bridgeAwayAim"				, "离开");
		register("bridgeBusyAim"				, "隐身");
		register("bridgeInvisibleAim"			, "离线");
		register("bridgeNameAim"				, "AIM");
		register("bridgeDescAim"				, "aim");

		register("bridgeUsernameInputGaduGadu"	, "用户名称");
		register("bridgeNicknameInputGaduGadu"	, "昵称");
		register("bridgeStatusLineGaduGadu"			, "状态信息");
		register("bridgeOnlineGaduGadu"			, "上线");
		register("bridgeOfflineGaduGadu"		, "登出");
		register("bridgeAwayGaduGadu"				, "离开");
		register("bridgeBusyGaduGadu"				, "隐身");
		register("bridgeInvisibleGaduGadu"		, "离线");
		register("bridgeNameGaduGadu"			, "Gadu Gadu");
		register("bridgeDescGaduGadu"			, "gadu-gadu");
		
		register("bridgeUsernameInputIcq"	, "用户名称");
		register("bridgeNicknameInputIcq"	, "昵称");
		register("bridgeStatusLineIcq"			, "状态信息");
		register("bridgeOnlineIcq"				, "上线");
		register("bridgeOfflineIcq"				, "登出");
		register("bridgeAwayIcq"				, "离开");
		// This suffix's Busy entry holds English text, unlike the Busy entry of the other nine
		// services, so shared handling of busy labels cannot assume one text.
		register("bridgeBusyIcq"				, "Occupied");
		register("bridgeInvisibleIcq"			, "离线");
		register("bridgeNameIcq"				, "ICQ");
		register("bridgeDescIcq"				, "icq");
		
		register("bridgeUsernameInputXmpp"	, "用户名称");
		register("bridgeNicknameInputXmpp"	, "昵称");
		register("bridgeStatusLineXmpp"			, "状态信息");
		register("bridgeOnlineXmpp"				, "上线");
		register("bridgeOfflineXmpp"				, "登出");
		register("bridgeAwayXmpp"				, "离开");
		register("bridgeBusyXmpp"				, "隐身");
		register("bridgeInvisibleXmpp"			, "离线");
		register("bridgeNameXmpp"				, "XMPP");
		register("bridgeDescXmpp"			, "XMPP/Jabber");

		register("bridgeUsernameInputGTalk"	, "用户名称");
		register("bridgeNicknameInputGTalk"	, "昵称");
		register("bridgeStatusLineGTalk"		, "状态信息");
		register("bridgeOnlineGTalk"			, "上线");
		register("bridgeOfflineGTalk"			, "登出");
		register("bridgeAwayGTalk"				, "离开");
		register("bridgeBusyGTalk"				, "隐身");
		register("bridgeInvisibleGTalk"		, "离线");
		register("bridgeNameGTalk"				, "GTalk");
		register("bridgeDescGTalk"				, "Google Talk");

		register("bridgeUsernameInputIChat"	, "用户名称");
		register("bridgeNicknameInputIChat"	, "昵称");
		register("bridgeStatusLineIChat"		, "状态信息");
		register("bridgeOnlineIChat"			, "上线");
		register("bridgeOfflineIChat"			, "登出");
		register("bridgeAwayIChat"				, "离开");
		register("bridgeBusyIChat"				, "隐身");
		register("bridgeInvisibleIChat"		, "离线");
		register("bridgeNameIChat"				, "iChat");
		register("bridgeDescIChat"				, "iChat");

		register("bridgeUsernameInputQQ"	, "用户名称");
		register("bridgeNicknameInputQQ"	, "昵称");
		register("bridgeStatusLineQQ"		, "状态信息");
		register("bridgeOnlineQQ"			, "上线");
		register("bridgeOfflineQQ"			, "登出");
		register("bridgeAwayQQ"				, "离开");
		register("bridgeBusyQQ"				, "隐身");
		register("bridgeInvisibleQQ"		, "离线");
		register("bridgeNameQQ"				, "QQ");
		register("bridgeDescQQ"				, "QQ聊天");
		
		register("bridgeUsernameInputFacebook"	, "用户名称");
		register("bridgeNicknameInputFacebook"	, "昵称");
		register("bridgeStatusLineFacebook"		, "状态信息");
		register("bridgeOnlineFacebook"			, "上线");
		register("bridgeOfflineFacebook"		, "登出");
		register("bridgeAwayFacebook"			, "离开");
		register("bridgeBusyFacebook"			, "隐身");
		register("bridgeInvisibleFacebook"		, "离线");
		register("bridgeNameFacebook"			, "Facebook");
		register("bridgeDescFacebook"			, "Facebook");
		
		
		// The status-bar group also contains statusReestablishingConnection, which lacks the
		// statusBar prefix, so the prefix is not a reliable marker of where a key is used.
		register("alertBodyServerRejectedLogin", "The server did not allow you to sign in at this time.");
		register("alertTitleNewVersion", "New Version");
		register("statusBarNotConnected", "没有连接");
		register("statusBarNoMessages", "没有邮件");
		register("statusBarConnecting", "正在连接..");
		register("statusBarLogginIn", "正在登录..");
		register("statusBarNewVersion", "New Version Available");
		register("statusBarSynchronizing", "正在同步..");
		register("statusBarRetrievingContacts", "检查联系人..");
		register("statusBarRetrievingMessages", "Retrieving Messages..");
		register("statusBarConnectionLost", "连接中断");
		register("statusReestablishingConnection", "重新登录..");
		register("statusBarJoiningGroup", "Joining Group");
		register("statusBarCreatingGroup", "Creating Group");
		register("msgRetrievingHistory", "检索历史记录...");
		register("msgPleaseWait", "请稍后...");
		register("msgCapturing", "找准");
		register("msgSending", "Sending");
		register("msgFailed", "FAILED");
		register("msgReceiving", "接收");
		register("msgDecoding", "Decoding");
		register("msgUnableToPlay", "Unable to play file");
		register("msgNoMemoryToStore", "No memory to store, see website history for message: http://www.talkwave.example");
		register("msgAudioEncodeFailed", "没有编码的音频文件.");
		register("msgTooLarge", "The image is too large.");
		register("msgTooLargeHelpText", "Please adjust size/quality.");
		register("msgVoiceMessage", "音频邮件");
		register("msgTextMessage", "图片邮件");
		// errorAddingContact and alertTitleErrorAddingContact hold the same text under two keys.
		// Each must be edited on its own.
		register("errorAddingContact", "Error Adding Contact");
		
		// buttonOK, commandOK, statusCodeOK and serverResponseCode0 all share one text, as do
		// buttonClose and commandClose. Changing one does not change the others.
		register("buttonOK", "确认");
		register("buttonAccept", "同意");
		register("buttonDecline", "拒绝");
		register("buttonExit", "退出");
		register("buttonSelect", "选择");
		register("buttonClose", "结束");
		register("buttonUpdate", "Update");
		register("buttonNotNow", "Not now");
		
		// Named status codes cover much the same messages as the numbered serverResponseCode
		// entries further down, but the lists do not line up one-for-one. No named entry matches
		// serverResponseCode4. GroupBanned, Throttled and EmailExists have no numbered
		// counterpart. Matching pairs do not always have identical text.
		register("statusCodeOK", "确认");
		register("statusCodeInternalError", "Internal Error");
		register("statusCodeNoSuchElement", "没有这样的群组");
		register("statusCodeNotMember", "Not a member");
		register("statusCodeUnableToDeliver", "Unable to deliver");
		register("statusCodeSfeNotAvailable", "SFE not available");
		register("statusCodeStatsNotAvailable", "Stats are not available");
		register("statusCodeEndMessageStored", "End of message stored");
		register("statusCodeUnableStoreOfflineMessage", "Unable to store offline message");
		register("statusCodeResendCurrentMessage", "Resend current message");
		register("statusCodeGroupAlreadyExists", "群组已经存在");
		register("statusCodeGroupBanned", "You are banned from that group");
		register("statusCodeContactExists", "Contact already exists");
		register("statusCodeNotAllowed", "不允许");
		register("statusCodeBridgingNotAvailable", "Bridging not available");
		register("statusCodeThrottled", "Throttled. This error message should not have been displayed.");
		register("statusCodeEmailExists", "您想要注册的电子邮箱已被使用。请尝试其他.");
		
		// Home-screen texts. homeNotConnected and statusBarNotConnected share a value but are
		// independent keys.
		register("homeOverview", "Overview");
		register("homeServices", "服务");
		register("homeLocation", "位置");
		register("homeActiveChats", "现行聊天");
		register("homeWaitingAcceptance", "Waiting acceptance..");
		register("homeNoActiveChats", "你没有聊天记录");
		register("homeNotConnected", "没有连接");
		register("homeClickToSignIn", "点击菜单 > 登录");
		register("homeSigningIn", "签署");
		register("homeConnectionInProgress", "正在连接登录");

		// These two labels are a pair, one in English and one in Chinese.
		register("labelDisconnected", "You were disconnected");
		register("labelLoggedIn", "您已经登录了");
		
		// Alerts split into alertTitle and alertBody keys registered independently. A dialog needs
		// both keys to exist, for example alertTitleRemoveService with
		// alertBodyRemoveServiceConfirmation.
		register("alertTitleWarning", "Warning");
		register("alertBodyActionMayOpenBrowser", "This action will open your external browser, Talkwave may exit. Continue?");
		register("alertBodyInvalidUserOrId", "You did not enter a contact email address or ID.");
		register("alertBodyNoGroupEntered", "You did not enter a group name.");
		register("alertTitleErrorCreatingGroup", "Error Creating Group");
		register("alertTitleAbout", "关于Talkwave软件");
		register("alertTitleMissingFields", "遗漏信息");
		register("alertTitleError", "错误");
		register("alertTitleErrorAddingContact", "Error Adding Contact");
		register("alertBodyErrorJoiningGroup", "Error Joining Group");
		register("alertBodyEnterNickname", "请输入昵称.");
		register("alertBodyEnterStatus", "请输入状态信息.");
		register("alertTitleRemoveService", "删除服务");
		register("alertBodyRemoveServiceConfirmation", "您真的要删除该服务?");
		register("alertBodyEnterUsernameAndPassword", "您必须输入一个用户名和密码.");
		
		// The out-of-memory title and body are kept apart from the other alerts but follow the
		// same title/body split.
		register("alertBodyOutOfMemory", "Closing windows to salvage what memory I can.");
		register("alertTitleOutOfMemory", "Out of Memory");
		
		// Audio recording prompts. Their values include their own trailing dots where shown.
		register("audioPushToTalk", "按下录音");
		register("audioPreRecord", "准备录音...");
		register("audioPostRecord", "结束录音...");
		register("audioRecording", "正在录音...");
		register("audioPushToSend", "推动发送");
		
		// Camera state texts. cameraClosing is the only one left in English.
		register("cameraClickToStart", "点击开始照像");
		register("cameraStarting", "打开相机");
		register("cameraProcessing", "进行中");
		register("cameraClosing", "Closing");
		register("cameraError", "相机错误");
		
		// The three font-size entries, Large, Medium and Small, are the only size labels
		// registered. Adding a size needs a new key here.
		register("contactsTabName", "联系人");
		register("settingsTitle", "设置");
		register("settingsRunOnStartup", "Run on startup");
		register("settingsLoginAutomatically", "自动登陆");
		register("settingsBeep", "来信铃声");
		register("settingsDescription", "选择你的设置");
		register("settingsFontSize", "字体大小");
		register("settingsFontLarge", "大");
		register("settingsFontMedium", "中");
		register("settingsFontSmall", "小");
		
		// signInEnterEmailLabel and signInEnterPasswordLabel are labels, and the EnterHere keys
		// are the input prompts, so each field has two entries.
		register("signInTitle", "登陆");
		register("signInEnterEmailHere", "Enter E-mail Here");
		register("signInEnterPasswordHere", "Enter Password Here");
		register("signInEnterEmailLabel", "E-Mail Address");
		register("signInEnterPasswordLabel", "密码");
		register("signInDescription", "输入地址");
		
		// The account-creation messages are display text only. The six-character minimum stated in
		// createAccountBadPassword is not enforced here, so any length check elsewhere has to be
		// kept in step with this text by hand.
		register("createAccountTitle", "Create a new Talkwave account");
		register("createAccountConfirmPassword", "Confirm password");
		register("createAccountNicknameOptional", "昵称 (可选)");
		register("createAccountStatusOptional", "状态 (可选)");
		register("createAccountNoUsername", "You must provide an email address.");
		register("createAccountBadUsername", "您的电子邮件地址错误,请确保您输入正确无误.");
		register("createAccountNoPassword", "You must provide a password.");
		register("createAccountBadPassword", "Your password must be at least six characters long.");
		register("createAccountPasswordMismatch", "您的密码不相符,请再试一次.");
		
		register("addContactTitle", "添加联系人");
		register("addContactAdd", "添加联系人");
		register("addContactInputLabel", "联系人电子邮件ID:");
		register("addContactDescription", "输入电子邮件地址");
		
		// The add-group and join-group entries hold the same texts under different keys.
		register("addGroupTitle", "群组");
		register("addGroupInputHere", "输入名称");
		register("addGroupInputLabel", "群组名称:");
		register("addGroupDescription", "输入群组名称");
		
		// The two join-group password keys start with joinGoup, not joinGroup. Lookups must use
		// that spelling exactly as registered.
		register("joinGroupTitle", "群组");
		register("joinGroupInputNameHere", "输入名称");
		register("joinGroupInputNameLabel", "群组名称:");
		register("joinGroupDescription", "输入群组名称");
		register("joinGoupInputPasswordHere", "Enter Password Here");
		register("joinGoupInputPasswordLabel", "密码:");
		
		register("bridgeRegisterTitle", "注册");
		register("bridgeRegisterDescription", "注册栏目");
		
		register("identityTitle", "帐号");
		register("identityEnterNicknameHere", "昵称");
		register("identityEnterStatusHere", "密码");
		register("identityEnterNicknameLabel", "昵称:");
		register("identityEnterStatusLabel", "密码:");
		register("identityDescription", "输入昵称和密码");
		
		// Message-composition texts. msgText, msgVoice and msgImage name the three message kinds
		// offered.
		register("msgTypeMessageHere", "在这输入信息");
		register("msgNotAvailableOnDevice", "Not available on this device");
		register("msgComingSoon", "Coming Soon!");
		register("msgAmrNotAvailableOnDevice", "The device does not support AMR audio encoding");
		register("msgText", "文字");
		register("msgVoice", "声音");
		register("msgImage", "图片");
		
		// addServiceRegistering and addServiceLoadingFields are progress texts. Their trailing
		// dots, where present, are part of the stored value.
		register("addServiceTitle", "新增服务");
		register("addServiceDescription", "选择服务");
		register("addServiceRegistering", "正在注册..");
		register("addServiceLoadingFields", "Loading Fields");
		
		// Command labels. Several duplicate other keys' text: commandSelect, commandAccept and
		// commandDecline match the button keys, and commandInvisible matches commandOffline. Each
		// key still holds its own entry.
		register("commandMenu", "菜单");
		register("commandClose", "结束");
		register("commandSelect", "选择");
		register("commandChats", "聊天");
		register("commandOK", "确认");
		register("commandAdd", "增加");
		register("commandContacts", "联系人");
		register("commandContactsList", "联系人列表");
		register("commandGroups", "群组");
		register("commandHelp", "帮助");
		register("commandCapture", "拍摄");
		register("commandCancel", "取消");
		register("commandAddContact", "添加联系人");
		register("commandSettings", "设置");
		register("commandGeneral", "通常");
		register("commandMyIdentity", "我的帐号");
		register("commandSignIn", "登陆");
		register("commandSignOut", "登出");
		register("commandSignUp", "Sign Up");
		register("commandExit", "退出");
		register("commandDeleteContact", "删除联系人");
		register("commandJoinGroup", "加入群组...");
		register("commandCreateGroup", "创建群组...");
		register("commandLeaveGroup", "离开群组");
		register("commandMod", "调制");
		register("commandAdmin", "管理员");
		register("commandSilence", "闭嘴");
		register("commandKick", "踢");
		register("commandBan", "禁止");
		register("commandAbout", "关于...");
		register("commandCreate", "创建");
		register("commandJoin", "加入");
		register("commandInvisible", "离线");
		// commandSignInAs shares its text with statusBarLogginIn. Those keys are spelled as
		// registered here.
		register("commandSignInAs", "正在登录..");
		register("commandSend", "发送");
		register("commandBack", "Back");
		register("commandServices", "服务");
		register("commandAddService", "新增服务...");
		register("commandOffline", "离线");
		register("commandRemoveService", "删除服务");
		register("commandAccept", "同意");
		register("commandDecline", "拒绝");
		register("commandInviteResponse", "Invite Response");
		register("commandPrivateChat", "私人聊天");
		register("commandGroupChat", "进入群组");
		register("commandShow", "显示");
		register("commandPlay", "播放");
		register("commandAway", "离开");
		register("commandBusy", "隐身");
		register("commandOnline", "上线");
		register("commandProperties", "详情");
		// The location commands are registered as four separate labels: settings, automatic,
		// manual and disabled.
		register("commandLocSettings", "设置");
		register("commandLocAuto", "Auto");
		register("commandLocManual", "简介");
		register("commandLocDisabled", "禁用");
		register("commandLocation", "位置");
		register("commandItemNotKnown", "[无选择]");
		
		// Numbered responses run without gaps from serverResponseCode0 to serverResponseCode14. A
		// key built by appending a code number resolves in this table only for 0 through 14. For
		// example, code 11 gives serverResponseCode11, which holds the same text as
		// statusCodeGroupAlreadyExists.
		register("serverResponseCode0", "确认");
		register("serverResponseCode1", "Internal Error");
		register("serverResponseCode2", "没有这样的群组");
		register("serverResponseCode3", "Not a member");
		register("serverResponseCode4", "Message Delivered");
		register("serverResponseCode5", "Unable to deliver");
		register("serverResponseCode6", "SFE not available");
		register("serverResponseCode7", "Stats are not available");
		register("serverResponseCode8", "End of message stored");
		register("serverResponseCode9", "Unable to store offline message");
		register("serverResponseCode10", "Resend current message");
		register("serverResponseCode11", "群组已经存在");
		register("serverResponseCode12", "Contact alread exists");
		register("serverResponseCode13", "不允许");
		register("serverResponseCode14", "Bridging not available");
		
		// Upper-case keys use a separate naming style from the camelCase keys above. The
		// admin-status values include their own parentheses.
		register("ADMIN_STATUS_ADMIN", "(Admin)");
		register("ADMIN_STATUS_SILENCED", "(Silenced)");
		register("ADMIN_STATUS_BANNED", "(Banned)");
		register("ADMIN_STATUS_MOD", "(Mod)");
		
		// BB_CUSTOM_APPENDIX_LABEL and SETTINGS_BB_CUSTOM_APPENDIX_LABEL differ in text only by a
		// trailing colon. Both are registered, so changing one label does not change the other.
		register("BB_CUSTOM_APPENDIX_LABEL", "Custom connection string");
		
		register("SETTINGS_BB_ORIGINAL_MENU", "Use BlackBerry standard menus?");
		register("SETTINGS_BB_USE_CUSTOM_APPENDIX", "Use custom connection string.");
		register("SETTINGS_BB_CUSTOM_APPENDIX_LABEL", "Custom connection string:");
		// The example inside this value is display text shown to the user. Nothing here parses or
		// applies it.
		register("SETTINGS_BB_CUSTOM_WARNING", "E.g. ';deviceside=true' Please only use this if you know what you are doing.");
	}
}
