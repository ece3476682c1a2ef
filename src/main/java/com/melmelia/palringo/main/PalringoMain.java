/*
 * Boots the MIDlet. startApp shows a loading-progress screen and copies descriptor properties into
 * a shared AppState. It builds the font and theme surface and the main canvas. On first entry it
 * then wires a protocol object (V2Protocol or ProtocolV1Session) to the connection, the packet
 * factory and the manager singletons, which serve as listeners and owners. The AppState survives
 * pause and resume, and its enabled flag makes that wiring run once per MIDlet instance.
 * destroyApp saves the text-input mode that startApp restores, and progress stages 0 to 11 are
 * reported in order.
 */
package com.melmelia.palringo.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ClientController;
import unnamed.AppState;
import unnamed.AudioRecorder;
import unnamed.ChatConnection;
import unnamed.ChatManager;
import unnamed.ClientUtil;
import unnamed.Commands;
import unnamed.BridgeDirectory;
import unnamed.ContactManager2;
import unnamed.ContactManager3;
import unnamed.DataSource;
import unnamed.EntryCache;
import unnamed.FontManager;
import unnamed.GlobalRef;
import unnamed.KeypadMultitap;
import unnamed.LoadingProgress;
import unnamed.PanelCanvas;
import unnamed.MessageFactory;
import unnamed.MessageHub;
import unnamed.MidletHolder;
import unnamed.ObjectRegistry;
import unnamed.PersistentSettings;
import unnamed.ProtocolV1Session;
import unnamed.ResourceCache;
import unnamed.ResourceRegistry;
import unnamed.SocketLink;
import unnamed.SoundPlayer;
import unnamed.UserProfile2;
import unnamed.SessionCrypto;
import unnamed.SessionHub;
import unnamed.SignInHandler;
import unnamed.StatusIcons;
import unnamed.TextMode;
import unnamed.Theme;
import unnamed.V2Protocol;
import unnamed.WeakRegistry;

public class PalringoMain extends MIDlet {

   /**
    * Created on the first startApp and reused on later calls, so the enabled flag inside it
    * carries over across pause and resume.
    */
   private AppState context;

   /**
    * The key written here is the one startApp reads back into TextMode.defaultConstraints.
    * clear() runs only after the value is set.
    */
   public void destroyApp(boolean unconditional) {
      PersistentSettings textStore = ResourceCache.getCached("text");
      textStore.putInt("textmode", TextMode.getSavedKey());
      // Unlike the read in startApp, this store access is not wrapped, so an exception here
      // reaches the caller of destroyApp.
      textStore.save();
   }

   /**
    * Nothing is released on pause, so startApp on resume finds the existing context and skips the
    * one-time wiring.
    */
   protected void pauseApp() {
   }

