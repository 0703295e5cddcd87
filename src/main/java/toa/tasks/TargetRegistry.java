package toa.tasks;

import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Set;

@Singleton
public class TargetRegistry
{
    private final Set<Room> listeners = new HashSet<>();
    private Room target;

    public void setTarget(Room target)
    {
        this.target = target;
    }

    public Room getTarget()
    {
        return this.target;
    }

    public void addListener(Room listener)
    {
        this.listeners.add(listener);
    }

    public void clearAll()
    {
        this.listeners.clear();
        this.target = null;
    }
}
