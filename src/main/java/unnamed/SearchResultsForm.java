/*
 * Shows paged search results from a SearchController. The constructor starts the first search, and
 * each page arrives through onItemsChanged, which rebuilds the children as a summary header, an up
 * arrow when not on the first page, one row per result, and a down arrow when more results remain.
 * Arrow presses reach onCommand with no Command and trigger the next or previous fetch behind a
 * searching placeholder. A failed fetch is retried on a timer before a failure notice appears, low
 * memory replaces everything with a notice, and the soft keys pair the last row's action with
 * back.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * A Container for showing search results. Searches can span multiple pages of results. This Component automatically adds and removes buttons to move between pages of results.
 */
public final class SearchResultsForm extends Component implements CommandListener2, VectorListener, LowMemoryListener, RoomProvider {
	private final MainController controller;
	final private CommandMenus menus;
	final public SearchController searchState;
	private final Component downArrow;
	private final Component upArrow;
	private final Component searchingItem;
	private Component failItem;

	private SoftKeyScreen softKeys;

	private final Component resultList;

	/**
	 * Counts consecutive failed fetches and is reset to 0 on the first successful page.
	 */
	private int retryCount = 0;

	/**
	 * While this is false, onShow strips out the result list and withholds the left soft key.
	 */
	private boolean resultsShown;

	private Command pendingCommand; // left soft key command for the current results

	public SearchResultsForm(final SearchController searchState) {
		this.resultList = new Component();

		this.failItem = new PathEntry(Translations.translate("group_search_query_fail"), true);
		this.downArrow = new ArrowButton(1);
		this.upArrow = new ArrowButton(0);

		this.resultList.setColor(7, -1);

		this.setColor(7, 0xF0F4F8);

		this.downArrow.addActionListener(this);
		this.upArrow.addActionListener(this);

		this.controller = MainController.getInstance();
		this.menus = this.controller.getMenuScreen();
		this.searchState = searchState;

		this.searchingItem = new ScrollingText(Translations.translate("searching..."), (byte) 0);
		this.searchingItem.setFocusable(false);
		this.failItem.setFocusable(false);

		try {
			searchState.advanceSearch();
		} catch (final IllegalStateException e) {
		}
		this.requestLayout();
		this.addActionListener(this);

		MemoryGuard.getInstance().register(this);
	}

	protected void onShow() {
		Command command = this.pendingCommand;
		final MenuCommand cancel = this.menus.backCommand;
		// When memory is low, the notice is shown and only back remains on the soft keys.
		final boolean cramped = MemoryGuard.getInstance().lowMemory || !MemoryGuard.getInstance().checkMemory();

		if (cramped) {
			command = null;
			this.showLimitedMemoryNotice();
		} else {
			if (!this.resultsShown) {
				command = null;
				this.removeChild(this.resultList);
				this.insertChild(this.resultList, 100);

				this.resultList.removeAll();
				this.resultList.requestLayout();

				this.validate();

				this.getDisplay().validate();
			}
		}

		this.softKeys = this.getDisplay().overlay;

		this.softKeys.onShow2();
		this.softKeys.setCommands(command, cancel);
	}

	protected void onHide() {
		this.resultList.setFocusable(false);

		if (this.softKeys != null) {
			this.softKeys.refreshSoftKeys();
		}
	}

