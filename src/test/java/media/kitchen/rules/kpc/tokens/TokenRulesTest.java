/*
 * Checks the token rules against the shipped tokens.json. modifiers turns a map of token type to
 * count into attribute modifiers, and use returns a copy of a count map with one token added.
 */
package media.kitchen.rules.kpc.tokens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.json.Json;
import media.kitchen.rules.spec.SpecSource;
import media.kitchen.rules.spec.TokensSpec;

class TokenRulesTest {

    private final TokensSpec spec = TokensSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(getClass().getClassLoader(), "kitchen_spec").read("kpc/tokens.json")));

    @Test
    void modifiersScaleWithTheCountAndVanishAtZero() {
        TokensSpec.TokenType almighty = spec.type("almighty");
        // The result is keyed by modifierId, one entry per attribute of the token type.
        Map<String, TokenRules.Modifier> mods = TokenRules.modifiers(spec, Map.of("almighty", 3));
        assertEquals(almighty.attributes().size(), mods.size());
        almighty.attributes().forEach((attr, perToken) -> {
            String id = TokenRules.modifierId("almighty", attr);
            // Every id must have the lowercase namespace:path shape of a Minecraft resource
            // location.
            assertTrue(id.matches("[a-z0-9_.-]+:[a-z0-9/._-]+"), id);
            // The amount is the per-token value times the count. For example, 0.5 per token with 3
            // tokens gives 1.5.
            assertEquals(perToken * 3, mods.get(id).amount(), 1e-9);
        });
        // A count of 0 and a missing type both yield no modifiers at all, rather than zero-amount
        // ones.
        assertTrue(TokenRules.modifiers(spec, Map.of("almighty", 0)).isEmpty());
        assertTrue(TokenRules.modifiers(spec, Map.of()).isEmpty());
    }

    @Test
    void useReturnsANewMapWithTheCountRaised() {
        Map<String, Integer> live = new HashMap<>(Map.of("almighty", 2));
        // use leaves its argument alone: live stays at 2 while next holds 3.
        Map<String, Integer> next = TokenRules.use(live, "almighty");
        assertNotSame(live, next);
        assertEquals(3, next.get("almighty"));
        assertEquals(2, live.get("almighty"));
        // The caller clears its live map before copying the result in.
        live.clear();
        assertEquals(3, next.get("almighty"));
        // An absent type counts from 0, so the first use gives 1. The input here is an immutable
        // Map.of.
        assertEquals(1, TokenRules.use(Map.of(), "almighty").get("almighty"));
    }
}
