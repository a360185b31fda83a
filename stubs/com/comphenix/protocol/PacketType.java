// Stand-in for ProtocolLib, which no registry here serves: only the members that PlayerScreen and the example host call.
package com.comphenix.protocol;

public class PacketType {
    public static class Play {
        public static class Server {
            /**
             * Equal only to itself; ProtocolLib's types also hold protocol, sender and id.
             */
            public static final PacketType CHAT = new PacketType();
        }
    }
}
