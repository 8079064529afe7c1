// Stand-in for Minecraft's AbstractBlock (intermediary class_4970), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public abstract class class_4970 {
    /** Hardness from the settings, read by the block's states. */
    final float hardness;

    /** Light given off by each state, from the settings. */
    final java.util.function.ToIntFunction<class_2680> luminance;

    /** The settings the block was made with. */
    final class_4970.class_2251 settings;

    public class_4970(class_4970.class_2251 settings) {
        this.hardness = settings.hardness;
        this.luminance = settings.luminance;
        this.settings = settings;
    }

    protected abstract MapCodec<? extends class_2248> method_53969();

    /** Stand-in for Minecraft's AbstractBlock.OffsetType (intermediary class_4970.class_2250). */
    public enum class_2250 {
        field_10657;
    }

    /** Stand-in for Minecraft's AbstractBlock.Settings (intermediary class_4970.class_2251). */
    public static class class_2251 {
        /** Hardness; 0 unless the settings set it. */
        float hardness;

        /** Light level of a state; none unless the settings set it. */
        java.util.function.ToIntFunction<class_2680> luminance = state -> 0;

        /** Blast resistance; 0 unless the settings set it. */
        float resistance;

        /** Whether breaking needs the right tool to drop anything. */
        boolean toolRequired;

        /** Whether the block gets random ticks. */
        boolean randomTicks;

        /** Whether entities collide with the block. */
        boolean collidable = true;

        class_3620 mapColor;

        class_2498 soundGroup = class_2498.field_11544;

        /** luminance. */
        public class_4970.class_2251 method_9631(java.util.function.ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        /** create. */
        public static class_4970.class_2251 method_9637() {
            return new class_4970.class_2251();
        }

        /** copy(block): the settings the block was made with. */
        public static class_4970.class_2251 method_9630(class_4970 block) {
            class_4970.class_2251 from = block.settings;
            class_4970.class_2251 copy = new class_4970.class_2251();
            copy.hardness = from.hardness;
            copy.luminance = from.luminance;
            copy.resistance = from.resistance;
            copy.toolRequired = from.toolRequired;
            copy.randomTicks = from.randomTicks;
            copy.collidable = from.collidable;
            copy.mapColor = from.mapColor;
            copy.soundGroup = from.soundGroup;
            copy.burnable = from.burnable;
            return copy;
        }

        /** mapColor. */
        public class_4970.class_2251 method_31710(class_3620 mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        /** strength(hardness, resistance). */
        public class_4970.class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        /** sounds. */
        public class_4970.class_2251 method_9626(class_2498 soundGroup) {
            this.soundGroup = soundGroup;
            return this;
        }

        /** requiresTool. */
        public class_4970.class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }

        /** ticksRandomly. */
        public class_4970.class_2251 method_9640() {
            this.randomTicks = true;
            return this;
        }

        /** noCollision. */
        public class_4970.class_2251 method_9634() {
            this.collidable = false;
            return this;
        }

        /** breakInstantly. */
        public class_4970.class_2251 method_9618() {
            this.hardness = 0.0f;
            this.resistance = 0.0f;
            return this;
        }

        /** offset: the stand-in draws nothing, so the offset is not kept. */
        public class_4970.class_2251 method_49229(class_4970.class_2250 offsetType) {
            return this;
        }

        /** pistonBehavior: the stand-in has no pistons, so it is not kept. */
        public class_4970.class_2251 method_50012(class_3619 pistonBehavior) {
            return this;
        }

        /** Whether fire can burn the block. */
        boolean burnable;

        /** burnable. */
        public class_4970.class_2251 method_50013() {
            this.burnable = true;
            return this;
        }
    }

    /** Stand-in for Minecraft's AbstractBlock.AbstractBlockState (intermediary class_4970.class_4971). */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, java.util.Map<class_2769<?>, Comparable<?>> values) {
            super(block, values);
        }

        /** getBlock. */
        public class_2248 method_26204() {
            return owner;
        }

        /** getLuminance. */
        public int method_26213() {
            return owner.luminance.applyAsInt((class_2680) this);
        }

        /** isOf(block). */
        public boolean method_27852(class_2248 block) {
            return owner == block;
        }

        /** isIn(tag): whether the block's registry entry is bound to the tag. */
        public boolean method_26164(class_6862<class_2248> tag) {
            return class_2248.inTag(owner, tag);
        }

        /** getRenderType: air draws nothing, every other block draws its model. */
        public class_2464 method_26217() {
            return method_26215() ? class_2464.field_11455 : class_2464.field_11458;
        }

        /** isAir. */
        public boolean method_26215() {
            return owner == class_2246.field_10124;
        }

        /** isLiquid: a fluid block. */
        public boolean method_51176() {
            return owner instanceof class_2404;
        }

        /** isSolid: the stand-in counts every block but air, fluids and plants as solid. */
        public boolean method_51367() {
            return !method_26215() && !method_51176() && !(owner instanceof class_2261);
        }

        /** isReplaceable: air and fluids. */
        public boolean method_45474() {
            return method_26215() || method_51176();
        }

        /** getCollisionShape: a full cube for solid blocks, empty otherwise. */
        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return method_51367() ? class_265.FULL : class_265.EMPTY;
        }

        /** isOpaqueFullCube: the stand-in's solid blocks are. */
        public boolean method_26216(class_1922 world, class_2338 pos) {
            return method_51367();
        }

        /** isSideSolidFullSquare. */
        public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
            return method_51367();
        }

        /** getFluidState: a fluid block's fluid, or water in a waterlogged block, else the empty fluid. */
        public class_3610 method_26227() {
            if (owner instanceof class_2404 fluidBlock) {
                return fluidBlock.fluidStateOf((class_2680) this);
            }
            if (method_28498(class_2741.field_12508) && method_11654(class_2741.field_12508)) {
                return class_3612.field_15910.method_15785();
            }
            return class_3612.field_15906.method_15785();
        }

        /** canPlaceAt. */
        public boolean method_26184(class_4538 world, class_2338 pos) {
            return owner.method_9558((class_2680) this, world, pos);
        }

        /** isBurnable: the block's settings made it burnable. */
        public boolean method_50011() {
            return owner.settings.burnable;
        }

        /** getSoundGroup: the block's, from its settings. */
        public class_2498 method_26231() {
            return owner.settings.soundGroup;
        }

        /** getHardness: the block's hardness from its settings. */
        public float method_26214(class_1922 world, class_2338 pos) {
            return owner.hardness;
        }
    }

    /** createCodec: a codec that makes the block from fresh settings. */
    protected static <B extends class_2248> MapCodec<B> method_54094(java.util.function.Function<class_4970.class_2251, B> factory) {
        return MapCodec.unit(() -> factory.apply(new class_4970.class_2251()));
    }

    /** randomTick. */
    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    /** scheduledTick. */
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    /** onUse (empty hand). */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_3965 hit) {
        return class_1269.field_5811;
    }

    /** onUseWithItem. */
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    /** onStateReplaced. */
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
    }

    /** onEntityCollision. */
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
    }

    /** getDroppedStacks. */
    protected java.util.List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        return java.util.List.of();
    }

    /** hasRandomTicks: whether the settings made the block tick randomly. */
    protected boolean method_9542(class_2680 state) {
        return settings.randomTicks;
    }

    /** canPlaceAt. */
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    /** getStateForNeighborUpdate. */
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world,
            class_2338 pos, class_2338 neighborPos) {
        return state;
    }
}
