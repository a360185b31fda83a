// Stand-in for ProtocolLib, which no registry here serves: only the members that PlayerScreen and the example host call.
package com.comphenix.protocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import org.bukkit.entity.Player;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    /**
     * Sends a packet from the server to the player: each listener of the packet's type sees it
     * first.
     */
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        // Only calls the listeners; ProtocolLib also sends the packet to the player.
        for (PacketAdapter listener : listeners) {
            if (listener.getTypes().contains(packet.getType())) {
                listener.onPacketSending(new PacketEvent(packet, receiver));
            }
        }
    }
}
