// Stand-in host: the global property map the mixin library keeps its state in.
package zalnobex.host;

import java.util.HashMap;
import java.util.Map;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class HostProperties implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {}

    private final Map<IPropertyKey, Object> map = new HashMap<>();

    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getProperty(IPropertyKey key) {
        return (T) map.get(key);
    }

    public synchronized void setProperty(IPropertyKey key, Object value) {
        map.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) map.getOrDefault(key, defaultValue);
    }

    public synchronized String getPropertyString(IPropertyKey key, String defaultValue) {
        Object v = map.get(key);
        return v == null ? defaultValue : v.toString();
    }
}
