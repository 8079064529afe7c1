package media.kitchen.rules.kpc.perception;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.spec.CreaturesSpec;

public final class PerceptionRules {

    /** Hareket normalizasyonu için varsayılan referans hız; bu hızda hareket katkısı doyar. */
    public static final double MOTION_REF_SPEED = 4.0;

    private PerceptionRules() {}

    // ── Görme ──────────────────────────────────────────────────────

    /** Tespit düzeyi: UNSEEN = görülmedi, MOTION = yalnız hareketle fark edildi, CLEAR = net görüldü. */
    public enum Detection {
        UNSEEN,
        MOTION,
        CLEAR;

        public boolean isDetected() {
            return this != UNSEEN;
        }
    }

    /**
     * Tür başına göz profili. fovCos2 = cos²(yarı açı); range = menzil;
     * acuityRatio = gözün net çözdüğü açısal-genişlik eşiği (ör. 0.012 rad ≈ 0.7°);
     * motionGain ∈ [0,1] = hareketin bu eşiği ne kadar düşürdüğü;
     * lowLight ∈ [0,1] = karanlık görüş payı.
     */
    public record EyeProfile(double fovCos2, double range, double acuityRatio, double motionGain, double lowLight) {
        public static final EyeProfile FAUNA = new EyeProfile(0.029, 48.0, 0.012, 0.6, 0.3);
        public static final EyeProfile AERIAL_HUNTER = new EyeProfile(0.585, 200.0, 0.0022, 0.8, 0.4);
        public static final EyeProfile DINO = new EyeProfile(0.206, 70.0, 0.008, 0.9, 0.2);
        public static final EyeProfile LAUSCHER = new EyeProfile(0.77, 8.0, 0.06, 0.3, 0.1);
        public static final EyeProfile EYELESS = new EyeProfile(1.0, 0.0, 1000.0, 0.0, 0.0);

        public static EyeProfile preset(String name) {
            if (name == null) return null;
            // Locale.ROOT keeps the name match independent of the default locale's case rules.
            return switch (name.toLowerCase(java.util.Locale.ROOT)) {
                case "fauna" -> FAUNA;
                case "aerial_hunter" -> AERIAL_HUNTER;
                case "dino" -> DINO;
                case "lauscher" -> LAUSCHER;
                case "eyeless" -> EYELESS;
                default -> null;
            };
        }

        /** Görüş ∈[0,1]: göz profilini ölçekler. 0.5 = profil AYNEN. */
        public EyeProfile withEyesight(double eyesight01) {
            // At g = 0, range is ×0.4 and acuityRatio ×1.6. At g = 1, they are ×1.6 and ×0.4. A
            // NaN eyesight clamps to 0, which gives the weakest eyes.
            final double g = clamp01(eyesight01);
            return new EyeProfile(
                    fovCos2,
                    range * (0.4 + 1.2 * g),
                    acuityRatio * (1.6 - 1.2 * g),
                    motionGain,
                    lowLight);
        }
    }

    /**
     * Hedef {@code targetPos}'ta, hızı {@code targetSpeed}, yarıçapı {@code radius} iken
     * {@code eyePos/facing} gözü hedefi görüyor mu?
     * <ol>
     *   <li><b>Mesafe</b> {@code >} menzil (veya menzil ≤ 0) → UNSEEN.</li>
     *   <li><b>Açı</b>: hedef FOV konisi dışında ya da gözün arkasında → UNSEEN.</li>
     *   <li><b>Açısal genişlik</b> {@code rad = radius/dist} {@code >=} acuityRatio → CLEAR.</li>
     *   <li><b>Hareket</b>: hız > 0 ve {@code rad >= acuityRatio * (1 - motionGain * normSpeed)}
     *       (normSpeed = min(1, v/MOTION_REF_SPEED)) → MOTION.</li>
     *   <li>Aksi halde UNSEEN.</li>
     * </ol>
     */
    public static Detection sees(
            EyeProfile eye, Vec3 eyePos, Vec3 facing, Vec3 targetPos, double radius, double targetSpeed) {
        return sees(eye, eyePos, facing, targetPos, radius, targetSpeed, MOTION_REF_SPEED);
    }

