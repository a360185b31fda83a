// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only the members that PlayerScreen and the example host call.
package org.bukkit.event;

/**
 * Only HIGHEST; Bukkit also has LOWEST to MONITOR.
 */
public enum EventPriority {HIGHEST}
