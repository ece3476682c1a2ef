package com.melmelia.palringo.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.AppHolder;
import unnamed.AppState;
import unnamed.AudioRecorder;
import unnamed.ChatConnection;
import unnamed.ChatManager;
import unnamed.CipherSession;
import unnamed.ClientUtil;
import unnamed.Commands;
import unnamed.ContactManager;
import unnamed.ContactManager2;
import unnamed.ContactManager3;
import unnamed.Credentials;
import unnamed.Dialogs;
import unnamed.EntryCache;
import unnamed.FontManager;
import unnamed.Globals;
import unnamed.KeypadMultitap;
import unnamed.LoadingProgress;
import unnamed.MainCanvas;
import unnamed.MessageFactory;
import unnamed.MessageStore;
import unnamed.MidletHolder;
import unnamed.ObjectRegistry;
import unnamed.PalringoV2Protocol;
import unnamed.ProtocolV1Session;
import unnamed.RenderSurface;
import unnamed.ResourceCache;
import unnamed.ResourceRegistry;
import unnamed.SessionManager;
import unnamed.SignInHandler;
import unnamed.SoundPlayer;
import unnamed.StatusIcons;
import unnamed.TextField;
import unnamed.TextInputScreen;
import unnamed.WeakRegistry;

/**
 * MIDlet entry point. startApp builds and wires the whole client once, and destroyApp saves the
 * text input mode for the next launch.
 */
public class PalringoMain extends MIDlet {

   private AppState context;

   /**
    * The key written here is the one startApp reads back into TextField.defaultConstraints.
    * clear() runs only after the value is set.
    */
   public void destroyApp(boolean unconditional) {
      Credentials textStore = ResourceCache.getCached("text");
      textStore.setNumber("textmode", TextInputScreen.getSavedKey());
      textStore.clear();
   }

   protected void pauseApp() {
   }

