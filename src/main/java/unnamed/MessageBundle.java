/*
 * Builds the properties path from the locale and takes the loaded entries as the inherited map.
 */
package unnamed;

/**
 * Loads messages from the properties file /props/messages_&lt;locale&gt;.properties.
 */
public final class MessageBundle extends ResourceMap {

  public MessageBundle(String locale) {
    this(locale, null);
  }

  private MessageBundle(String locale, String country) {
    // For locale "en" the path becomes /props/messages_en.properties. The country argument plays
    // no part in the path.
    StringBuffer buff = new StringBuffer("/props/messages_");
    buff.append(locale);
    buff.append(".properties");
    PropertiesLoader loader = new PropertiesLoader(buff.toString());
    entries = loader.properties;
  }
}
