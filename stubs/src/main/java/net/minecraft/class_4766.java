// Stand-in for Minecraft's MultiNoiseBiomeSource (intermediary class_4766), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;

public class class_4766 extends class_1966 {
    /** CODEC: the stand-in source keeps no biome parameters, so it reads and writes no fields. */
    static final MapCodec<class_4766> CODEC = MapCodec.unit(class_4766::new);

    @Override
    protected MapCodec<? extends class_1966> method_28442() {
        return CODEC;
    }

    @Override
    protected Stream<class_6880<class_1959>> method_49494() {
        return Stream.empty();
    }

    @Override
    public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise) {
        return null;
    }

    /** getBiomeAtPoint: the stand-in source has no biome entries, so there is none. */
    public class_6880<class_1959> method_38167(class_6544.class_6553 point) {
        return null;
    }
}
