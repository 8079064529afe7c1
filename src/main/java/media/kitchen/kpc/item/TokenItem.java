/*
 * Consumable token item whose stack limit comes from the token spec. On use it plays a sound on
 * both sides. On the server side it adds to the player's count through `McTokens.use`, sends the
 * new count as a message and takes one from the stack.
 */
package media.kitchen.kpc.item;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McTokens;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.rules.spec.TokensSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3419;

/** A consumable token; using one adds to the player's count for its type and reports the new count. */
public class TokenItem extends class_1792 {
    private final TokensSpec.TokenType type;

    public TokenItem(TokensSpec.TokenType type, class_1792.class_1793 props) {
        super(props.method_7889(KpcSpecHolder.get().tokens().maxStackSize()));
        this.type = type;
    }

    public TokensSpec.TokenType type() {
        return type;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        TokensSpec spec = KpcSpecHolder.get().tokens();
        // Pitch is 1.0 plus the random float times 0.4 minus 0.2, so a value of 0.5 gives a pitch
        // of exactly 1.0.
        level.method_8396(null, player.method_24515(), KpcSounds.byId(spec.useSound()), class_3419.field_15248,
                spec.useSoundVolume(), 1.0F + level.field_9229.method_43057() * 0.4F - 0.2F);
        // The count, message and stack shrink happen only on the server, so a use is counted once.
        if (!level.field_9236) {
            int count = McTokens.use(player, type.id());
            player.method_7353(class_2561.method_43469("kpc.token.count", type.display(), count), false);
            stack.method_7934(1);
        }
        return class_1271.method_29237(stack, level.field_9236);
    }
}
