/*
 * Form for entering a service's registration fields, or for a browser-based authorisation when the
 * entry's code is 8. In the normal path, populateForm sorts the records by count, builds one input
 * per visible field and maps each input to its record in componentToField. On OK every answer is
 * written back into its record, required ones are checked, and all answers go to
 * facebookManager.loadAll before two panels are popped. In the code-8 path the first OK opens a
 * sign-in URL and sets awaitingFacebookReturn. The next OK checks the stored entry and leaves.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class RegisterScreen extends BaseScreen2 {
	private RecordStore2 facebookManager = SharedContactManager.getInstance().listener;
	/**
	 * Kept from populateForm so that OK can send every field in sorted order, including hidden
	 * ones with their stored value.
	 */
	private Vector services;
	private Hashtable componentToField = new Hashtable();
	private Hashtable groupsByKey = new Hashtable();
	private boolean facebookMode = false;
	private boolean awaitingFacebookReturn = false;
	private boolean facebookLinked;

	public RegisterScreen() {
		super(Translations.translate("register"));
		addActionListener(this);
	}

	public final void populateForm(ServiceEntry session, Vector records) {
		rootContainer.removeAll();
		componentToField.clear();
		groupsByKey.clear();
		this.facebookMode = session.code == 8;
		if (facebookMode) {

			facebookLinked = Context.getInstance().isLoggedIn();
			if (!facebookLinked) {
				createListItem(Translations.translate("addServiceAuthoriseFacebook"));
			} else {
				createListItem(Translations.translate("addServiceCheckFacebookAuth"));
			}

		} else {

			Vector sorted = new Vector();
			RecordEntry r;

			// Selection sort that empties the caller's vector. Each pass takes the smallest count,
			// and the strict comparison puts the earlier of equal counts first, so counts 3, 1, 3
			// give 1, then the first 3, then the second.
			while (records.size() > 0) {
				int smallest = Integer.MAX_VALUE;
				r = null;
				for (int i = 0; i < records.size(); i++) {
					RecordEntry temp = (RecordEntry)records.elementAt(i);
					if (temp != null) {
						if (smallest > temp.count) {
							r = temp;
							smallest = temp.count;
						}
					}
				}
				sorted.addElement(r);
				records.removeElement(r);
			}
			this.services = sorted;

			for (int i = 0; i < sorted.size(); i++) {
				r = (RecordEntry)sorted.elementAt(i);
				if (r == null) {
					continue;
				}

				// Radio and checkbox items carry their own label, so only other types get a
				// separate one.
				if (r.owner != BridgeFieldType.RADIO && r.owner != BridgeFieldType.CHECKBOX) {
					createListItem(localizedFieldName(r));
				}
				Component content = createComponent(r);

				if (content != null) {
					componentToField.put(content, r);
					if (content instanceof Widget2) {
						addField((Widget2)content);
					} else {
						appendItem(content);
					}
				}
			}
		}
		bindCommands(menus.okCommand, menus.cancelCommand);
		rootContainer.validate();
	}

	private static String localizedFieldName(RecordEntry r) {
		// For example "First Name" is looked up as "first_name"; a null translation falls back to
		// the raw name.
		String translated = Translations.translate(r.name.replace(' ', '_').toLowerCase());
		if (translated == null) {
			translated = r.name;
		}
		return translated;
	}

	private Component createComponent(RecordEntry r) {
		Component content = null;
		Widget2.initialized = true;
		BridgeFieldType fieldType = r.owner;
		if (fieldType == BridgeFieldType.STRING) {
			Widget2 field = createField(r.name, 0);
			field.setText(r.author);
			if (r.content != null) {
				// content must hold an integer here, or parseInt throws.
				field.setSelectedIndex(Integer.parseInt(r.content));
			}
			content = field;
		} else if (fieldType == BridgeFieldType.PASSWORD) {
			Widget2 field = createField(r.name, 65536);
			field.setText(r.author);
			if (r.content != null) {
				field.setSelectedIndex(Integer.parseInt(r.content));
			}
			content = field;
		} else if (fieldType == BridgeFieldType.HIDDEN) {
			content = null;
		} else if (fieldType == BridgeFieldType.LIST) {
			final String s = r.content;
			final String s2 = r.timestamp;
			String data = s;
			Vector elements = new Vector();

			// Split the choices at each separator.
			while (data.length() > 0) {
				int idx;
				// r.timestamp is the separator: "a|b|c" with "|" gives a, b and c. An empty
				// separator keeps the whole string as one choice, and empty content gives no
				// choices.
				if (s2.length() > 0 && (idx = data.indexOf(s2)) >= 0) {
					elements.addElement(data.substring(0, idx));
					data = data.substring(idx + s2.length());
				} else {
					elements.addElement(data);
					data = "";
				}
			}

			int size = elements.size();
			String[] dataArr = new String[size];
			for (int i = 0; i < size; i++) {
				dataArr[i] = (String)elements.elementAt(i);
			}

			ChoiceField choiceField = new ChoiceField(dataArr, 1);

			content = choiceField;
		} else if (fieldType == BridgeFieldType.CHECKBOX) {
			ChoiceBox checkbox = new ChoiceBox(2, r.name, 8, 4);
			checkbox.setChecked("1".equalsIgnoreCase(r.author));
			content = checkbox;
		} else if (fieldType == BridgeFieldType.RADIO) {
			String radioGroup = localizedFieldName(r);
			ChoiceBox radio = new ChoiceBox(1, radioGroup, 8, 4);
			String groupKey = r.content;
			// Radios sharing one content key share one ActivationGate, which groups them.
			if (!groupsByKey.containsKey(groupKey)) {
				groupsByKey.put(groupKey, new ActivationGate(true));
			}
			((ActivationGate)groupsByKey.get(groupKey)).activate(radio);
			radio.setChecked("1".equalsIgnoreCase(r.author));
			content = radio;
		}
		return content;
	}

	public final void onCommand(CommandEvent event) {
		if (event.command == menus.okCommand) {
			if (this.facebookMode) {
				boolean validate = false;
				if (facebookLinked) {
					validate = facebookManager.exists("www.chatapp.example/c/fq.php");
				}
				// Ends here on the second OK after the browser was opened, or when the link is
				// already valid. Without a stored entry the manager is cleared, then two panels
				// are popped.
				if (awaitingFacebookReturn || validate) {
					if (!validate) {
						validate = facebookManager.exists("www.chatapp.example/c/fq.php");
					}
					if (!validate) {
						facebookManager.clearAll();
					}
					app.popPanels();
					app.popPanels();
					awaitingFacebookReturn = false;
					return;
				}
				if (facebookLinked) {
					this.facebookManager.clearAll();
				}
				String key = AppSettings2.getSessionToken();
				// A missing token is fetched once more through isLoggedIn before the URL is built.
				if (key == null) {
					Context.getInstance().isLoggedIn();
					key = AppSettings2.getSessionToken();
				}
				final String url = AppSettings2.buildAutoSignInUrl("/c/f.php?client_key=" + key);
				try {
					app.openUrl(url, false);
				} catch (ConnectionNotFoundException e) {
					if (!facebookManager.exists("www.chatapp.example/c/fq.php")) {
						this.facebookManager.clearAll();
						AlertDialogs.showAlert(Translations.translate("error"), Translations.translate("url_cant_open"),
								this, 0, new RefreshListener2(this));
					}
				}
				// The form is replaced by the check label, so the next OK takes the branch above.
				rootContainer.removeAll();
				this.createListItem(Translations.translate("addServiceCheckFacebookAuth"));
				awaitingFacebookReturn = true;
				return;
			}
			Enumeration keys = componentToField.keys();
			Component component = null;
			while (keys.hasMoreElements()) {
				component = (Component)keys.nextElement();
				RecordEntry r = (RecordEntry)componentToField.get(component);
				String answer = "";
				if (r.owner == BridgeFieldType.STRING || r.owner == BridgeFieldType.PASSWORD) {
					answer = ((Widget2)component).getName();
				} else if (r.owner == BridgeFieldType.LIST) {
					answer = (String)((ChoiceField)component).editor.text;
				} else if (r.owner == BridgeFieldType.RADIO || r.owner == BridgeFieldType.CHECKBOX) {

					answer = ((ChoiceBox)component).checked ? "1" : "0";

				}
				r = (RecordEntry)componentToField.get(component);
				// Answers are written back as the keys are enumerated, and Hashtable order is not
				// fixed. So when a required field is empty, some other records may already hold
				// their new answers.
				if (r.read && answer.trim().length() == 0) {
					AlertDialogs.showAlert(Translations.translate("alertTitleMissingFields"), Translations.translateWithOne(
							"alertMissingFieldConcat", localizedFieldName(r)), this);
					return;
				}
				r.author = answer.trim();
			}
			Hashtable answers = new Hashtable();
			for (int i = 0; i < services.size(); i++) {
				RecordEntry entry = (RecordEntry) services.elementAt(i);
				if (entry == null) {
					continue;
				}
				answers.put(entry.name, entry.author == null ? "" : entry.author);
			}
			facebookManager.loadAll(answers);
			app.popPanels();
			app.popPanels();
			return;
		}
		// Cancel pops one panel, unlike OK, which pops two.
		if (event.command == menus.cancelCommand) {
			if (facebookMode) {
				facebookManager.exists("www.chatapp.example/c/fq.php");
			}
			facebookManager.clearAll();
			app.popPanels();
		}
	}
}
