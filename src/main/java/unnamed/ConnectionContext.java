package unnamed;

/**
 * The user's own account as the session manager keeps it: the name signed in with, connection
 * state, status, position and location sharing, and why the last session ended.
 */
public final class ConnectionContext {
    public String user;
    public int state = -1;
    public int status;
    public int disconnectReason;
    public PositionInfo position;
    public FeatureFlags sendOptions;
    public CoordinateUpdate fix;
    public int fixAge = -1;

    public final void setUser(String user) {
        this.user = user;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setPosition(PositionInfo position) {
        this.position = position;
    }

    public final void setSendOptions(FeatureFlags sendOptions) {
        this.sendOptions = sendOptions;
    }

    public final void updatePosition(CoordinateUpdate fix, int age) {
        this.fix = fix;
        this.fixAge = age;
    }
}
