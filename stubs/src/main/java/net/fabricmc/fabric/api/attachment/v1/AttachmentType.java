// Stand-in for the Fabric API's AttachmentType, written from this mod's calls.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.class_2960;

/** A kind of value attached to targets (entities), under an id. */
public interface AttachmentType<A> {
    class_2960 identifier();

    /** The codec that saves and loads the value, or null if it is not saved. */
    Codec<A> persistenceCodec();

    /** Makes the value on first access through getAttachedOrCreate, or null. */
    Supplier<A> initializer();

    /** Whether the value passes to the new player entity when a player respawns. */
    boolean copyOnDeath();

    default boolean isPersistent() {
        return persistenceCodec() != null;
    }
}
