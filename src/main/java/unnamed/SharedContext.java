package unnamed;

/**
 * One SearchResultCache is created on the first getInstance call and reused after that.
 */
public final class SharedContext extends SearchResultCache
{
  private static SharedContext instance;

  public static SharedContext getInstance()
  {
    if (instance == null) instance = new SharedContext();
    return instance;
  }
}