    /**
     * {@link #sees(EyeProfile, Vec3, Vec3, Vec3, double, double)} — açık {@code motionRefSpeed} ile.
     */
    public static Detection sees(
            EyeProfile eye,
            Vec3 eyePos,
            Vec3 facing,
            Vec3 targetPos,
            double radius,
            double targetSpeed,
            double motionRefSpeed) {
        final double dx = targetPos.x() - eyePos.x();
        final double dy = targetPos.y() - eyePos.y();
        final double dz = targetPos.z() - eyePos.z();
        final double dist2 = dx * dx + dy * dy + dz * dz;
        // A range of zero or less rejects every target first, so EYELESS never sees anything, not
        // even a target at the eye's own position. Comparing squared distances skips the square
        // root for out-of-range targets.
        if (eye.range() <= 0 || dist2 > eye.range() * eye.range()) {
            return Detection.UNSEEN;
        }
        final double dot = dx * facing.x() + dy * facing.y() + dz * facing.z();
        final double fl2 = facing.x() * facing.x() + facing.y() * facing.y() + facing.z() * facing.z();
        // This is the cone test without roots: dot² ≥ fovCos2·dist²·|facing|² means cos²(angle) ≥
        // fovCos2. Squaring drops the sign, so targets behind the eye must be rejected by dot ≤ 0.
        // A zero-length facing or a target at the eye skips the test and counts as inside the
        // view. For FAUNA, fovCos2 0.029 gives cos ≈ 0.17, a half angle of about 80°.
        if (fl2 > 1e-9 && dist2 > 1e-9 && (dot <= 0 || dot * dot < eye.fovCos2() * dist2 * fl2)) {
            return Detection.UNSEEN;
        }
        final double dist = Math.sqrt(dist2);
        // A target within 1e-4 of the eye would divide by almost zero. It is treated as infinitely
        // wide, so it is always CLEAR once the range and cone tests pass.
        final double apparent = dist <= 1e-4 ? Double.MAX_VALUE : radius / dist;
        if (apparent >= eye.acuityRatio()) {
            return Detection.CLEAR;
        }
        // The reference speed is floored at 1e-6 to avoid dividing by zero. A negative or NaN
        // speed clamps to 0 motion, so such a target cannot be noticed by motion.
        final double motion = clamp01(targetSpeed / Math.max(1e-6, motionRefSpeed));
        // For DINO (acuity 0.008, gain 0.9) at speed ≥ 4, the threshold is 0.0008. A radius-0.5
        // target then counts as MOTION out to 625 blocks, against 62.5 for CLEAR, but the 70-block
        // range still applies.
        final double motionThreshold = eye.acuityRatio() * (1.0 - eye.motionGain() * motion);
        return (motion > 0 && apparent >= motionThreshold) ? Detection.MOTION : Detection.UNSEEN;
    }

    /**
     * Bir mob kimliği için somut göz profili: {@code eyes[mobId]} ref'inden. Preset adı
     * {@code presets} tablosundan (yoksa yerleşik listeden) çözülür; bilinmeyen ref veya
     * preset → FAUNA. {@code eyesight} uygulanır.
     */
    public static EyeProfile eyeFor(CreaturesSpec.Perception p, String mob) {
        final var ref = p.eyes().get(mob);
        // A mob with no eye entry gets the raw FAUNA profile, with no eyesight scaling.
        if (ref == null) return EyeProfile.FAUNA;
        // The spec's presets are checked before the built-in names, so a spec entry overrides a
        // built-in preset of the same name.
        var base = p.presets().get(ref.preset());
        if (base == null) base = EyeProfile.preset(ref.preset());
        if (base == null) base = EyeProfile.FAUNA;
        return base.withEyesight(ref.eyesight());
    }

    // ── Ses ve duruş ───────────────────────────────────────────────

    /** Duruş; ses çarpanı (‰) spec'teki stancePermille'den okunur. */
    public enum Stance {
        STAND,
        CROUCH,
        PRONE;

        public int permille(CreaturesSpec.Perception p) {
            return switch (this) {
                case STAND -> p.stancePermille().stand();
                case CROUCH -> p.stancePermille().crouch();
                case PRONE -> p.stancePermille().prone();
            };
        }
    }

    /**
     * Ses şiddetine duruşun binde çarpanını uygular. loudness ≤ 0 → 0;
     * 1000‰ = şiddet değişmez.
     */
    public static int stancedLoudness(int loudness, int permille) {
        if (loudness <= 0) return 0;
        // The product is computed in long so large loudness values cannot overflow int. A negative
        // permille counts as 0, and the result truncates: 7 at 500‰ gives 3.
        return (int) ((long) loudness * Math.max(0, permille) / 1000L);
    }

    /**
     * Algılanan şiddet eşiğe ulaşıyor VE ortam tabanını aşıyorsa ses fark edilir.
     */
    public static boolean noticedOverAmbient(int perceived, int ambientFloor, int threshold) {
        // A sound exactly at the ambient floor is never noticed, even if it meets the threshold.
        return perceived >= threshold && perceived > ambientFloor;
    }

    /**
     * Biyom-duyarlı ortam şiddeti: {@code ambientLoudness} anahtarları '#' ile başlıyorsa
     * biyom etiketi, değilse biyom id'sinde alt dize olarak aranır; ilk eşleşme döner,
     * yoksa ambientDefault.
     */
    public static int ambientLoudness(CreaturesSpec.Perception p, java.util.List<String> biomeTags, String biomeId) {
        // The first matching entry in the map's iteration order wins, so overlapping keys resolve
        // by that order. '#' keys need an exact tag match.
        for (var e : p.ambientLoudness().entrySet()) {
            final var k = e.getKey();
            if (k.startsWith("#")) {
                if (biomeTags.contains(k)) return e.getValue();
            } else if (biomeId != null && biomeId.contains(k)) {
                return e.getValue();
            }
        }
        return p.ambientDefault();
    }

