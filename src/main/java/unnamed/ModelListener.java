package unnamed;

public interface ModelListener {
  void onModelChanged(Base marker);
}
