/*
 * Single shared source of UI images. Named getters load one fixed resource path each through
 * GraphicsUtil.loadImage on every call. Emoticon getters return tiles by index from one sheet,
 * which is loaded once when the instance is built. getImage picks a per-service icon and falls
 * back to a default. Access goes through getInstance, since the constructor is private.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class IconStore extends ImageSet
{
  /**
   * Created eagerly when the class initialises, which also builds the tile sheet below; there is
   * no lazy path.
   */
  private static final IconStore instance = new IconStore();
  /**
   * Holds the emoticon sheet; the getters read tile indices 0 to 44, each index through exactly
   * one getter.
   */
  private final TileSheet sprites = new TileSheet("/images/emoticon_block.png");
  
  /**
   * Returns the same instance on every call; nothing resets or replaces it.
   */
  public static IconStore getInstance()
  {
    return instance;
  }
  
  /**
   * No field stores the result, so each call asks GraphicsUtil.loadImage again; keep a reference
   * if an image is drawn often, unless loadImage itself caches.
   */
  public final Image getMainLogo()
  {
    return GraphicsUtil.loadImage("/images/logo_main.png");
  }
  
  /**
   * The plain and premium group icons differ only in resource path.
   */
  public final Image getGroupIcon()
  {
    return GraphicsUtil.loadImage("/images/contactable_icon_group.png");
  }
  
  public final Image getPremiumGroupIcon()
  {
    return GraphicsUtil.loadImage("/images/premium_group_icon.png");
  }
  
  /**
   * getQuestionButton and getQuestionIcon load the same resource path, so both give the same
   * picture.
   */
  public final Image getQuestionButton()
  {
    return GraphicsUtil.loadImage("/images/list_button_question.png");
  }
  
  /**
   * Status icons for away and busy; the invisible variant is declared further down, after the
   * input icons.
   */
  public final Image getAwayIcon()
  {
    return GraphicsUtil.loadImage("/images/status_icon_away.png");
  }
  
  public final Image getBusyIcon()
  {
    return GraphicsUtil.loadImage("/images/status_icon_busy.png");
  }
  
  public final Image getQuestionIcon()
  {
    return GraphicsUtil.loadImage("/images/list_button_question.png");
  }
  
  /**
   * Bridge and offline-bridge icons are separate files; the caller picks one, and nothing here
   * checks any state.
   */
  public final Image getBridgeIcon()
  {
    return GraphicsUtil.loadImage("/images/contactable_icon_bridge.png");
  }
  
  public final Image getOfflineBridgeIcon()
  {
    return GraphicsUtil.loadImage("/images/contactable_icon_offlinebridge.png");
  }
  
  public final Image getOfflineIcon()
  {
    return GraphicsUtil.loadImage("/images/contactable_icon_offline.png");
  }
  
  /**
   * Client icons follow, one file per kind named in each getter.
   */
  public final Image getMobileIcon()
  {
    return GraphicsUtil.loadImage("/images/contactable_icon_mobile.png");
  }
  
  public final Image getPcIcon()
  {
    return GraphicsUtil.loadImage("/images/contactable_icon_pc.png");
  }
  
  public final Image getMacIcon()
  {
    return GraphicsUtil.loadImage("/images/contactable_icon_mac.png");
  }
  
  public final Image getIphoneIcon()
  {
    return GraphicsUtil.loadImage("/images/contactable_icon_iphone.png");
  }
  
  public final Image getAndroidIcon()
  {
    return GraphicsUtil.loadImage("/images/contactable_icon_android.png");
  }
  
  public final Image getBotIcon() {
    return GraphicsUtil.loadImage("/images/contactable_icon_bot.png");
  }
  
  /**
   * Input-mode indicator images, one resource per mode named in the path.
   */
  public final Image getInputAbcIcon() {
    return GraphicsUtil.loadImage("/images/input_abc.png");
  }
  
  public final Image getInputAllCapsIcon() {
    return GraphicsUtil.loadImage("/images/input_abc-allcaps.png");
  }
  
  public final Image getInputCapsIcon() {
    return GraphicsUtil.loadImage("/images/input_abc-caps.png");
  }
  
  public final Image getInputNumericIcon() {
    return GraphicsUtil.loadImage("/images/input_123.png");
  }
  
  public final Image getInputPredictiveIcon() {
    return GraphicsUtil.loadImage("/images/input_predictive.png");
  }
  
  public final Image getInvisibleIcon() {
    return GraphicsUtil.loadImage("/images/status_icon_invisible.png.png");
  }
  
  /**
   * Builds the path from the id in decimal. Example: serviceId 12 loads /images/service_12.png,
   * and if that yields null, /images/service_default.png is loaded and returned instead, even if
   * it is null too. Negative ids give paths such as service_-1.png.
   */
  public final Image getImage(int serviceId) {
    Image icon = GraphicsUtil.loadImage("/images/service_" + serviceId + ".png");
    if (icon == null) {
      icon = GraphicsUtil.loadImage("/images/service_default.png");
    }
    return icon;
  }
  
  /**
   * Private, so getInstance is the only way to obtain an IconStore.
   */
  private IconStore() {}
  
  /**
   * Each emoticon getter passes the index in its name to getTile; they are declared out of numeric
   * order, so search by index, not by position.
   */
  public final Image getEmoticon0()
  {
    return this.sprites.getTile(0);
  }
  
  public final Image getEmoticon1()
  {
    return this.sprites.getTile(1);
  }
  
  public final Image getEmoticon2()
  {
    return this.sprites.getTile(2);
  }
  
  public final Image getEmoticon3()
  {
    return this.sprites.getTile(3);
  }
  
  public final Image getEmoticon4()
  {
    return this.sprites.getTile(4);
  }
  
  public final Image getEmoticon5()
  {
    return this.sprites.getTile(5);
  }
  
  public final Image getEmoticon7()
  {
    return this.sprites.getTile(7);
  }
  
  public final Image getEmoticon12()
  {
    return this.sprites.getTile(12);
  }
  
  public final Image getEmoticon37()
  {
    return this.sprites.getTile(37);
  }
  
  public final Image getEmoticon15()
  {
    return this.sprites.getTile(15);
  }
  
  public final Image getEmoticon16()
  {
    return this.sprites.getTile(16);
  }
  
  public final Image getEmoticon17()
  {
    return this.sprites.getTile(17);
  }
  
  public final Image getEmoticon18()
  {
    return this.sprites.getTile(18);
  }
  
  public final Image getEmoticon19()
  {
    return this.sprites.getTile(19);
  }
  
  public final Image getEmoticon21()
  {
    return this.sprites.getTile(21);
  }
  
  public final Image getEmoticon26()
  {
    return this.sprites.getTile(26);
  }
  
  public final Image getEmoticon28()
  {
    return this.sprites.getTile(28);
  }
  
  public final Image getEmoticon32()
  {
    return this.sprites.getTile(32);
  }
  
  public final Image getEmoticon33()
  {
    return this.sprites.getTile(33);
  }
  
  public final Image getEmoticon34()
  {
    return this.sprites.getTile(34);
  }
  
  public final Image getEmoticon35()
  {
    return this.sprites.getTile(35);
  }
  
  public final Image getEmoticon36()
  {
    return this.sprites.getTile(36);
  }
  
  public final Image getEmoticon38()
  {
    return this.sprites.getTile(38);
  }
  
  public final Image getEmoticon40()
  {
    return this.sprites.getTile(40);
  }
  
  public final Image getEmoticon29()
  {
    return this.sprites.getTile(29);
  }
  
  public final Image getEmoticon41()
  {
    return this.sprites.getTile(41);
  }
  
  public final Image getEmoticon42()
  {
    return this.sprites.getTile(42);
  }
  
  public final Image getEmoticon22()
  {
    return this.sprites.getTile(22);
  }
  
  public final Image getEmoticon23()
  {
    return this.sprites.getTile(23);
  }
  
  public final Image getEmoticon25()
  {
    return this.sprites.getTile(25);
  }
  
  public final Image getEmoticon24()
  {
    return this.sprites.getTile(24);
  }
  
  public final Image getEmoticon13()
  {
    return this.sprites.getTile(13);
  }
  
  public final Image getEmoticon14()
  {
    return this.sprites.getTile(14);
  }
  
  public final Image getEmoticon6()
  {
    return this.sprites.getTile(6);
  }
  
  public final Image getEmoticon20()
  {
    return this.sprites.getTile(20);
  }
  
  public final Image getEmoticon30()
  {
    return this.sprites.getTile(30);
  }
  
  public final Image getEmoticon31()
  {
    return this.sprites.getTile(31);
  }
  
  public final Image getEmoticon11()
  {
    return this.sprites.getTile(11);
  }
  
  public final Image getEmoticon39()
  {
    return this.sprites.getTile(39);
  }
  
  public final Image getEmoticon9()
  {
    return this.sprites.getTile(9);
  }
  
  public final Image getEmoticon8()
  {
    return this.sprites.getTile(8);
  }
  
  public final Image getEmoticon10()
  {
    return this.sprites.getTile(10);
  }
  
  public final Image getEmoticon27()
  {
    return this.sprites.getTile(27);
  }
  
  /**
   * Tiles 43 and 44 are the highest indices any getter reads; a larger sheet would need new
   * getters.
   */
  public final Image getEmoticon43()
  {
    return this.sprites.getTile(43);
  }
  
  public final Image getEmoticon44()
  {
    return this.sprites.getTile(44);
  }
  
  /**
   * Tab icons for the search, categories, popular and local views, loaded by path like the other
   * named getters.
   */
  public final Image getSearchTabIcon()
  {
    return GraphicsUtil.loadImage("/images/tab_icon_search.png");
  }
  
  public final Image getCategoriesTabIcon()
  {
    return GraphicsUtil.loadImage("/images/tab_icon_categories.png");
  }
  
  public final Image getPopularTabIcon()
  {
    return GraphicsUtil.loadImage("/images/tab_icon_popular.png");
  }
  
  public final Image getLocalTabIcon()
  {
    return GraphicsUtil.loadImage("/images/tab_icon_local.png");
  }
}
