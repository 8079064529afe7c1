package media.kitchen.rules.core;

/**
 * A sound to play by full id. A positive {@code pitchJitter} is a half-width around 1.0 that
 * replaces the fixed pitch.
 */
public record SoundCue(String id, float volume, float pitch, float pitchJitter) {

    public static SoundCue jittered(String id, float volume, float pitchJitter) {
        return new SoundCue(id, volume, 1.0f, pitchJitter);
    }

    public static SoundCue of(String id, float volume) {
        return new SoundCue(id, volume, 1.0f, 0f);
    }
}
