package media.kitchen.kpc.adapter;

import java.util.Map;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.data.KpcPlayerData;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.kpc.tokens.TokenRules;
import media.kitchen.rules.spec.TokensSpec;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Adapts {@code rules.kpc.tokens.TokenRules} to Minecraft: maps the spec's attribute keys onto vanilla
 * attributes, and projects a player's carried tokens onto transient attribute modifiers. The
 * per-type math is the pure rules layer's; this class is the thin glue that touches the player entity.
 */
public final class McTokens {

    private McTokens() {
    }

    /** The vanilla attribute a spec attribute key names. */
    public static class_6880<class_1320> attribute(String key) {
        // Keys must match the spec strings exactly. An unmapped key throws, which aborts sync for
        // any player while the spec names it.
        return switch (key) {
            case "max_health" -> class_5134.field_23716;
            case "attack_damage" -> class_5134.field_23721;
            case "armor" -> class_5134.field_23724;
            case "armor_toughness" -> class_5134.field_23725;
            case "movement_speed" -> class_5134.field_23719;
            case "attack_speed" -> class_5134.field_23723;
            case "knockback_resistance" -> class_5134.field_23718;
            default -> throw new IllegalArgumentException("unknown attribute key " + key);
        };
    }

    /**
     * Projects the player's carried tokens onto attribute modifiers and clamps their health to the
     * resulting maximum.
     */
    public static void sync(class_1657 player) {
        final KpcPlayerData data = Services.PLATFORM.playerData(player);
        final Map<String, TokenRules.Modifier> mods =
                TokenRules.modifiers(KpcSpecHolder.get().tokens(), data.tokens());
        // Every spec type is walked, not just carried ones, so a modifier for a token no longer
        // held is still removed.
        for (TokensSpec.TokenType type : KpcSpecHolder.get().tokens().types().values()) {
            for (String attr : type.attributes().keySet()) {
                final class_2960 id = class_2960.method_60654(TokenRules.modifierId(type.id(), attr));
                final class_1324 inst = player.method_5996(attribute(attr));
                // A player without this attribute is skipped rather than failing the whole sync.
                if (inst == null) continue;
                // Removing before adding keeps sync repeatable: re-running it replaces the
                // modifier instead of stacking a second one.
                inst.method_6200(id);
                // The lookup uses the parsed identifier's string form, so the rules' map must be
                // keyed the same way wherever that differs from the raw modifierId string.
                final TokenRules.Modifier m = mods.get(id.toString());
                if (m != null) {
                    inst.method_26837(new class_1322(
                            id, m.amount(), class_1322.class_1323.field_6328));
                }
            }
        }
        // When a max_health modifier shrinks or goes, current health may sit above the new
        // maximum, so it is pulled down to it.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
    }

    /**
     * Adds one token of {@code type}, refreshes the buffs, and returns the new count.
     */
    public static int use(class_1657 player, String type) {
        final KpcPlayerData data = Services.PLATFORM.playerData(player);
        // The new stock is stored before sync because sync reads tokens from the player data. A
        // type with no entry afterwards reports 0.
        data.setTokens(TokenRules.use(data.tokens(), type));
        sync(player);
        return data.tokens().getOrDefault(type, 0);
    }
}
