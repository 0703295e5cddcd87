// Stand-in for the client: delivers each posted event to the @Subscribe methods of the registered objects.
package net.runelite.client.eventbus;

import gg.normetro.client.GameWorld;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventBus
{
    private static final class Subscriber
    {
        final Object target;
        final Method method;

        Subscriber(Object target, Method method)
        {
            this.target = target;
            this.method = method;
        }
    }

    private final List<Subscriber> subscribers = new ArrayList<>();

    /** Each @Subscribe method once, however many classes of the hierarchy declare it; the call reaches the override. */
    public synchronized void register(Object object)
    {
        Set<String> seen = new HashSet<>();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Method method : c.getDeclaredMethods())
            {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
                    && seen.add(method.getName() + method.getParameterTypes()[0].getName()))
                {
                    method.setAccessible(true);
                    // Delivery follows registration order, whereas RuneLite orders subscribers by
                    // their @Subscribe priority.
                    subscribers.add(new Subscriber(object, method));
                }
            }
        }
    }

    public synchronized void unregister(Object object)
    {
        subscribers.removeIf(s -> s.target == object);
    }

    /** Like the client, a subscriber's exception is logged and the event goes on to the others. */
    public void post(Object event)
    {
        List<Subscriber> targets;
        synchronized (this)
        {
            targets = new ArrayList<>(subscribers);
        }
        for (Subscriber s : targets)
        {
            // Subclasses of the parameter type match too, unlike RuneLite's bus, which delivers an
            // event only to subscribers of its exact class.
            if (s.method.getParameterTypes()[0].isInstance(event))
            {
                try
                {
                    s.method.invoke(s.target, event);
                }
                catch (InvocationTargetException e)
                {
                    GameWorld.get().log("exception in " + s.target.getClass().getSimpleName() + "." + s.method.getName() + ": " + e.getCause());
                }
                catch (IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
