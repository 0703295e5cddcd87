// Stand-in for the client: answers a settings interface with the scenario's values, else the interface's defaults.
package net.runelite.client.config;

import gg.normetro.client.GameWorld;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ConfigManager
{
    private final GameWorld world;

    public ConfigManager(GameWorld world)
    {
        this.world = world;
    }

    @SuppressWarnings("unchecked")
    public <T extends Config> T getConfig(Class<T> type)
    {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
        {
            if (method.getDeclaringClass() == Object.class)
            {
                return method.getName().equals("toString") ? type.getSimpleName() : method.invoke(this, args);
            }
            // Looked up by the method's name alone, unlike RuneLite, which keys a value by the
            // @ConfigGroup group and the @ConfigItem keyName.
            String value = world.config.get(method.getName());
            if (value != null)
            {
                return convert(value, method.getGenericReturnType());
            }
            if (method.isDefault())
            {
                return MethodHandles.privateLookupIn(type, MethodHandles.lookup())
                    .unreflectSpecial(method, type).bindTo(proxy).invokeWithArguments(args == null ? new Object[0] : args);
            }
            return null;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(String value, Type type) throws ReflectiveOperationException
    {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ConfigStorageBox.class)
        {
            Class<?> stored = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
            int[] ids = value.isEmpty() ? new int[0] : Arrays.stream(value.split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
            return new ConfigStorageBox<>(stored.getConstructor(int[].class).newInstance((Object) ids));
        }
        Class<?> c = (Class<?>) type;
        if (c == boolean.class)
        {
            return Boolean.parseBoolean(value);
        }
        if (c == int.class)
        {
            return Integer.parseInt(value);
        }
        if (c.isEnum())
        {
            return Enum.valueOf((Class<Enum>) c, value);
        }
        // Any other return type gets the raw string, whereas RuneLite also converts types such as
        // Color and Duration.
        return value;
    }
}
