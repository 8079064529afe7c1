/*
 * Registers a sound event for every key in the content spec's sounds map plus five fixed stalker
 * keys. The returned holders are kept in a private map, and selected ones are copied into public
 * static fields for direct use. String lookups go through holder: it prefers the mod's own map for
 * kitchenparkour ids and otherwise consults the global registry, falling back to GRIPPER_READY.
 * init must run first; until then the map is empty and every field is null.
 */
package media.kitchen.kpc.content;

import java.util.HashMap;
import java.util.Map;

import media.kitchen.kpc.KpcSpecHolder;
import static media.kitchen.kpc.platform.Services.PLATFORM;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class KpcSounds {
    private KpcSounds() {}

    /**
     * Keyed by the bare key as written in the spec, such as entity.wendigo_growl, with no
     * namespace. That is why holder looks up only the path part of an id.
     */
    private static final Map<String, class_6880<class_3414>> ALL = new HashMap<>();

    public static class_6880<class_3414> GRIPPER_JUMP;
    public static class_6880<class_3414> GRIPPER_READY;
    public static class_6880<class_3414> SWORD_ATTACK;
    public static class_6880<class_3414> AQUA_DASH;
    public static class_6880<class_3414> TABLE_CRAFT;
    public static class_6880<class_3414> BLOCK_CHARGE;
    public static class_6880<class_3414> FIREBALL;
    public static class_6880<class_3414> EW_LIFT;
    public static class_6880<class_3414> EW_WINDUP;
    public static class_6880<class_3414> QUEST_COMPLETE;
    public static class_6880<class_3414> LAUSCHER_CLICK;
    public static class_6880<class_3414> LAUSCHER_SCREECH;
    public static class_6880<class_3414> LAUSCHER_HURT;
    public static class_6880<class_3414> LAUSCHER_DEATH;
    public static class_6880<class_3414> WENDIGO_HOWL;
    public static class_6880<class_3414> WENDIGO_HURT;
    public static class_6880<class_3414> WENDIGO_DEATH;
    public static class_6880<class_3414> DRAKE_BREATH;
    public static class_6880<class_3414> DRAKE_FLAP;
    public static class_6880<class_3414> WAVE_WASH;
    public static class_6880<class_3414> RUST_CRUMBLE;
    public static class_6880<class_3414> SNOW_SHIFT;
    public static class_6880<class_3414> TREE_CREAK;
    public static class_6880<class_3414> CAST_CHARGE;
    public static class_6880<class_3414> WENDIGO_GROWL;
    public static class_6880<class_3414> WENDIGO_CLICK;
    public static class_6880<class_3414> WENDIGO_SCRAPE;
    public static class_6880<class_3414> WENDIGO_SPLINTER;
    public static class_6880<class_3414> WENDIGO_HOWL_FAR;

    // the wendigo stalker's five cues (growl, click, scrape, splinter, far howl)
    // are registered here even when the content sounds omit them; keys the
    // content sounds already name are never overwritten.
    private static final String[] WENDIGO_STALKER_KEYS = { "entity.wendigo_growl", "entity.wendigo_click",
            "entity.wendigo_scrape", "entity.wendigo_splinter", "entity.wendigo_howl_far" };

    /**
     * Any field below whose key the spec omits, apart from the five stalker ones, is set to null,
     * because HashMap.get returns null for a missing key.
     */
    public static void init() {
        for (String key : KpcSpecHolder.get().content().sounds().keySet()) {
            ALL.put(key, PLATFORM.registerSound(key));
        }
        for (String key : WENDIGO_STALKER_KEYS) {
            if (!ALL.containsKey(key)) ALL.put(key, PLATFORM.registerSound(key));
        }
        WENDIGO_GROWL = ALL.get("entity.wendigo_growl");
        WENDIGO_CLICK = ALL.get("entity.wendigo_click");
        WENDIGO_SCRAPE = ALL.get("entity.wendigo_scrape");
        WENDIGO_SPLINTER = ALL.get("entity.wendigo_splinter");
        WENDIGO_HOWL_FAR = ALL.get("entity.wendigo_howl_far");
        LAUSCHER_CLICK = ALL.get("entity.lauscher_click");
        LAUSCHER_SCREECH = ALL.get("entity.lauscher_screech");
        LAUSCHER_HURT = ALL.get("entity.lauscher_hurt");
        LAUSCHER_DEATH = ALL.get("entity.lauscher_death");
        WENDIGO_HOWL = ALL.get("entity.wendigo_howl");
        WENDIGO_HURT = ALL.get("entity.wendigo_hurt");
        WENDIGO_DEATH = ALL.get("entity.wendigo_death");
        DRAKE_BREATH = ALL.get("entity.drake_breath");
        DRAKE_FLAP = ALL.get("entity.drake_flap");
        WAVE_WASH = ALL.get("world.wave_wash");
        RUST_CRUMBLE = ALL.get("world.rust_crumble");
        SNOW_SHIFT = ALL.get("world.snow_shift");
        TREE_CREAK = ALL.get("world.tree_creak");
        CAST_CHARGE = ALL.get("item.cast_charge");
        GRIPPER_JUMP = ALL.get("item.parkour_gripper_jump");
        GRIPPER_READY = ALL.get("item.parkour_gripper_ready");
        SWORD_ATTACK = ALL.get("item.sword_attack");
        AQUA_DASH = ALL.get("item.aqua_parkour_dash");
        TABLE_CRAFT = ALL.get("block.kpc_table_craft");
        BLOCK_CHARGE = ALL.get("block.block_charge_sound");
        FIREBALL = ALL.get("item.fireball");
        EW_LIFT = ALL.get("item.ew_lift");
        EW_WINDUP = ALL.get("item.ew_windup");
        QUEST_COMPLETE = ALL.get("item.quest_complete");
    }

    /**
     * Worked case: kitchenparkour:item.fireball parses to namespace kitchenparkour and path
     * item.fireball, which is then looked up in ALL. Ids in any other namespace, and mod ids whose
     * path is not in ALL, go to class_7923.field_41172. If that registry has no entry either, the
     * result is GRIPPER_READY.
     */
    public static class_6880<class_3414> holder(String id) {
        class_2960 rl = class_2960.method_60654(id);
        if (rl.method_12836().equals("kitchenparkour")) {
            class_6880<class_3414> s = ALL.get(rl.method_12832());
            if (s != null) return s;
        }
        // The unchecked cast narrows the registry holder to the declared sound-holder type.
        return class_7923.field_41172.method_55841(rl).map(h -> (class_6880<class_3414>) h).orElse(GRIPPER_READY);
    }

    /**
     * Unwraps whichever holder holder() picked, so it follows the same lookup order and fallback.
     */
    public static class_3414 byId(String id) {
        return holder(id).comp_349();
    }
}
