package unnamed;

/**
 * One AvatarManager is created on the first getInstance call and reused after that.
 */
public final class HttpMessageHolder extends AvatarManager
{
  private static HttpMessageHolder instance;

  public static HttpMessageHolder getInstance()
  {
    if (instance == null) instance = new HttpMessageHolder();
    return instance;
  }
}
