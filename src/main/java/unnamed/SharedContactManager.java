package unnamed;

/**
 * One ContactManager is created on the first getInstance call and reused after that.
 */
public final class SharedContactManager extends ContactManager
{
  private static SharedContactManager instance;
  
  public static SharedContactManager getInstance()
  {
    if (instance == null) instance = new SharedContactManager();
    return instance;
  }
}
