/*
 * Registers one creative tab per tab in the content spec, with a title translated from the key
 * itemGroup.<id>, an icon item, and contents gathered by scanning the spec's blocks and then its
 * items for entries whose tab equals the tab id.
 */
package media.kitchen.kpc.content;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.spec.ContentSpec;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/** KPC authors tabs in data; each tab's contents are read from the same spec lists. */
public final class KpcTabs {
    private KpcTabs() {
    }

    public static void init() {
        var content = KpcSpecHolder.get().content();
        for (ContentSpec.Tab tab : content.tabs().values()) {
            String icon = class_2960.method_60654(tab.icon()).method_12832();
            Services.PLATFORM.registerCreativeTab(tab.id(),
                    class_2561.method_43471("itemGroup." + tab.id()),
                    () -> new class_1799(KpcItems.get(icon)),
                    out -> {
                        // Blocks are listed before items, each group in the value iteration order
                        // of its spec map.
                        for (ContentSpec.Block b : content.blocks().values())
                            if (b.tab().equals(tab.id())) out.accept(KpcItems.get(b.id()));
                        for (ContentSpec.Item i : content.items().values())
                            if (i.tab().equals(tab.id())) out.accept(KpcItems.get(i.id()));
                    });
        }
    }
}
