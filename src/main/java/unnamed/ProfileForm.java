package unnamed;

public final class ProfileForm extends ViewStack {
	public ProfileHeader header;

	public String title = "";

	public ProfileForm() {
		// Sets both gaps of the first child to zero.
		getChild(0, false).setGap(0, 0);
	}
}
