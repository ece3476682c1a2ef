package unnamed;

/**
 * One MessageManager is created on the first getInstance call and reused after that.
 */
public final class GroupList extends MessageManager
{
  private static GroupList instance;

  public static GroupList getInstance()
  {
    if (instance == null) instance = new GroupList();
    return instance;
  }
}