	public void onItemsChanged(final Vector vector, final int total) {
		final boolean cramped = MemoryGuard.getInstance().lowMemory || !MemoryGuard.getInstance().checkMemory();

		if (cramped) {
			this.showLimitedMemoryNotice();
			return;
		}

		// A total of -1 marks a failed fetch. Failures 1 to 5 each schedule one retry 2000 ms
		// later on a new Timer, which cancels itself and then runs a ResetTimerTask; the sixth
		// failure shows failItem.
		if (total == -1 && ++this.retryCount <= 5) {
			final Timer timer = new Timer();
			final TimerTask retry = new ResetTimerTask(this);
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					retry.run();
				}
			}, 2000);
			return;
		}

		// retryCount is not reset here, so later failures also go straight to this notice until a
		// page succeeds.
		if (total == -1) {
			this.removeAll();
			this.appendChild(this.failItem);
			this.validate();
			this.repaint();
			return;
		}

		this.retryCount = 0;

		Component container = this;

		this.resultsShown = false;
		container.removeAll();
		container = this.resultList;
		container.setFocusable(false);
		this.removeChild(container);
		// The result rows are appended to this component itself; resultList is only detached here.
		this.resultsShown = true;
		// Summary numbers: with searchOffset 20, ten results and a total of 47, the header gets
		// "21", "30" and "47"; a total of 0 shows "0" as the first number.
		String results = total == 0 ? "0" : this.searchState.searchOffset + 1 + "";

		results = Translations.translateWithThree("search_results_summary", results, this.searchState.searchOffset + vector.size() + "", total + "");
		final ScrollingText header = new ScrollingText(results, true);
		header.setFocusable(false);
		this.appendChild(header);

		if (this.searchState.searchOffset > 0) {
			this.appendChild(this.upArrow);
			this.upArrow.requestLayout();
		}

		// pendingCommand ends up matching the last row's type: join for a group, add for a user,
		// and unchanged for anything else.
		for (final Enumeration matches = vector.elements(); matches.hasMoreElements();) {
			Component child;
			final Member result = (Member) matches.nextElement();

			if (result instanceof GroupSummary) {
				this.pendingCommand = this.menus.joinCommand;

				final GroupSummary room = (GroupSummary) result;
				child = new GroupContactsScreen(room, null);
			} else {
				if (result instanceof User) {
					this.pendingCommand = this.menus.addCommand;
					final User user = (User) result;
					user.setOnlineStatus(Presence.ONLINE);
				}
				final OnlineStatusHandler row = new OnlineStatusHandler(result);
				row.onResult(result);
				child = row;
			}
			this.appendChild(child);
			this.validate();
		}

		// In the example above, 20 + 10 < 47, so the down arrow is shown.
		if (this.searchState.searchOffset + vector.size() < total) {
			this.appendChild(this.downArrow);
			this.downArrow.requestLayout();
		}

		// softKeys stays null until the first onShow, which then installs pendingCommand itself.
		if (this.softKeys != null) {
			this.softKeys.setCommands(this.pendingCommand, this.menus.backCommand);
		}

		this.validate();
		this.repaint();
	}

	/** True while a page of results is being fetched. */
	public final boolean isBusy() {
		return this.searchingItem.getParent() == this;
	}

	public void onCommand(final CommandEvent action) {
		final Component source = action.item;
		final Command actionEvent = action.command;

		// Arrow presses carry no Command. The arrow is swapped for the searching placeholder, so
		// isBusy stays true until a page or the failure notice replaces the children.
		if (actionEvent == null && source == this.downArrow) {
			this.removeChild(this.downArrow);
			this.appendChild(this.searchingItem);
			this.searchState.advanceSearch();
			this.validate();
		} else if (actionEvent == null && source == this.upArrow) {
			this.removeChild(this.upArrow);
			this.addChild(this.searchingItem, 0, -1);
			final SearchController search = this.searchState;
			if (search.searchBehaviour == null) {
				throw new IllegalStateException("setSearchBehaviour(SearchBehaviour) hasn't been called");
			}
			// step back one page of ten results
			search.searchOffset -= 10;
			// Clamping sends an offset of 5 back to 0 rather than to -5.
			if (search.searchOffset < 0) {
				search.searchOffset = 0;
			}
			search.searchBehaviour.search(search.searchOffset);
			this.validate();
		} else if (actionEvent == this.menus.backCommand && source == this) {
			this.controller.popPanels();
		} else if (actionEvent == this.menus.joinCommand && source == this) {
			final Component row;
			// Acts only when the focused row has the expected type; otherwise the command is
			// ignored.
			if ((row = this.getFocusChild()) instanceof GroupContactsScreen) {
				final GroupSummary room = ((GroupContactsScreen) row).getRoom();
				this.controller.showSearch(room.name);
			}
		} else if (actionEvent == this.menus.addCommand && source == this) {
			final Component row;
			if ((row = this.getFocusChild()) instanceof UserRow) {
				this.controller.showPersonalChat(((UserRow) row).getUser());
			}
		}
	}

	/**
	 * Returns the group of the focused search result, or null when no focused child provides one.
	 */
	public GroupSummary getRoom() {
		Component container = this;
		// Follows the focus chain downwards until a RoomProvider is found; arriving back at this
		// form means the tree contains a cycle.
		while ((container = container.getFocusChild()) != null) {
			if (container == this) {
				throw new IllegalStateException("Detected loop in Component tree. Do not add the same Component twice");
			} else if (container instanceof RoomProvider) {
				return ((RoomProvider) container).getRoom();
			}
		}
		return null;
	}

	public void onLowMemory() {
		this.showLimitedMemoryNotice();
	}

	private void showLimitedMemoryNotice() {
		this.removeAll();
		// Setting resultsShown stops the next onShow from re-inserting the empty result list over
		// the notice.
		this.resultsShown = true;
		final PathEntry message = new PathEntry(Translations.translate("limitedMemoryForSearch"), true);
		message.setFocusable(false);
		this.appendChild(message);
		this.validate();
	}
}
