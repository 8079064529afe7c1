package media.kitchen.kpc.block;

import java.util.UUID;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.entity.AncestorEntity;
import media.kitchen.kpc.item.AncestorRelicItem;
import media.kitchen.rules.spec.AncestorsSpec;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * A Gathering Altar's state: which ancestor it answers for, whether that ancestor has fallen and is
 * resting out its respawn timer, and the boss it currently calls. Summoning, the lit "answering"
 * state and the relic drop are decided here; tuning is data (the {@link AncestorsSpec}).
 */
public class GatheringAltarBlockEntity extends class_2586 {

    /** Default ancestor until a saved one is loaded. */
    private String ancestor = "goldenmane";
    /**
     * Once set, this stays true. Summoning is gated by the time since defeatedAt, not by clearing
     * this flag.
     */
    private boolean defeated;
    private boolean relicClaimed;
    /**
     * Read only while defeated is true, so the sentinel never reaches the subtraction in summon,
     * where now - Long.MIN_VALUE would overflow.
     */
    private long defeatedAt = Long.MIN_VALUE;
    private @Nullable UUID bossUuid;

    public GatheringAltarBlockEntity(class_2338 pos, class_2680 state) {
        super(KpcBlockEntities.GATHERING_ALTAR.get(), pos, state);
    }

    public String ancestor() {
        return ancestor;
    }

    public boolean defeated() {
        return defeated;
    }

    private AncestorsSpec spec() {
        return KpcSpecHolder.get().ancestors();
    }

    /**
     * Calls the altar's ancestor. If its boss is still alive, or the ancestor is still resting after a
     * defeat, the player is told so instead; otherwise the boss is spawned above the altar, targeting
     * the caller.
     */
    public void summon(class_3218 level, class_1657 player) {
        AncestorsSpec.Ancestor who = spec().get(ancestor);
        // An unknown ancestor falls back to the spec's first entry; an empty ancestor map throws
        // here. The stored ancestor is left unchanged, so the relic still carries it.
        if (who == null) who = spec().ancestors().values().iterator().next();
        final class_2561 name = class_2561.method_43471("entity.kitchenparkour.ancestor." + who.id());

        // A uuid that no longer resolves to a living boss does not block a new summon.
        if (bossUuid != null && level.method_14190(bossUuid) instanceof AncestorEntity existing
                && existing.method_5805()) {
            player.method_7353(class_2561.method_43469("kpc.gathering.present", name), true);
            return; // already answering
        }

        final long now = level.method_8510();
        // For example, with respawnTicks 72000 and 30000 elapsed, 42000 ticks are left, shown as
        // 42000 / 1200 = 35 minutes. Under a minute shows as 0.
        if (defeated && now - defeatedAt < spec().boss().respawnTicks()) {
            final long left = spec().boss().respawnTicks() - (now - defeatedAt);
            player.method_7353(class_2561.method_43469("kpc.gathering.resting",
                    name, left / (20L * 60L)), true); // minutes remaining
            return;
        }

        final AncestorEntity boss = KpcEntities.ANCESTOR.get().method_5883(level);
        // If the entity cannot be created, nothing is spawned and the caller gets no message.
        if (boss == null) return;
        final class_2338 spawn = field_11867.method_10084();
        // The boss is placed at the centre of the block above the altar with a random yaw in [0,
        // 360).
        boss.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
                level.field_9229.method_43057() * 360f, 0f);
        boss.setAncestor(who.id(), false);
        boss.setAltar(field_11867);
        boss.method_5943(level, level.method_8404(spawn),
                class_3730.field_16467, null);
        boss.method_5980(player); // it answers by closing on the one who called
        level.method_8649(boss);
        // The uuid is recorded only after the boss is added, so the alive checks follow this boss.
        bossUuid = boss.method_5667();

