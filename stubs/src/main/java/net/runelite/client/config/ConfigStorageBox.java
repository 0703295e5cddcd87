// Stand-in for the client: a setting that holds one stored value (an equipment setup, a bank loadout) chosen by the user.
package net.runelite.client.config;

public class ConfigStorageBox<T>
{
    private final T value;

    public ConfigStorageBox(T value)
    {
        this.value = value;
    }

    /** The value the user chose, or null when none is chosen. */
    public T selected(Class<T> type)
    {
        return value;
    }

    public boolean isSelected()
    {
        return value != null;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
