// Stand-in for Minecraft's StructureTemplate (intermediary class_3499), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3499 {
    /** One block of the template: its position from the template's corner and its state. */
    private record Block(class_2338 pos, class_2680 state) {
    }

    private class_2382 size = new class_2382(0, 0, 0);
    private final List<Block> blocks = new ArrayList<>();

    /**
     * Reads the size, the palette and the blocks from a template's NBT, as the stand-in template
     * manager loads it: "size" and each block's "pos" are lists of three ints, each block's "state"
     * an index into the palette, and a palette entry a block id with its properties.
     */
    void readNbt(class_2487 nbt) {
        int[] s = ints(nbt.getRaw("size"));
        size = new class_2382(s[0], s[1], s[2]);
        List<class_2680> palette = new ArrayList<>();
        for (class_2520 entry : nbt.method_10554("palette", 10)) {
            palette.add(class_2512.method_10681(null, (class_2487) entry));
        }
        for (class_2520 entry : nbt.method_10554("blocks", 10)) {
            class_2487 block = (class_2487) entry;
            int[] p = ints(block.getRaw("pos"));
            blocks.add(new Block(new class_2338(p[0], p[1], p[2]), palette.get(block.method_10550("state"))));
        }
    }

    private static int[] ints(Object list) {
        return ((List<?>) list).stream().mapToInt(v -> ((Number) v).intValue()).toArray();
    }

    /** getSize: the template's size; an empty template has none. */
    public class_2382 method_15160() {
        return size;
    }

    /**
     * place: sets each block at the position plus its offset, the offset turned by the placement's
     * rotation about the placement's pivot (no mirror: the mod places with none). False for an empty
     * template.
     */
    public boolean method_15172(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 placementData,
            class_5819 random, int flags) {
        class_2338 c = placementData.method_15134();
        for (Block b : blocks) {
            int x = b.pos().method_10263() - c.method_10263();
            int z = b.pos().method_10260() - c.method_10260();
            int[] turned = switch (placementData.method_15113()) {
                case field_11463 -> new int[] {-z, x};
                case field_11464 -> new int[] {-x, -z};
                case field_11465 -> new int[] {z, -x};
                default -> new int[] {x, z};
            };
            world.method_8652(pos.method_10069(c.method_10263() + turned[0], b.pos().method_10264(),
                    c.method_10260() + turned[1]), b.state(), flags);
        }
        return !blocks.isEmpty();
    }
}
