// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only the members that PlayerScreen and the example host call.
// The stand-in's PluginManager keeps the handlers itself, so this list stays empty.
package org.bukkit.event;

public class HandlerList {
}
