/*
 * Holds one player's mutable state, which is a token count map, four armor slot counters and a
 * double bodyC that defaults to 22.0, together with its codec. Encoding writes tokens as a sorted
 * map, counters as a four-element list and bodyC as an optional field; decoding fills a fresh
 * instance. copy duplicates the values, so the copy's map and counters are independent of the
 * original's.
 */
package media.kitchen.kpc.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import media.kitchen.rules.kpc.armor.ArmorRules;

/** Per-player state: token counts, armor slot counters and bodyC. */
public final class KpcPlayerData {
    public static final Codec<KpcPlayerData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("tokens")
                    .forGetter(d -> new TreeMap<>(d.tokens)),
            Codec.INT.listOf().fieldOf("armor_counters")
                    .forGetter(d -> List.of(d.armorCounters[0].counter, d.armorCounters[1].counter,
                            d.armorCounters[2].counter, d.armorCounters[3].counter)),
            Codec.DOUBLE.optionalFieldOf("body_c", 22.0).forGetter(d -> d.bodyC)
    ).apply(i, (tokens, counters, bodyC) -> {
        KpcPlayerData d = new KpcPlayerData();
        d.tokens.putAll(tokens);
        // A shorter list leaves the remaining counters at their SlotState default, and entries
        // beyond four are ignored. For example, [3, 1] sets only slots 0 and 1.
        for (int k = 0; k < 4 && k < counters.size(); k++) d.armorCounters[k].counter = counters.get(k);
        d.bodyC = bodyC;
        return d;
    }));

    private final Map<String, Integer> tokens = new HashMap<>();
    private final ArmorRules.SlotState[] armorCounters = {new ArmorRules.SlotState(), new ArmorRules.SlotState(),
            new ArmorRules.SlotState(), new ArmorRules.SlotState()};
    private double bodyC = 22.0;

    public KpcPlayerData() {
    }

    public KpcPlayerData(Map<String, Integer> tokens, List<Integer> counters, double bodyC) {
        this.tokens.putAll(tokens);
        for (int k = 0; k < 4 && k < counters.size(); k++) armorCounters[k].counter = counters.get(k);
        this.bodyC = bodyC;
    }

    public double bodyC() {
        return bodyC;
    }

    public void setBodyC(double bodyC) {
        this.bodyC = bodyC;
    }

    public Map<String, Integer> tokens() {
        // Returns the live map, so changes made by a caller alter this player's state directly.
        return tokens;
    }

    public void setTokens(Map<String, Integer> counts) {
        tokens.clear();
        tokens.putAll(counts);
    }

    public ArmorRules.SlotState armorCounter(int slotIndex) {
        // slotIndex must be from 0 to 3, or this throws ArrayIndexOutOfBoundsException. The
        // returned state is the stored object, so changes to it persist.
        return armorCounters[slotIndex];
    }

    public KpcPlayerData copy() {
        KpcPlayerData d = new KpcPlayerData();
        d.tokens.putAll(tokens);
        for (int k = 0; k < 4; k++) d.armorCounters[k].counter = armorCounters[k].counter;
        d.bodyC = bodyC;
        return d;
    }
}
