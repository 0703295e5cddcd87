// Stand-in for the client: the event posted before a sound effect plays; consuming it mutes the sound.
package net.runelite.api.events;

public class SoundEffectPlayed
{
    private final int soundId;
    private boolean consumed;

    public SoundEffectPlayed(int soundId)
    {
        this.soundId = soundId;
    }

    public int getSoundId()
    {
        return soundId;
    }

    public void consume()
    {
        consumed = true;
    }

    public boolean isConsumed()
    {
        return consumed;
    }
}
