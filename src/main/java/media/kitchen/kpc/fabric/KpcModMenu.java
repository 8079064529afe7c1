package media.kitchen.kpc.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import media.kitchen.kpc.client.KpcConfigScreen;

/** Registers the Mod Menu "configure" button that opens the settings screen. */
public class KpcModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The config screen constructor serves as the factory and receives the parent screen.
        return KpcConfigScreen::new;
    }
}
