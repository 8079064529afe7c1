package media.kitchen.rules.kpc.light;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SkyLightTest {

    @Test
    void sunlightFollowsTheSunAndBlockLightCounts() {
        assertEquals(15, SkyLight.value(15, 0, 0f, 0));
        // Mid-morning: 15 * cos(45 degrees).
        assertEquals(11, SkyLight.value(15, 0, 0.125f, 0));
        assertEquals(0, SkyLight.value(15, 11, 0.5f, 0));
        // A torch at night still lights the spot.
        assertEquals(13, SkyLight.value(15, 11, 0.5f, 13));
    }
}
