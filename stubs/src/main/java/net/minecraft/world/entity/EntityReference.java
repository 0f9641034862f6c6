// Stand-in for Minecraft 26.2: a reference to an entity by UUID, remembering the entity when known.
package net.minecraft.world.entity;

import java.util.UUID;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;
    private final T entity;

    private EntityReference(UUID uuid, T entity) {
        this.uuid = uuid;
        this.entity = entity;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) { return new EntityReference<>(entity.getUUID(), entity); }

    public static <T extends Entity> EntityReference<T> of(UUID uuid) { return new EntityReference<>(uuid, null); }

    public UUID getUUID() { return uuid; }

    /** Null once the entity is gone or was never known. */
    public T getEntity() { return entity != null && !entity.isRemoved() ? entity : null; }
}
