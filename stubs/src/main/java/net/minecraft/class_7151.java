// Stand-in for Minecraft's StructureType (intermediary class_7151), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public interface class_7151<S extends class_3195> {
    MapCodec<S> codec();
}
