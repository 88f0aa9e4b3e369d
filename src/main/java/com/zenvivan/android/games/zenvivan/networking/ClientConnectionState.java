package com.zenvivan.android.games.zenvivan.networking;

final class ClientConnectionState implements ConnectionClient {

    private boolean closed;
    private int seat;
    private String uuid;
    private String name;
    private HostConnection owner;

    public ClientConnectionState(HostConnection owner, String uuid) {
        this.owner = owner;
        // The seat stays -1 until setSeat is called.
        this.seat = -1;
        this.closed = false;
        this.uuid = uuid;
    }

    /**
     * Returns true until close() has marked this entry closed; the text itself is not used.
     */
    public final boolean sendText(String text) {
        return !this.closed;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSeat(int seat) {
        this.seat = seat;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final int getSeat() {
        return this.seat;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final void setListener(ConnectionListener listener) {
        return;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Removes this entry's uuid from the owner's peers, marks it closed and always returns true.
     */
    public final boolean close() {
        this.owner.peers.remove(this.uuid);
        this.closed = true;
        return true;
    }
}
