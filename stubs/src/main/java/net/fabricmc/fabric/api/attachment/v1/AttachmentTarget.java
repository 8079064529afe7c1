// Stand-in for the Fabric API's AttachmentTarget (which Fabric adds to entities), written from this mod's calls.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2960;

/**
 * Something values can be attached to (Fabric adds this to entities). The target keeps its values
 * in the map it hands out through fabric_getAttachments; persistent ones are saved under
 * "fabric:attachments" through their codecs.
 */
public interface AttachmentTarget {
    String NBT_ATTACHMENT_KEY = "fabric:attachments";

    /** The target's attached values by type. */
    default Map<AttachmentType<?>, Object> fabric_getAttachments() {
        throw new UnsupportedOperationException("This target keeps no attachments");
    }

    /** The value attached under the type, or null. */
    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) fabric_getAttachments().get(type);
    }

    /** The value attached under the type, made by the type's initializer on first access. */
    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        if (value == null) {
            if (type.initializer() == null) {
                throw new IllegalArgumentException("Attachment type " + type.identifier() + " has no initializer");
            }
            value = type.initializer().get();
            setAttached(type, value);
        }
        return value;
    }

    /** Attaches the value (null removes it) and returns the previous one. */
    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? fabric_getAttachments().remove(type) : fabric_getAttachments().put(type, value));
    }

    /** Saves the persistent attachments into the compound. */
    default void fabric_writeAttachmentsToNbt(class_2487 nbt) {
        Map<String, Object> saved = new LinkedHashMap<>();
        for (Map.Entry<AttachmentType<?>, Object> e : fabric_getAttachments().entrySet()) {
            if (e.getKey().isPersistent()) {
                encode(e.getKey(), e.getValue()).result().ifPresent(v -> saved.put(e.getKey().identifier().toString(), v));
            }
        }
        if (!saved.isEmpty()) {
            nbt.method_10566(NBT_ATTACHMENT_KEY, (class_2487) class_2509.field_11560.createMap(saved));
        }
    }

    /** Loads the persistent attachments saved in the compound; values of unknown types are skipped. */
    default void fabric_readAttachmentsFromNbt(class_2487 nbt) {
        if (!nbt.method_10545(NBT_ATTACHMENT_KEY)) {
            return;
        }
        Map<String, Object> saved = class_2509.field_11560.getMap(nbt.method_10562(NBT_ATTACHMENT_KEY)).getOrThrow();
        for (Map.Entry<String, Object> e : saved.entrySet()) {
            AttachmentType<?> type = AttachmentRegistry.get(class_2960.method_60654(e.getKey()));
            if (type != null && type.isPersistent()) {
                type.persistenceCodec().parse(class_2509.field_11560, e.getValue()).result()
                        .ifPresent(v -> fabric_getAttachments().put(type, v));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <A> DataResult<Object> encode(AttachmentType<A> type, Object value) {
        return type.persistenceCodec().encodeStart(class_2509.field_11560, (A) value);
    }
}