        level.method_14199(class_2398.field_11220, spawn.method_10263() + 0.5, spawn.method_10264() + 1.0,
                spawn.method_10260() + 0.5, 60, 1.0, 1.2, 1.0, 0.3);
        level.method_8396(null, field_11867, class_3417.field_14792, class_3419.field_15251, 1.0f, 1.4f);
        // Lit = answering.
        level.method_8652(field_11867, method_11010().method_11657(GatheringAltarBlock.LIT, true), 3);

        // Compared against 64 * 64 because the distance is squared. It is measured to the corner
        // of the spawn cell, not its centre.
        for (class_1657 near : level.method_18456()) // players within 64 blocks hear the answer
            if (near.method_5649(spawn.method_10263(), spawn.method_10264(), spawn.method_10260()) < 64 * 64)
                near.method_7353(class_2561.method_43469("kpc.gathering.answers", name, who.land()),
                        false);
        method_5431();
    }

    /**
     * The ancestor's defeat: mark it fallen, turn the altar's light off, and drop the relic (once).
     */
    public void onAncestorDefeated(class_3218 level) {
        // Clearing bossUuid here means neither summon nor serverTick will treat the fallen boss as
        // present.
        defeated = true;
        defeatedAt = level.method_8510();
        bossUuid = null;
        if (method_11010().method_28498(GatheringAltarBlock.LIT)) {
            level.method_8652(field_11867, method_11010().method_11657(GatheringAltarBlock.LIT, false), 3);
        }
        // relicClaimed is persisted, so each altar drops at most one relic across reloads and
        // later defeats.
        if (!relicClaimed) {
            relicClaimed = true;
            final class_1799 stack = AncestorRelicItem.of(KpcItems.get("ancestor_relic"), ancestor);
            final class_2338 drop = field_11867.method_10084();
            final class_1542 item = new class_1542(level, drop.method_10263() + 0.5, drop.method_10264() + 0.5,
                    drop.method_10260() + 0.5, stack);
            item.method_6976();
            item.method_5834(true);
            level.method_8649(item);
            level.method_14199(class_2398.field_11207, drop.method_10263() + 0.5, drop.method_10264() + 1.0,
                    drop.method_10260() + 0.5, 40, 0.5, 0.8, 0.5, 0.05);
        }
        level.method_8396(null, field_11867, class_3417.field_14703, class_3419.field_15245, 1.0f, 0.8f);
        method_5431();
    }

    public void serverTick(class_3218 level, class_2338 pos, class_2680 state) {
        // Checked every 40 ticks of game time, so about two seconds at 20 ticks per second, with
        // all altars checking on the same tick.
        if (level.method_8510() % 40L != 0L) return;
        // Keep "answering" honest: the altar is lit only while its boss still stands.
        if (state.method_11654(GatheringAltarBlock.LIT)) {
            // A uuid that no longer resolves counts as gone: the light goes out and the uuid is
            // dropped, after which summon spawns a new boss.
            final boolean alive = bossUuid != null
                    && level.method_14190(bossUuid) instanceof AncestorEntity boss && boss.method_5805();
            if (!alive) {
                level.method_8652(pos, state.method_11657(GatheringAltarBlock.LIT, false), 3);
                bossUuid = null;
                method_5431();
            }
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10582("ancestor", ancestor);
        tag.method_10556("defeated", defeated);
        tag.method_10556("relicClaimed", relicClaimed);
        tag.method_10544("defeatedAt", defeatedAt);
        if (bossUuid != null) tag.method_25927("boss", bossUuid);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A missing key keeps the default ancestor, and a missing defeatedAt below keeps the
        // sentinel.
        if (tag.method_10545("ancestor")) ancestor = tag.method_10558("ancestor");
        defeated = tag.method_10577("defeated");
        relicClaimed = tag.method_10577("relicClaimed");
        if (tag.method_10545("defeatedAt")) defeatedAt = tag.method_10537("defeatedAt");
        // The boss key is written only when a boss exists, so its absence loads as null.
        bossUuid = tag.method_25928("boss") ? tag.method_25926("boss") : null;
    }

    /** The block a state belongs to. */
    static class_2248 blockOf(class_2680 s) {
        return s.method_26204();
    }
}
