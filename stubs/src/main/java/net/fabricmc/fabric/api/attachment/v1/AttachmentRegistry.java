// Stand-in for the Fabric API's AttachmentRegistry, written from this mod's calls.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_2960;

/** Creates attachment types and keeps them by id, so saved values can be matched to their type. */
public final class AttachmentRegistry {
    private static final Map<class_2960, AttachmentType<?>> BY_ID = new LinkedHashMap<>();

    private AttachmentRegistry() {
    }

    public static <A> Builder<A> builder() {
        return new BuilderImpl<>();
    }

    /** The type registered under the id, or null. */
    static AttachmentType<?> get(class_2960 id) {
        return BY_ID.get(id);
    }

    /** Builds an attachment type step by step. */
    public interface Builder<A> {
        /** Saves and loads the value with the codec. */
        Builder<A> persistent(Codec<A> codec);

        /** Keeps the value when a player dies and respawns. */
        Builder<A> copyOnDeath();

        /** Makes the value on first access through getAttachedOrCreate. */
        Builder<A> initializer(Supplier<A> initializer);

        AttachmentType<A> buildAndRegister(class_2960 id);
    }

    private static final class BuilderImpl<A> implements Builder<A> {
        private Codec<A> codec;
        private boolean copyOnDeath;
        private Supplier<A> initializer;

        @Override
        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        @Override
        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        @Override
        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        @Override
        public AttachmentType<A> buildAndRegister(class_2960 id) {
            if (BY_ID.containsKey(id)) {
                throw new IllegalArgumentException("Attachment type " + id + " is already registered");
            }
            AttachmentType<A> type = new TypeImpl<>(id, codec, initializer, copyOnDeath);
            BY_ID.put(id, type);
            return type;
        }
    }

    private record TypeImpl<A>(class_2960 identifier, Codec<A> persistenceCodec, Supplier<A> initializer,
                               boolean copyOnDeath) implements AttachmentType<A> {
    }
}