   /**
    * The platform may call startApp again after pauseApp. context is created only once, and the
    * enabled guard below keeps the object graph from being built a second time. The loading screen
    * and descriptor reads still repeat on every call.
    */
   protected void startApp() {
      if(this.context == null) {
         this.context = new AppState();
      }

      AppState state = this.context;
      // The progress screen is shown before any slow work. setStage advances it from 0 to 11 as
      // each part is built.
      state.chatCache = new LoadingProgress();
      state.chatCache.setStage(0);
      Display.getDisplay(this).setCurrent(state.chatCache.progress);
      ResourceCache.resetCounter();

      try {
         state.chatCache.setStage(1);
         // Each field takes the property named here, whatever the field name suggests. A missing
         // string property leaves its field null. Only path, token, language and host get
         // fallbacks later.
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
         state.chatCache.setStage(2);
         // The surface must be flushed and published in Globals.current before the keypad table
         // loads and before the wheel-only flag sets Globals.current.active.
         RenderSurface surface = new FontManager();
         surface.target = new AppHolder();
         ((AppHolder)surface.target).midlet = this;
         surface.flush();
         Globals.current = surface;
         KeypadMultitap.loadTable(state.userName);
         if(AppState.isAppPropertyTrue(this, "X-Pax-Track-Wheel-Only")) {
            Globals.current.active = true;
         }

         // A failure while reading the saved text mode must not stop startup, so it is swallowed
         // and the existing defaults stay.
         try {
            TextField.passwordMode = !AppController.isSpecialMode();
            Credentials textStore = ResourceCache.getCached("text");
            TextField.defaultConstraints = textStore.getNumber("textmode");
         } catch (Exception e) {
            ;
         }

         // This result is cast to Canvas for hasPointerEvents further down, so create must return
         // a Canvas.
         state.connectionHandler = MainCanvas.create(this);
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

         state.chatCache.setStage(3);
         // Everything up to stage 11 runs only on the first start. A resumed MIDlet keeps the
         // existing wiring.
         if(!state.enabled) {
            state.enabled = true;
            // retryCount is -1 unless X-Pax-Conn-Position is "right" (8) or "left" (4). Any other
            // value, or null, keeps -1.
            state.retryCount = -1;
            if("right".equals(state.password)) {
               state.retryCount = 8;
            } else if("left".equals(state.password)) {
               state.retryCount = 4;
            }

            state.menuBuilder = new CipherSession();
            state.chatCache.setStage(4);
            state.dataStore = new Commands();
            state.chatCache.setStage(5);
            state.app = new AppController(state.currentScreen, state.connectionHandler, state.dataStore);
            Dialogs.app = state.app;
            state.chatCache.setStage(6);
            state.sessionManager = new SignInHandler(state.app, state.connectionHandler);
            state.networkState = new MessageFactory();
            state.chatCache.setStage(7);
            state.chatCache.setStage(8);
            state.chatCache.setStage(9);
            state.chatCache.setStage(10);
            state.contactStore = new EntryCache();
            WeakRegistry.register(state.contactStore);
            state.imageLoader = new ObjectRegistry();
            // host comes from MIDlet-Version and falls back to "1.0" when the descriptor omits it.
            if(state.host == null) {
               state.host = "1.0";
            }

            // init must run before isScaled, because isScaled decides which protocol
            // implementation is created next.
            ClientUtil.init(state.host, state.retryCount, state.vibrateEnabled, state.soundEnabled, ((Canvas)state.connectionHandler).hasPointerEvents(), state.language);
            if(ClientUtil.isScaled()) {
               state.formFactory = new PalringoV2Protocol();
            } else {
               state.formFactory = new ProtocolV1Session();
            }

            state.resources = new ResourceRegistry();
            state.displayManager = new ChatConnection();
            // The connection and the resource registry both report to formFactory. The connection
            // uses a socket to the host and port from the descriptor or the fallbacks above.
            state.resources.listener = state.formFactory;
            state.displayManager.setListener(state.formFactory);
            state.displayManager.setProtocol("socket");
            state.displayManager.setHost(state.path);
            state.displayManager.setPort(state.token);
            state.displayManager.clearPath(null);
            state.displayManager.setPacketFactory(state.networkState);
            // Each singleton is registered as both key and value in its listener table, and only
            // when getInstance returns non-null.
            ContactManager contactManager = ContactManager.getInstance();
            if(contactManager != null) {
               state.formFactory.bridgeListeners.put(contactManager, contactManager);
            }

            ContactManager2 contactManager2 = ContactManager2.getInstance();
            if(contactManager2 != null) {
               state.formFactory.sessionListeners.put(contactManager2, contactManager2);
            }

            SessionManager sessionManager = SessionManager.getInstance();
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
            state.formFactory.setBridgeListener(ContactManager.getInstance());
            state.formFactory.setConnection(state.displayManager);
            state.formFactory.setPacketFactory(state.networkState);
            state.formFactory.setAppType("J2ME");
            state.formFactory.setOperatorName(state.locale);
            state.formFactory.setVersionData(state.port);
            state.formFactory.setClient(state.screenRouter);
            MessageStore messageStore = MessageStore.getInstance();
            if(messageStore != null) {
               state.formFactory.messageListeners.put(messageStore, messageStore);
            }

            // The cast holds because the same isScaled test chose PalringoV2Protocol above.
            if(ClientUtil.isScaled()) {
               ((PalringoV2Protocol)state.formFactory).cipherSession = state.menuBuilder;
            }

            MessageStore.getInstance().addListener(state.formFactory);
            MessageStore.getInstance().setStore(state.contactStore);
            MessageStore.getInstance().setDisplay(state.app);
            MessageStore.getInstance().setDirectory(state.imageLoader);
            ChatManager.getInstance().addListener(state.formFactory);
            ChatManager.getInstance().ui = state.app;
            ContactManager.getInstance().addListener(state.formFactory);
            ContactManager3.getInstance().addListener(state.imageLoader);
            ContactManager3.getInstance().addListener(state.formFactory);
            SessionManager.getInstance().addListener(state.formFactory);
            SessionManager.getInstance().setSessionId(state.version);
            ContactManager.getInstance().setSession(state.screenRouter);
            SessionManager.getInstance().addListener(MessageStore.getInstance());
            SessionManager.getInstance().addListener(ChatManager.getInstance());
            SessionManager.getInstance().addListener(ContactManager.getInstance());
            SessionManager.getInstance().addListener(ContactManager3.getInstance());
            AudioRecorder.getInstance().port = state.port;
            MessageStore.getInstance().addListener(new SoundPlayer());
            SessionManager.getInstance().addListener(state.sessionManager);
            // Contacts and the canvas are shown only after all listeners are wired, so the first
            // screen sees a complete graph.
            state.chatCache.setStage(11);
            state.app.showContacts();
            state.connectionHandler.show();
            state.settingsStore = ResourceCache.getCached("settings");
            // First run: write the default settings
            if(state.settingsStore.getCode() == 0) {
               state.settingsStore.setFlag("autostart", false);
               state.settingsStore.setFlag("autologin", false);
               state.settingsStore.setFlag("beep", true);
               state.settingsStore.setNumber("fontsize", 8);
               state.settingsStore.clear();
            }
         }
      } catch (Exception e) {
         System.out.println((new StringBuffer()).append("PalringoBootManager.startMidlet() threw exception: ").append(e).toString());
      }

      // The progress references are dropped on every path. The next startApp creates a fresh
      // LoadingProgress.
      state.chatCache.progress = null;
      state.chatCache = null;
   }
}
