// Stand-in for the advert service (not the product's; an ad service is not rebuilt): an advert
// service that serves no adverts. It accepts the calls the client makes and keeps nothing.
package unnamed;

/**
 * The advert service as the client calls it. It serves no adverts, so a chat shows none.
 */
public final class AdvertManager {
	private static AdvertManager instance;

	public static AdvertManager getInstance() {
		if (instance == null) {
			instance = new AdvertManager();
		}
		return instance;
	}

	public void setAffiliateId(String id) {
	}

	public void setAppId(String id) {
	}

	public void setDeviceId(String id) {
	}

	public void setUdid(String udid) {
	}

	public void setView(Object view) {
	}

	public void enableWidthScale() {
	}

	public void enableHeightScale() {
	}

	public void setHttpClient(HttpFetcher client) {
	}

	/** No advert is served. */
	public Message fetchAdvert(Member channel) {
		return null;
	}

	public void dispatch(Member channel, Object screen) {
	}

	public void recordImpression(Member peer) {
	}
}
