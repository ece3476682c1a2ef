package unnamed;

/**
 * One ContactManager is created on the first getInstance call and reused after that.
 */
public final class Shared extends ContactManager
{
  private static Shared instance;
  
  public static Shared getInstance()
  {
    if (instance == null) instance = new Shared();
    return instance;
  }
}
