// Stand-in for Minecraft's FlowerBlock (intermediary class_2356), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2356 extends class_2261 {
    public class_2356(class_6880<class_1291> effect, float effectLengthInSeconds, class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2261> method_53969() {
        return null;
    }
}
