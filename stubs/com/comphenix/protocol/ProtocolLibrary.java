// Stand-in for ProtocolLib, which no registry here serves: only the members that PlayerScreen and the example host call.
package com.comphenix.protocol;

public final class ProtocolLibrary {
    private static final ProtocolManager protocolManager = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return protocolManager;
    }
}
