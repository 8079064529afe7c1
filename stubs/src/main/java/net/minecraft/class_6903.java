// Stand-in for Minecraft's RegistryOps (intermediary class_6903), written from this mod's calls.
package net.minecraft;

public class class_6903<T> {
    /**
     * getEntryLookupCodec: the part of a codec that hands the decoded object the registry's lookup.
     * The stand-in's lookup is the registry of that kind in a fresh set of world registries.
     */
    public static <E, O> com.mojang.serialization.codecs.RecordCodecBuilder<O, class_7871<E>> method_46636(
            class_5321<? extends class_2378<? extends E>> registryRef) {
        class_7871<E> lookup = new class_5455().<E>method_30530(registryRef);
        return com.mojang.serialization.codecs.RecordCodecBuilder.point(lookup);
    }
}
