/*
 * A relic stack carries an ancestor id in a data component: of() writes it, ancestorId() reads it
 * back, and ancestor() resolves it against the spec from KpcSpecHolder. The display name and
 * tooltip both go through ancestor(). A stack with no id, or with an id the spec does not know,
 * keeps the default name and shows an unclaimed line. The tooltip also asks AncestorRules for the
 * blessing effect id and turns it into an effect translation key.
 */
package media.kitchen.kpc.item;

import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.rules.kpc.ancestors.AncestorRules;
import media.kitchen.rules.spec.AncestorsSpec;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * An ancestor's relic. The stack's {@code kpc:ancestor} id picks the ancestor, whose name
 * ({@code entity.kitchenparkour.ancestor.<id>}) and blessing ({@link AncestorRules#blessing}) are shown.
 */
public class AncestorRelicItem extends class_1792 {

    public AncestorRelicItem(class_1792.class_1793 props) {
        super(props);
    }

    public static class_1799 of(class_1792 item, String ancestorId) {
        class_1799 stack = new class_1799(item);
        // Only the component is set; the item passed in is not checked, so any item can be given
        // an ancestor id this way.
        stack.method_57379(KpcComponents.ANCESTOR.get(), ancestorId);
        return stack;
    }

    public static String ancestorId(class_1799 stack) {
        String id = stack.method_57824(KpcComponents.ANCESTOR.get());
        // A missing component becomes the empty string, so ancestor() can look it up without a
        // null check.
        return id == null ? "" : id;
    }

    public static AncestorsSpec.Ancestor ancestor(class_1799 stack) {
        // The spec is fetched on every call rather than cached in the item. The result is null
        // when the id has no entry.
        return KpcSpecHolder.get().ancestors().get(ancestorId(stack));
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        AncestorsSpec.Ancestor a = ancestor(stack);
        // An unknown or absent ancestor keeps the item's default name.
        if (a == null) return super.method_7864(stack);
        return class_2561.method_43469("item.kitchenparkour.ancestor_relic.named",
                class_2561.method_43471("entity.kitchenparkour.ancestor." + a.id()));
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true; // always glints
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 ctx,
                                List<class_2561> tooltip, class_1836 flag) {
        AncestorsSpec.Ancestor a = ancestor(stack);
        if (a == null) {
            tooltip.add(class_2561.method_43471("item.kitchenparkour.ancestor_relic.unclaimed")
                    .method_27692(class_124.field_1080));
            return;
        }
        tooltip.add(class_2561.method_43470(a.kindText() + " · " + a.age()).method_27692(class_124.field_1065));
        tooltip.add(class_2561.method_43470(a.land()).method_27692(class_124.field_1062));
        // The blessing this ancestor's relic grants.
        AncestorsSpec relicSpec = KpcSpecHolder.get().ancestors();
        // The blessing id becomes an effect translation key by replacing every colon with a dot.
        // For example, "minecraft:speed" turns into "effect.minecraft.speed".
        String blessing = AncestorRules.blessing(relicSpec.relic(), a);
        tooltip.add(class_2561.method_43469("item.kitchenparkour.ancestor_relic.blessing",
                class_2561.method_43471("effect." + blessing.replace(':', '.')))
                .method_27692(class_124.field_1076));
        // The quoted philosophy line is added only when the text is non-empty.
        if (!a.philosophy().isEmpty()) {
            tooltip.add(class_2561.method_43470("\"" + a.philosophy() + "\"")
                    .method_27695(class_124.field_1056, class_124.field_1080));
        }
    }
}
