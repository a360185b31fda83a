// Stand-in host for a Minecraft server, which can't be had here: it does to the plugin what the
// server does (plugin.yml's main, onLoad, onEnable, events, console, packets, onDisable) for one
// short session of one player.
package host;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;

import me.melbelio.PlayerScreen.Events.PlayerScreenLogEvent;

import org.apache.logging.log4j.LogManager;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ExampleServer {

    /**
     * Creates the plugin that plugin.yml names as its main.
     */
    public static JavaPlugin loadPlugin() throws Exception {
        try (InputStream in = ExampleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            return (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        }
    }

    public static void main(String[] args) throws Exception {
        Bukkit.setServer(new Server());
        JavaPlugin plugin = loadPlugin();
        plugin.onLoad();
        plugin.onEnable();

        PluginManager pluginManager = Bukkit.getServer().getPluginManager();
        // In this stub, Player is a class built straight from its fields, unlike Bukkit, where
        // Player is an interface that the server implements.
        Player steve = new Player("Steve", UUID.randomUUID(), new InetSocketAddress("127.0.0.1", 50123), new Location(new World("world"), 10.5, 64, -3.5), true, GameMode.SURVIVAL);
        pluginManager.callEvent(new PlayerJoinEvent(steve));
        pluginManager.callEvent(new PlayerCommandPreprocessEvent(steve, "/give Steve diamond 1"));
        pluginManager.callEvent(new AsyncPlayerChatEvent(steve, "Hello, I'm new here"));
        // This teleport event carries no from and to locations, unlike Bukkit's
        // PlayerTeleportEvent, whose constructor takes both.
        pluginManager.callEvent(new PlayerTeleportEvent(steve));
        pluginManager.callEvent(new PlayerGameModeChangeEvent(steve, GameMode.CREATIVE));
        // Another plugin's log entry.
        pluginManager.callEvent(new PlayerScreenLogEvent(steve, "found a diamond"));
        LogManager.getLogger("Minecraft").info("Steve issued server command: /give Steve diamond 1");
        PacketContainer chat = new PacketContainer(PacketType.Play.Server.CHAT);
        chat.getChatComponents().write(0, WrappedChatComponent.fromJson("{\"text\":\"Gave 1 \",\"extra\":[\"Diamond\",{\"text\":\" to Steve\"}]}"));
        ProtocolLibrary.getProtocolManager().sendServerPacket(steve, chat);
        pluginManager.callEvent(new PlayerQuitEvent(steve));

        plugin.onDisable();
        Bukkit.getServer().shutdown();
    }
}