    // ── Duyma (tek kaynağa indirgeme) ──────────────────────────────

    /** Tek ses kaydı: kaynak konumu + şiddet. */
    public record Cue(Vec3 pos, int loudness) {}

    /**
     * Kaynak tahmini: algılanan konum (gerçek konum + deterministik sapma), şiddet ve
     * {@code confidence} = 1 − hata oranı; şiddet yüksekse sapma daha küçük.
     */
    public record HeardEstimate(Vec3 pos, int loudness, double confidence) {}

    // SplitMix64 karıştırıcısı — deterministik sapma yönü için.
    private static long mix(long seed) {
        long z = seed + 0x9e3779b97f4a7c15L;
        z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
        z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
        return z ^ (z >>> 31);
    }

    private static double unit(long seed) {
        // The top 24 bits are divided by 2^24, which gives a value in [0,1) with 24-bit
        // resolution.
        return (mix(seed) >>> 40) / (double) (1 << 24);
    }

    private static Vec3 jitterDir(long seed) {
        final double x = unit(seed) * 2 - 1;
        final double z = unit(seed ^ 0xabcdL) * 2 - 1;
        // The vertical part is shrunk to 0.3 before normalising, so the offset lies mostly in the
        // horizontal plane.
        final double y = (unit(seed ^ 0x1234L) * 2 - 1) * 0.3;
        final double len = Math.max(1e-6, Math.sqrt(x * x + y * y + z * z));
        return new Vec3(x / len, y / len, z / len);
    }

    /**
     * Algılanan sesleri tek bir tahmini kaynağa indirger.
     *
     * <p>Algoritma (deterministik):
     * <ol>
     *   <li>Şiddeti {@code threshold} ve üzerinde olan kayıtlar arasından en yüksek
     *       şiddetli seçilir (eşitlikte ilki).</li>
     *   <li>Seçilenin konumu deterministik bir yönde kaydırılır:
     *       hata = clamp(ref/(şiddet+ref), 0.05, 0.8) · mesafe — uzak ses daha çok sapar.</li>
     * </ol>
     *
     * @return tahmini kaynak; hiçbiri eşiğe ulaşmıyorsa (veya liste boşsa) null.
     * @param jitterRef sapmanın ters-orantı referansı.
     */
    public static HeardEstimate localize(Vec3 listener, java.util.List<Cue> cues, int threshold, long jitterSeed, double jitterRef) {
        Cue best = null;
        for (var c : cues) {
            if (c.loudness() < threshold) continue;
            // Strict > keeps the earliest cue on a tie, so the list order decides.
            if (best == null || c.loudness() > best.loudness()) best = c;
        }
        if (best == null) return null;

        final Vec3 truePos = best.pos();
        final double d = dist(listener, truePos);
        // Flooring loudness at 1 keeps loud + ref above zero. With ref 0 the fraction is 0 and
        // clamps up to 0.05.
        final double loud = Math.max(1, best.loudness());
        final double ref = Math.max(0, jitterRef);
        // Example: ref 10 and loudness 30 give 0.25, so the error is a quarter of the distance and
        // the confidence is 0.75.
        final double errorFrac = Math.max(0.05, Math.min(0.8, ref / (loud + ref)));
        final double err = errorFrac * d;

        // Deterministik hata yönü: aynı tohum, şiddet ve konum için hep aynı yön.
        final long xBits = Integer.toUnsignedLong(Float.floatToRawIntBits((float) truePos.x()));
        final Vec3 j = jitterDir(jitterSeed ^ best.loudness() ^ xBits);
        return new HeardEstimate(
                new Vec3(truePos.x() + j.x() * err, truePos.y() + j.y() * err, truePos.z() + j.z() * err),
                best.loudness(),
                1.0 - errorFrac);
    }

    /** {@link #localize(Vec3, java.util.List, int, long, double)} — eşik ve referans spec'ten. */
    public static HeardEstimate localize(CreaturesSpec.Perception p, Vec3 listener, java.util.List<Cue> cues, long jitterSeed) {
        return localize(listener, cues, p.localizeThreshold(), jitterSeed, p.jitterRef());
    }

    private static double dist(Vec3 a, Vec3 b) {
        final double dx = a.x() - b.x(), dy = a.y() - b.y(), dz = a.z() - b.z();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    // ── helpers ─────────────────────────────────────────────────────

    private static double clamp01(double v) {
        return Double.isFinite(v) ? Math.max(0.0, Math.min(1.0, v)) : 0.0;
    }
}
