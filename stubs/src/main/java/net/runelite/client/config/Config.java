// Stand-in for the client: the marker of a plugin's settings interface.
package net.runelite.client.config;

public interface Config
{
}
