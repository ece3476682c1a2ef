/*
 * A lazily created single prefix trie that maps text emoticon codes, such as ":)" or "(y)", to
 * icon holders taken from the shared image set. Most faces are registered both with and without a
 * "-" nose, so ":-)" and ":)" give the same icon. Several other codes also share an icon, for
 * example ":*", ":-*" and "(k)". Codes whose image is missing are stored with a null holder.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SmileyTable extends PrefixTrie {
	private static SmileyTable instance = null;	
	/**
	 * Field initializers run after super() returns but before the rest of the constructor body, so
	 * icons is set before any put call.
	 */
	private IconStore icons = (IconStore) ImageSet.instance;
		
	/**
	 * Builds the table on the first call, and every later call returns that same instance.
	 */
	public static SmileyTable getInstance() {
		if (instance == null) {
			instance = new SmileyTable();
		}
		
		return instance;
	}
	
	private SmileyTable() {
		// The trie is built fully in the constructor, so one table exists once getInstance has
		// returned.
		super(true, true);
		
		put("(a)", toIcon(icons.getEmoticon0()));
		
		put(":@", toIcon(icons.getEmoticon1()));
		put(":-@", toIcon(icons.getEmoticon1()));
		
		put("<:o-)", toIcon(icons.getEmoticon2()));
		put("<:o)", toIcon(icons.getEmoticon2()));
		
		put("(h)", toIcon(icons.getEmoticon3()));
		
		put(":'(", toIcon(icons.getEmoticon4()));
		put(":'-(", toIcon(icons.getEmoticon4()));
		
		put("(6)", toIcon(icons.getEmoticon5()));
		
		put(":$", toIcon(icons.getEmoticon7()));
		put(":-$", toIcon(icons.getEmoticon7()));
		
		put("8-|", toIcon(icons.getEmoticon12()));
		put("8|", toIcon(icons.getEmoticon12()));
		
		put(":>", toIcon(icons.getEmoticon37()));
		put(":->", toIcon(icons.getEmoticon37()));
		
		put("({)", toIcon(icons.getEmoticon15()));
		put("(})", toIcon(icons.getEmoticon16()));
		
		put(":x", toIcon(icons.getEmoticon17()));
		put(":-x", toIcon(icons.getEmoticon17()));
		
		put(":*", toIcon(icons.getEmoticon18()));
		put(":-*", toIcon(icons.getEmoticon18()));
		
		// "(k)" reuses the icon of ":*" rather than having its own.
		put("(k)", toIcon(icons.getEmoticon18()));

		put(":))", toIcon(icons.getEmoticon19()));
		put(":-))", toIcon(icons.getEmoticon19()));
		
		put("(ninja)", toIcon(icons.getEmoticon21()));
		
		put(":ar!", toIcon(icons.getEmoticon26()));
		
		put(":-#", toIcon(icons.getEmoticon28()));
		put(":#", toIcon(icons.getEmoticon28()));
		
		put(":(", toIcon(icons.getEmoticon32()));
		put(":-(", toIcon(icons.getEmoticon32()));
		
		put("+o(", toIcon(icons.getEmoticon33()));
				
		put("|-)", toIcon(icons.getEmoticon34()));
		put("|)", toIcon(icons.getEmoticon34()));
		
		put(":)", toIcon(icons.getEmoticon35()));
		put(":-)", toIcon(icons.getEmoticon35()));
		
		put(":D", toIcon(icons.getEmoticon36()));
		put(":-D", toIcon(icons.getEmoticon36()));
		
		put(":-,", toIcon(icons.getEmoticon38()));
		put(":,", toIcon(icons.getEmoticon38()));
		
		put(":o", toIcon(icons.getEmoticon40()));
		put(":-o", toIcon(icons.getEmoticon40()));
		
		put(":p", toIcon(icons.getEmoticon29()));
		put(":-p", toIcon(icons.getEmoticon29()));
		
		put(":s", toIcon(icons.getEmoticon43()));
		put(":-s", toIcon(icons.getEmoticon43()));
		
		// Four codes, with and without a nose and with "/" or "[", share one icon.
		put(":/", toIcon(icons.getEmoticon41()));
		put(":-/", toIcon(icons.getEmoticon41()));
		put(":[", toIcon(icons.getEmoticon41()));
		put(":-[", toIcon(icons.getEmoticon41()));
		
		put(";)", toIcon(icons.getEmoticon42()));
		put(";-)", toIcon(icons.getEmoticon42()));
		
		put(":-|", toIcon(icons.getEmoticon27()));
		put(":|", toIcon(icons.getEmoticon27()));
		
		put("(:|", toIcon(icons.getEmoticon44()));
		
		// The bare "+1" and "-1" codes are registered too.
		put("+1", toIcon(icons.getEmoticon22()));
		put("-1", toIcon(icons.getEmoticon23()));

		put("(y)", toIcon(icons.getEmoticon25()));
		put("(n)", toIcon(icons.getEmoticon24()));

		put("(l)", toIcon(icons.getEmoticon13()));
		put("(u)", toIcon(icons.getEmoticon14()));
		
		put("(b)", toIcon(icons.getEmoticon6()));
		put("(d)", toIcon(icons.getEmoticon20()));
		put("(f)", toIcon(icons.getEmoticon30()));
		put("(w)", toIcon(icons.getEmoticon31()));
		
		put("(g)", toIcon(icons.getEmoticon11()));

		put("(*)", toIcon(icons.getEmoticon39()));
		
		put("(^)", toIcon(icons.getEmoticon9()));
		put("(pl)", toIcon(icons.getEmoticon8()));
		put("(pi)", toIcon(icons.getEmoticon10()));
	}
	
	
	/**
	 * A missing image gives a null holder instead of a holder that wraps null.
	 */
	private static ImageHolder toIcon(Image image) {
		if (image == null) {
			return null;
		}

		return new ImageHolder(image);
	}
}
