/*
 * A button-like label that reads "extend" or "buy" depending on whether the member, the current
 * user or the group already has extended access. For users this is bit 20 of the bridge level; for
 * groups it is the enabled state. Activating it opens a "Querying" topic and starts a status fetch
 * thread. The thread's product result comes back through handle, and member updates refresh the
 * label through onResult.
 */
package unnamed;

public final class PurchaseForm extends TextLabel implements ItemCallback, Callback, CommandListener2 {	
	private final MainController controller = MainController.getInstance();
	
	private final long productId;
	private final boolean extend;
	
	public PurchaseForm() {
		// The default form targets the current user in user mode.
		this(Context.getInstance().getUserId(), false);
	}	
	public PurchaseForm(long memberId, boolean extend) {
		this(labelFor(memberId, extend), memberId, extend);

		if (extend) {
			SharedGroupDirectory.getInstance().addGroupListener(memberId, this);
		} else {
			User contact = SharedContactManager.getInstance().getContactById(memberId);
			SharedContactManager.getInstance().removeContactListener(contact, this);
		}
	}
	
	private PurchaseForm(String labelName, long memberId, boolean groupAccess) {
		super(labelName);
		
		this.productId = memberId;
		this.extend = groupAccess;
		
		addActionListener(this);
	}
	
	
	private static String labelFor(long memberId, boolean groupAccess) {
		boolean extended = false;
		
		if (groupAccess) {
			// In group mode the id is looked up as a group rather than a user.
			GroupSummary group = SharedGroupDirectory.getInstance().findById(memberId);
			if (group.isEnabled()) {
				extended = true;
			}
		} else {
			if (Context.getInstance().getUserId() == memberId) {
				// 0x100000 is 1 << 20, the same bit tested for other contacts below.
				extended = (Context.getInstance().getCurrentUser().getBridgeLevel() & 0x100000) != 0;
			} else {
				User contact = SharedContactManager.getInstance().getContactById(memberId);
				// An unknown contact id keeps the "buy" label.
				if (contact != null) {
					final int mask = 1 << 20;
					if ((contact.getBridgeLevel() & mask) == mask) {
						extended = true;
					}
				}
			}
		}
		
		if (extended) {
			return Translations.translate("extend");
		}
		return Translations.translate("buy");
	}
	
	
	public final void onCommand(CommandEvent event) {
		// Only events with no command start the query. Fetch code 1 is used in group mode and 3
		// otherwise.
		if (event.command == null) {
			controller.openTopicByName(Translations.translate("Querying"));
			Thread doQuery;
			if (extend) {
				doQuery = new StatusFetchThread(1, this);
			} else {
				doQuery = new StatusFetchThread(3, this);
			}
			doQuery.start();
		}		
	}
	
	/**
	 * A non-null product opens the event list for this form's id. A null product pops the panels
	 * and shows an error alert.
	 */
	public final void handle(Product queried) {
		if (null != queried) {
			controller.showEventList(queried, productId);
		} else {
			controller.popPanels();
			AlertDialogs.showAlert(Translations.translate("error"), Translations.translate("cant_query_product"), getDisplay(), 0, null);
		}
	}
	
	
	/**
	 * Relabels from the updated member's id, keeping this form's mode.
	 */
	public final void onResult(Member member) {
		setText(labelFor(member.id, extend));
 	}
	
	
}