   protected void startApp() {
      if(this.context == null) {
         this.context = new AppState();
      }

      AppState state = this.context;
      // A fresh progress screen is made on every startApp, resumes included, and is made current
      // before any other work so stage 0 onward is visible.
      state.chatCache = new LoadingProgress();
      state.chatCache.reportStage(0);
      Display.getDisplay(this).setCurrent(state.chatCache.progress);
      // Runs before the "text" and "settings" stores are fetched through ResourceCache below.
      ResourceCache.resetCounter();

      try {
         state.chatCache.reportStage(1);
         // Field names differ from the properties they hold: path gets X-Pax-Palringo-Host, token
         // gets X-Pax-Palringo-Port, and port gets X-Pax-Build-Target. Any getAppProperty result
         // may be null.
         state.soundEnabled = AppState.isAppPropertyTrue(this, "X-Pax-Allow-Bridge-Hist");
         state.vibrateEnabled = AppState.isAppPropertyTrue(this, "X-Pax-Allow-PTT");
         state.port = this.getAppProperty("X-Pax-Build-Target");
         state.notifyEnabled = AppState.isAppPropertyTrue(this, "X-Pax-Camera-Primitive");
         state.password = this.getAppProperty("X-Pax-Conn-Position");
         state.active = AppState.isAppPropertyTrue(this, "Debug-Mode");
         state.path = this.getAppProperty("X-Pax-Palringo-Host");
         state.userName = this.getAppProperty("X-Pax-Key-Cycles");
         state.locale = this.getAppProperty("X-Pax-Operator");
         state.token = this.getAppProperty("X-Pax-Palringo-Port");
         state.language = this.getAppProperty("Palringo-Protocol-Version");
         state.host = this.getAppProperty("MIDlet-Version");
         state.version = this.getAppProperty("X-Pax-User-ID");
         state.currentScreen = new MidletHolder(this);
         state.chatCache.reportStage(2);
         // The FontManager gets a Theme that points back at this MIDlet, and is reset before it is
         // published through GlobalRef.instance for other code to read.
         DataSource surface = new FontManager();
         surface.config = new Theme();
         surface.config.midlet = this;
         surface.reset();
         GlobalRef.instance = surface;
         // Receives the X-Pax-Key-Cycles value as read, possibly null.
         KeypadMultitap.loadTable(state.userName);
         if(AppState.isAppPropertyTrue(this, "X-Pax-Track-Wheel-Only")) {
            GlobalRef.instance.enabled = true;
         }

         try {
            // passwordMode is the inverse of isSpecialMode. The catch swallows any failure reading
            // the "text" store or its key, leaving defaultConstraints unchanged.
            TextMode.passwordMode = !ClientController.isSpecialMode();
            PersistentSettings textStore = ResourceCache.getCached("text");
            TextMode.defaultConstraints = textStore.getInt("textmode");
         } catch (Exception e) {
            ;
         }

         // The canvas must exist here, since its hasPointerEvents result is passed to
         // ClientUtil.init further down.
         state.connectionHandler = PanelCanvas.create(this, true);
         state.screenRouter = new StatusIcons();
         // Fallbacks when the descriptor does not provide these properties
         if(state.path == null) {
            state.path = "alpha.messenger.example";
         }

         if(state.token == null) {
            state.token = "38535";
         }

         if(state.language == null) {
            state.language = "1.0";
         }

         state.chatCache.reportStage(3);
         // The wiring runs only while enabled is false, and the flag is set true first, so a later
         // startApp skips it even if an exception stopped it partway.
         if(!state.enabled) {
            state.enabled = true;
            // Worked example: X-Pax-Conn-Position "right" gives 8, "left" gives 4, and an absent
            // or other value keeps -1. The result goes to ClientUtil.init.
            state.retryCount = -1;
            if("right".equals(state.password)) {
               state.retryCount = 8;
            } else if("left".equals(state.password)) {
               state.retryCount = 4;
            }

            state.menuBuilder = new SessionCrypto();
            state.chatCache.reportStage(4);
            state.dataStore = new Commands();
            state.chatCache.reportStage(5);
            state.app = new ClientController(state.currentScreen, state.connectionHandler, state.dataStore);
            state.chatCache.reportStage(6);
            state.sessionManager = new SignInHandler(state.app, state.connectionHandler);
            state.networkState = new MessageFactory();
            state.chatCache.reportStage(7);
            // Stages 7 to 10 are reported back to back with no work between them.
            state.chatCache.reportStage(8);
            state.chatCache.reportStage(9);
            state.chatCache.reportStage(10);
            state.contactStore = new EntryCache();
            WeakRegistry.register(state.contactStore);
            state.imageLoader = new ObjectRegistry();
            // This fallback applies only inside the one-time block, unlike the three above.
            if(state.host == null) {
               state.host = "1.0";
            }

            ClientUtil.init(state.host, state.retryCount, state.vibrateEnabled, state.soundEnabled, state.connectionHandler.hasPointerEvents(), state.language);
            // True selects V2Protocol, false selects ProtocolV1Session; all later setup goes
            // through the shared formFactory type.
            if(ClientUtil.isScaled()) {
               state.formFactory = new V2Protocol();
            } else {
               state.formFactory = new ProtocolV1Session();
            }

            state.resources = new ResourceRegistry();
            // The connection wraps the protocol object and a new SocketLink. setUser receives the
            // host property value, setPassword receives the port property value, then the token is
            // cleared with null.
            state.displayManager = new ChatConnection(state.formFactory, new SocketLink());
            state.resources.listener = state.formFactory;
            state.displayManager.setUser(state.path);
            state.displayManager.setPassword(state.token);
            state.displayManager.clearToken(null);
            state.displayManager.setPacketSource(state.networkState);
            // Each listener map uses the same object as key and value, so it acts as a set, and a
            // null singleton is simply not added.
            BridgeDirectory contactManager = BridgeDirectory.getInstance();
            if(contactManager != null) {
               state.formFactory.bridgeListeners.put(contactManager, contactManager);
            }

            ContactManager2 contactManager2 = ContactManager2.getInstance();
            if(contactManager2 != null) {
               state.formFactory.sessionListeners.put(contactManager2, contactManager2);
            }

            SessionHub sessionManager = SessionHub.getInstance();
            if(sessionManager != null) {
               state.formFactory.connectionListeners.put(sessionManager, sessionManager);
            }

            ContactManager3 contactManager3 = ContactManager3.getInstance();
            if(contactManager3 != null) {
               state.formFactory.contactListeners.put(contactManager3, contactManager3);
            }

            ChatManager chatManager = ChatManager.getInstance();
            if(chatManager != null) {
               state.formFactory.groupManagers.put(chatManager, chatManager);
            }

            state.formFactory.packetContext = state.resources;
            state.formFactory.setContactManager(state.imageLoader);
            state.formFactory.setGroupManager(ChatManager.getInstance());
            state.formFactory.setBridgeListener(BridgeDirectory.getInstance());
            state.formFactory.setConnection(state.displayManager);
            state.formFactory.setPacketFactory(state.networkState);
            state.formFactory.setAppType("J2ME");
            state.formFactory.setOperatorName(state.locale);
            // Gets state.port, which holds X-Pax-Build-Target rather than a port number.
            state.formFactory.setVersionData(state.port);
            state.formFactory.setClient(state.screenRouter);
            MessageHub messageStore = MessageHub.getInstance();
            if(messageStore != null) {
               state.formFactory.messageListeners.put(messageStore, messageStore);
            }

            // The cast holds because the same isScaled test chose V2Protocol above.
            if(ClientUtil.isScaled()) {
               ((V2Protocol)state.formFactory).cipher = state.menuBuilder;
            }

            // Links back the other way: each manager singleton gets the protocol object as owner.
            // SessionHub then gets MessageHub, ChatManager, BridgeDirectory and ContactManager3 as
            // listeners.
            MessageHub.getInstance().setOwner(state.formFactory);
            MessageHub.getInstance().setStore(state.contactStore);
            MessageHub.getInstance().setDisplay(state.app);
            MessageHub.getInstance().setDirectory(state.imageLoader);
            ChatManager.getInstance().setOwner(state.formFactory);
            ChatManager.getInstance().ui = state.app;
            BridgeDirectory.getInstance().setOwner(state.formFactory);
            ContactManager3.getInstance().setContactTable(state.imageLoader);
            ContactManager3.getInstance().setOwner(state.formFactory);
            SessionHub.getInstance().setOwner(state.formFactory);
            SessionHub.getInstance().setSessionId(state.version);
            BridgeDirectory.getInstance().setSession(state.screenRouter);
            SessionHub.getInstance().addListener(MessageHub.getInstance());
            SessionHub.getInstance().addListener(ChatManager.getInstance());
            SessionHub.getInstance().addListener(BridgeDirectory.getInstance());
            SessionHub.getInstance().addListener(ContactManager3.getInstance());
            // Gets the same X-Pax-Build-Target value that was given to setVersionData.
            AudioRecorder.getInstance().manufacturer = state.port;
            MessageHub.getInstance().addListener(new SoundPlayer());
            SessionHub.getInstance().setHandler(state.sessionManager);
            // Stage 11 is the last; the contact list is shown and the canvas made current,
            // replacing the progress screen.
            state.chatCache.reportStage(11);
            state.app.showContacts();
            state.connectionHandler.show();
            state.settingsStore = ResourceCache.getCached("settings");
            // First run: write the default settings
            if(state.settingsStore.size() == 0) {
               state.settingsStore.putBoolean("autostart", false);
               state.settingsStore.putBoolean("autologin", false);
               state.settingsStore.putBoolean("beep", true);
               state.settingsStore.putInt("fontsize", 8);
               state.settingsStore.save();
            }
            // The sound player reads the beep setting from the current user profile, as the other
            // starts keep one; this start keeps its settings for the device, so its profile is
            // built from them.
            UserProfile2 profile = UserProfile2.getProfile("settings");
            // Gets the beep setting, true unless changed from the default written above.
            profile.setBlockMessages(state.settingsStore.getBoolean("beep"));
            UserProfile2.setCurrent(profile);
         }
      } catch (Exception e) {
         // Any exception is only printed; startApp returns normally and the cleanup below still
         // runs.
         System.out.println((new StringBuffer()).append("PalringoBootManager.startMidlet() threw exception: ").append(e).toString());
      }

      // Dropping both references frees the progress screen; the next startApp builds a new one.
      state.chatCache.progress = null;
      state.chatCache = null;
   }
}
