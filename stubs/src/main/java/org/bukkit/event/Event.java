// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit.event;

public abstract class Event {}
