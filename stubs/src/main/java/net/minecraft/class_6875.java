// Stand-in for Minecraft's StructurePlacementType (intermediary class_6875), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public interface class_6875<SP extends class_6874> {
    MapCodec<SP> codec();
}
