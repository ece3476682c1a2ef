package unnamed;

/**
 * Decides between two results from the roles that the local user and a
 * receiver have in a group.
 */
public final class RouteSelector {
	
	/**
	 * @param ck The requested type.
	 * @param cg The group.
	 * @param receiver The other contact.
	 * @return 0x0f or 0xf0, depending on the type and both roles.
	 */
	public static int selectRoute(int ck, final ContactGroup2 cg, final ContactData receiver) {
		final int roleMe = cg.getCount(ContactManager2.getInstance().getDetails().getGroup());
		final int role = cg.getCount(receiver.getGroup());

		switch (roleMe) {
			case 1:
				if (isDirectType(ck)
						&& ((role == 1) || (role == 2) || (role == 0))) {
					return 0x0f;
				}

				// fall through
			case 2:
				if (!isDirectType(ck) && !isDirectType(role)) {
					if (ck == 4) {
						return 0x0f;
					}

					if ((role == 0) || (role == 8)) {
						return 0x0f;
					}
				}
				break;
			default:
				break;
		}

		return 0xf0;
	}
	
	private static boolean isDirectType(final int ck) {
		
		return (ck == 1 || ck == 2);
	}
}
