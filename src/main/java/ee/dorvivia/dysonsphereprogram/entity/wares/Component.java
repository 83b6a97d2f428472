/*
 * Builds intermediate products through static factories, each fixing a Producer and default
 * timings, that return a ComponentBuilder; the builder collects inputs, side effects, a recipe
 * icon and a main producer ware before build() creates the Component. Factories that omit the
 * cycle time use 1 second, except fractionated, which uses 8, and those that omit the output per
 * cycle use 1. The builder sums amounts when the same input or side effect is added twice, and
 * passes its maps, or null when none were added, to Ware, which copies them.
 */
package ee.dorvivia.dysonsphereprogram.entity.wares;

import ee.dorvivia.dysonsphereprogram.entity.Producer;
import ee.dorvivia.dysonsphereprogram.entity.Ware;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Component extends Ware {
    /**
     * The int producedPerCycle widens to the float that Ware stores, so components always produce
     * whole amounts per cycle.
     */
    public Component(int wareName,
                     int wareIcon,
                     int recipeIcon,
                     float cycleTimeSecs,
                     int producedPerCycle,
                     Producer producer,
                     Map<Ware, Integer> inputWares,
                     Map<Integer, Integer> sideEffectOutputs,
                     Ware mainProducer)
    {
        super(wareName, wareIcon, recipeIcon, cycleTimeSecs, producedPerCycle, producer, inputWares, sideEffectOutputs, mainProducer);
    }

    public static ComponentBuilder collided(int wareName, int wareIcon) {
        // has base cycle time of 1 sec
        return new ComponentBuilder(wareName, wareIcon, 1, 1, Producer.COLLIDER);
    }

    public static ComponentBuilder collided(int wareName, int wareIcon, float cycleTimeSecs) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, 1, Producer.COLLIDER);
    }

    public static ComponentBuilder collided(int wareName,
                                            int wareIcon,
                                            float cycleTimeSecs,
                                            int producedPerCycle) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, producedPerCycle, Producer.COLLIDER);
    }

    /**
     * RAY is one of the two producers whose power requirement is 0; there is no form without a
     * cycle time.
     */
    public static ComponentBuilder ray(int wareName, int wareIcon, float cycleTimeSecs) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, 1, Producer.RAY);
    }

    public static ComponentBuilder fractionated(int wareName, int wareIcon) {
        // has base cycle time of 8 secs
        return new ComponentBuilder(wareName, wareIcon, 8, 1, Producer.FRACTION);
    }

    public static ComponentBuilder smelted(int wareName, int wareIcon) {
        return new ComponentBuilder(wareName, wareIcon, 1, 1, Producer.SMELTER);
    }

    public static ComponentBuilder smelted(int wareName, int wareIcon, float cycleTimeSecs) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, 1, Producer.SMELTER);
    }

    public static ComponentBuilder smelted(int wareName, int wareIcon, float cycleTimeSecs, int producedPerCycle) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, producedPerCycle, Producer.SMELTER);
    }


    public static ComponentBuilder assembled(int wareName, int wareIcon) {
        return new ComponentBuilder(wareName, wareIcon, 1, 1, Producer.ASSEMBLER);
    }

    public static ComponentBuilder assembled(int wareName, int wareIcon, float cycleTimeSecs) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, 1, Producer.ASSEMBLER);
    }

    public static ComponentBuilder assembled(int wareName, int wareIcon, float cycleTimeSecs, int producedPerCycle) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, producedPerCycle, Producer.ASSEMBLER);
    }


    /**
     * Lab products must state their cycle time; no two-argument form exists.
     */
    public static ComponentBuilder researched(int wareName, int wareIcon, float cycleTimeSecs) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, 1, Producer.LAB);
    }

    public static ComponentBuilder researched(int wareName, int wareIcon, float cycleTimeSecs, int producedPerCycle) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, producedPerCycle, Producer.LAB);
    }

    public static ComponentBuilder chemical(int wareName, int wareIcon, float cycleTimeSecs, int producedPerCycle) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, producedPerCycle, Producer.CHEMICAL);
    }

    public static ComponentBuilder chemical(int wareName, int wareIcon, float cycleTimeSecs) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, 1, Producer.CHEMICAL);
    }


    /**
     * Uses REFINERY like RawMaterial.refined, so the type of ware needed decides which factory to
     * call.
     */
    public static ComponentBuilder refined(int wareName, int wareIcon, float cycleTimeSecs, int producedPerCycle) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, producedPerCycle, Producer.REFINERY);
    }

    public static ComponentBuilder refined(int wareName, int wareIcon, float cycleTimeSecs) {
        return new ComponentBuilder(wareName, wareIcon, cycleTimeSecs, 1, Producer.REFINERY);
    }

    /**
     * The constructor is private, so instances come only from the factories above; every setter
     * returns this for chaining.
     */
    public static class ComponentBuilder {
        private int wareName;
        private int wareIcon;
        /**
         * Left at -1 unless recipe() is called, matching the value Building passes.
         */
        private int recipeIcon = -1;
        private float cycleTimeSecs;
        private int producedPerCycle;
        private Producer producer;
        /**
         * Created lazily on the first input call; if it stays null, Ware treats it as no inputs.
         */
        private Map<Ware, Integer> inputs;
        private List<Integer> alternateSources;
        private Map<Integer, Integer> sideEffects;
        private Ware mainProducer;

        private ComponentBuilder(int wareName,
                                 int wareIcon,
                                 float cycleTimeSecs,
                                 int producedPerCycle,
                                 Producer producer) {
            this.wareName = wareName;
            this.wareIcon = wareIcon;
            this.cycleTimeSecs = cycleTimeSecs;
            this.producedPerCycle = producedPerCycle;
            this.producer = producer;
        }

        public ComponentBuilder input(Ware ware) {
            return input(ware, 1);
        }

        /**
         * Amounts accumulate per ware: input(a, 2) then input(a, 3) stores 5. The key match uses
         * Ware.equals, so a separate object with the same name, icons and producer adds to the
         * same entry, and the amount is added without any range check.
         */
        public ComponentBuilder input(Ware ware, int amount) {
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

        public ComponentBuilder recipe(int recipeIcon) {
            this.recipeIcon = recipeIcon;
            return this;
        }

        public ComponentBuilder sideEffect(int output) {
            return sideEffect(output, 1);
        }

        /**
         * Side effects are keyed by an int id and summed the same way, so sideEffect(x) called
         * twice stores 2.
         */
        public ComponentBuilder sideEffect(int output, int count) {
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
         * Replaces any ware set earlier; null is accepted and is also the default.
         */
        public ComponentBuilder main(Ware ware) {
            this.mainProducer = ware;
            return this;
        }

        /**
         * May be called more than once; each call makes a new Component from the builder's current
         * state, and because Ware copies the maps, inputs added after one build affect only later
         * builds.
         */
        public Component build() {
            return new Component(this.wareName,
                                 this.wareIcon,
                                 this.recipeIcon,
                                 this.cycleTimeSecs,
                                 this.producedPerCycle,
                                 this.producer,
                                 this.inputs,
                                 this.sideEffects,
                                 this.mainProducer);
        }
    }
}
