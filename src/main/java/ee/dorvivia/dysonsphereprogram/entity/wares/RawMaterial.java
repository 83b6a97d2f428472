/*
 * Builds base resources through static factories that pick an orbital, mine, smelter, oil, pump or
 * refinery Producer and, for the rate-based ones, turn a per-minute rate into an amount per cycle.
 * Each factory returns a RawMaterialBuilder that gathers inputs, side effects and a recipe icon
 * before build(). Unlike Component, the output per cycle is a float, so fractional amounts
 * survive, and no main producer can be set.
 */
package ee.dorvivia.dysonsphereprogram.entity.wares;

import ee.dorvivia.dysonsphereprogram.entity.Producer;
import ee.dorvivia.dysonsphereprogram.entity.Ware;

import java.util.HashMap;
import java.util.Map;

public class RawMaterial extends Ware {

    /**
     * The main producer is always null here.
     */
    private RawMaterial(int wareName, int wareIcon, int recipeIcon, Producer producer, float producedPerCycle, float cycleTimeSecs,
                        Map<Ware, Integer> inputs, Map<Integer, Integer> sideEffects) {
        // Reorders the arguments into Ware's order, which differs from this constructor's:
        // producer comes before the two floats here, and cycle time comes last.
        super(wareName, wareIcon, recipeIcon, cycleTimeSecs, producedPerCycle, producer, inputs, sideEffects, null);
    }

    public static RawMaterialBuilder orbital(int wareName, int wareIcon, float cycleTimeSeconds, int producedPerCycle) {
        return new RawMaterialBuilder(wareName, wareIcon, cycleTimeSeconds, producedPerCycle, Producer.ORBITAL);
    }

    public static RawMaterialBuilder orbital(int wareName, int wareIcon, float cycleTimeSeconds) {
        return new RawMaterialBuilder(wareName, wareIcon, cycleTimeSeconds, 1, Producer.ORBITAL);
    }

    /**
     * Dividing by 60f keeps the fraction: 30 per minute gives 0.5 per one-second cycle rather than
     * 0.
     */
    public static RawMaterialBuilder mined(int wareName, int wareIcon, int ratePerMinute) {
        // 1 cycle is 1 second
        return new RawMaterialBuilder(wareName, wareIcon, 1, ratePerMinute / 60f, Producer.MINE);
    }

    public static RawMaterialBuilder mined(int wareName, int wareIcon, int ratePerMinute, float cycleSeconds) {
        // rate per minute converted to the amount produced per cycle
        return new RawMaterialBuilder(wareName, wareIcon, cycleSeconds, ratePerMinute / (60f / cycleSeconds), Producer.MINE);
    }

    /**
     * Takes a per-minute rate, unlike Component.smelted, which takes a count per cycle.
     */
    public static RawMaterialBuilder smelted(int wareName, int wareIcon, int ratePerMinute, float cycleSeconds) {
        return new RawMaterialBuilder(wareName, wareIcon, cycleSeconds, ratePerMinute / (60f / cycleSeconds), Producer.SMELTER);
    }

    /**
     * Same rate conversion as the timed mined form, attributed to the OIL producer.
     */
    public static RawMaterialBuilder extracted(int wareName, int wareIcon, int ratePerMinute, float cycleSeconds) {
        return new RawMaterialBuilder(wareName, wareIcon, cycleSeconds, ratePerMinute / (60f / cycleSeconds), Producer.OIL);
    }

    /**
     * Fixed one-second cycle, so 120 per minute becomes 2 per cycle.
     */
    public static RawMaterialBuilder pumped(int wareName, int wareIcon, int ratePerMinute) {
        return new RawMaterialBuilder(wareName, wareIcon, 1, ratePerMinute / 60f, Producer.PUMP);
    }

    /**
     * Takes the count per cycle directly, with no rate conversion.
     */
    public static RawMaterialBuilder refined(int wareName, int wareIcon, float cycleSeconds, int producedPerCycle) {
        return new RawMaterialBuilder(wareName, wareIcon, cycleSeconds, producedPerCycle, Producer.REFINERY);
    }

    public static RawMaterialBuilder refined(int wareName, int wareIcon, float cycleSeconds) {
        return new RawMaterialBuilder(wareName, wareIcon, cycleSeconds, 1, Producer.REFINERY);
    }

    /**
     * Mirrors ComponentBuilder, but keeps output per cycle as a float and has no way to set a main
     * producer.
     */
    public static class RawMaterialBuilder {
        private int wareName;
        private int wareIcon;
        private int recipeIcon = -1;
        private float cycleTimeSecs;
        private float producedPerCycle;
        private Producer producer;
        private Map<Ware, Integer> inputs;
        private Map<Integer, Integer> sideEffects;

        private RawMaterialBuilder(int wareName, int icon, float cycleTimeSecs, float producedPerCycle, Producer producer) {
            this.wareName = wareName;
            this.wareIcon = icon;
            this.cycleTimeSecs = cycleTimeSecs;
            this.producedPerCycle = producedPerCycle;
            this.producer = producer;
        }

        public RawMaterialBuilder input(Ware ware) {
            return input(ware, 1);
        }

        /**
         * Sums repeated additions of an equal ware, as in ComponentBuilder.
         */
        public RawMaterialBuilder input(Ware ware, int amount) {
            if (this.inputs == null) {
                this.inputs = new HashMap<>();
            }
            Integer current = this.inputs.get(ware);
            if (current == null) {
                current = 0;
            }
            this.inputs.put(ware, current + amount);
            return this;
        }

        public RawMaterialBuilder recipe(int recipeIcon) {
            this.recipeIcon = recipeIcon;
            return this;
        }

        public RawMaterialBuilder sideEffect(int output) {
            return sideEffect(output, 1);
        }

        public RawMaterialBuilder sideEffect(int output, int count) {
            if (this.sideEffects == null) {
                this.sideEffects = new HashMap<>();
            }
            Integer current = this.sideEffects.get(output);
            if (current == null) {
                current = 0;
            }
            this.sideEffects.put(output, current + count);
            return this;
        }

        /**
         * Arguments follow this class's constructor order, producer first and then output before
         * cycle time; both are floats, so swapping them would still compile.
         */
        public RawMaterial build() {
            return new RawMaterial(wareName, wareIcon, this.recipeIcon, this.producer, this.producedPerCycle, this.cycleTimeSecs,
                                   this.inputs, this.sideEffects);
        }
    }
}
