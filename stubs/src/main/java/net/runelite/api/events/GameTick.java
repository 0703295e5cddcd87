// Stand-in for the client: the event posted at each game tick, after the tick's other events.
package net.runelite.api.events;

public class GameTick
{
}
