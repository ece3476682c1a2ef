package unnamed;

/**
 * Builds avatar keys, saves avatars to avatarStore, and hands each stored or updated avatar to the
 * listeners registered in requestQueue for it.
 */
public class AvatarManager extends TrackerBase {

    private StringBuffer keyBuilder = new StringBuffer(50);
    public final WeakListenerMap requestQueue = new WeakListenerMap();


    public AvatarFileStore avatarStore;
    public AvatarLoaderThread fetcherThread;
    public ContactController fontSource;
    public SessionController bridgeController;


    protected AvatarManager() {
        // The fetcher runs at priority 1, the lowest Java allows.
        fetcherThread = new AvatarLoaderThread(this, "Avatar fetcher");
        fetcherThread.setPriority(1);
        fetcherThread.start();
    }


    /**
     * Does nothing without avatarStore. The avatar is saved only when isMissed is set, but its
     * listeners get it either way.
     */
    public final void storeAvatar(String contactName, int bridge, String dependency, byte[] avatar, boolean isMissed) {

        if (avatarStore != null) {

            // Contact keys are always built with isGroup false.
            long key = computeAvatarKey(contactName, bridge, false);

            ContentRecord contentRecord = new ContentRecord(key, dependency, avatar, -1);

            if (isMissed) {
                new StringBuffer().append("Storing avatar of '").append(contactName).append("' on bridge ").append(bridge).append(".").toString();
                avatarStore.saveAvatar(contentRecord);
            }

            RecordWriter receiver = new RecordWriter(avatar, contactName, bridge);

            RecordKey recordKey = new RecordKey(key, contentRecord.version);

            requestQueue.dispatch(recordKey, receiver);

        }
    }


    /**
     * Key = 17 × (31 + hash of the built string) + bridgeId, computed in long. For hash 0 and
     * bridge 2 this gives 529. Bridge -1 appends a fixed suffix, plus "group" for groups. An
     * unknown bridge contributes only the name. One shared keyBuilder is reused across calls.
     */
    public final long computeAvatarKey(String name, long bridgeId, boolean isGroup) {

        long computedUsernameId;
        synchronized (keyBuilder) {
        keyBuilder.setLength(0);
        keyBuilder.append(name);

        if (bridgeId == -1) {
            keyBuilder.append("palringo");
            if (isGroup) {
                keyBuilder.append("group");
            }
        } else {


            Bridge ab;
            if ((ab = bridgeController.lookup(bridgeId)) != null) {
                if (ab.username != null) {
                    keyBuilder.append(ab.username);
                } else {
                    keyBuilder.append(ab.getDisplayName());
                }
                keyBuilder.append(ab.domain);
                keyBuilder.append(ab.bridgeType);
            } else {
                new StringBuffer().append("Cant set avatar for bridge ").append(bridgeId).append(". Bridge from controller is null!!!").toString();
            }
        }

        computedUsernameId = 0x1fL + keyBuilder.toString().hashCode();
        }


        long computedBridgeId = ((0x11 * computedUsernameId) + bridgeId);


        return computedBridgeId;

    }

    /**
     * Saves only when imageData is non-null and saveToRecordStore is set. The listeners keyed by
     * digest and imageSize get it regardless.
     */
    public final void updateAvatar(byte[] imageData, long contactId, long avatarnameDigest, int avatarIndex, int imageSize, boolean saveToRecordStore, boolean isGroup) {

        if (avatarStore == null) {
            return;
        }
        ContentRecord contentRecord = new ContentRecord(avatarnameDigest, String.valueOf(avatarIndex), imageData, imageSize);
        if (imageData != null && saveToRecordStore) {
            new StringBuffer().append("Updating '").append(contactId).append("'s avatar in collection. Size: ").append(imageSize).append(". Group: ").append(isGroup).append(".").toString();
            avatarStore.saveAvatar(contentRecord);
        }
        ByteDataSender byteDataSender = new ByteDataSender(imageData);
        RecordKey recordKey = new RecordKey(avatarnameDigest, imageSize);
        requestQueue.dispatch(recordKey, byteDataSender);

    }

    /**
     * Registers the listener for the member's avatar at the size and queues the member for the
     * fetcher: a user of the service or a group is read from the store or asked of the server (by
     * its id, as no avatar revision is known: 0), a gateway contact's avatar is only read from the
     * store, by its name on the bridge.
     */
    public final void receiveImageListener(Member member, int size, DataCallback2 listener) {
        if (member.hasBridge()) {
            String name = ((User) member).username != null ? ((User) member).username : member.getDisplayName();
            long key = computeAvatarKey(name, member.bridgeId, false);
            requestQueue.addListener(new RecordKey(key, -1), listener);
            fetcherThread.enqueue(new ContactRecord(key, name, (int) member.bridgeId));
        } else {
            boolean isGroup = member instanceof GroupSummary;
            long key = computeAvatarKey(String.valueOf(member.id), -1, isGroup);
            requestQueue.addListener(new RecordKey(key, size), listener);
            fetcherThread.enqueue(new ContactRecord(key, member.id, 0, size, isGroup));
        }
    }

    final void dispatch() {
    }

    static void forwardAvatarUpdate(AvatarManager manager, byte[] imageData, long contactId, long avatarnameDigest, int avatarIndex, int imageSize, boolean saveToRecordStore, boolean isGroup) {
        manager.updateAvatar(imageData, contactId, avatarnameDigest, avatarIndex, imageSize, saveToRecordStore, isGroup);
    }


}
