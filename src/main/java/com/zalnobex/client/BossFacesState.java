package com.zalnobex.client;

import com.zalnobex.net.BossFacesPayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side store of "who is driving / who is next" payloads. Each boss bar keeps the
 * latest payload. Entries go stale after 2 s without a refresh.
 */
@Environment(EnvType.CLIENT)
public final class BossFacesState {

    private static final long STALE_MS = 2000L;

    /**
     * received is the local wall-clock time of arrival.
     */
    public record Faces(UUID driver, UUID next, long received) {
    }

    /**
     * A concurrent map, so get() can remove a stale entry while update() writes.
     */
    private static final Map<UUID, Faces> BY_BAR = new ConcurrentHashMap<>();

    private BossFacesState() {
    }

    public static void update(BossFacesPayload p) {
        BY_BAR.put(p.barId(), new Faces(p.driver(), p.next(), System.currentTimeMillis()));
    }

    /** Latest faces for a boss bar, or null if none / stale (older than 2 s). */
    public static Faces get(UUID barId) {
        Faces f = BY_BAR.get(barId);
        if (f == null) {
            return null;
        }
        // A payload received at 10 000 ms is dropped when read at 12 001 ms (2 001 > 2 000). At
        // exactly 2 000 ms it is still returned.
        if (System.currentTimeMillis() - f.received() > STALE_MS) {
            BY_BAR.remove(barId);
            return null;
        }
        return f;
    }
}
