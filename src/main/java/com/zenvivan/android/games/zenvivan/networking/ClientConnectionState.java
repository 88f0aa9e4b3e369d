package com.zenvivan.android.games.zenvivan.networking;

final class ClientConnectionState implements ConnectionClient {

    private boolean done;
    private int state;
    private String name;
    private String label;
    private HostConnection owner;

    public ClientConnectionState(HostConnection owner, String name) {
        this.owner = owner;
        // State stays -1 until setState is called; getId returns it.
        this.state = -1;
        this.done = false;
        this.name = name;
    }

    /**
     * Returns true until isConnected() has marked this entry done; the text itself is not used.
     */
    public final boolean sendText(String text) {
        return !this.done;
    }

    public final void setName(String name) {
        this.label = name;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final String getPassword() {
        return this.name;
    }

    public final boolean isServer() {
        return this.done;
    }

    public final int getId() {
        return this.state;
    }

    public final void setPassword(String password) {
        this.name = password;
    }

    public final void send(ConnectionListener listener) {
        return;
    }

    public final String getAddress() {
        return this.label;
    }

    /**
     * Removes this entry's name from the owner's peers, marks it done and always returns true.
     */
    public final boolean isConnected() {
        this.owner.peers.remove(this.name);
        this.done = true;
        return true;
    }
}
