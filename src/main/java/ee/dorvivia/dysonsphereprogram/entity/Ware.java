/*
 * Defines the common base for anything that can be produced: a name string resource, icons, the
 * producing building, cycle time, output per cycle, input wares with amounts, side-effect outputs
 * keyed by int, and an optional main producer ware. The constructor copies the given maps into the
 * ware's own maps, so later changes to a builder's maps do not reach a built ware. getWareLevel
 * derives a depth from the input graph and caches it, and getWareName caches the resolved name
 * once a Context is supplied. Equality and hashing use only name, icons and producer, so two wares
 * with the same four values but different inputs or timings compare equal.
 */
package ee.dorvivia.dysonsphereprogram.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class Ware {

    // 'transient' keyword removes the field from serialization
    private transient int wareLevel = 0;

    /**
     * String resource id, resolved by getWareName through Context.getString.
     */
    private final int wareName;

    private final int icon;
    private final int recipeIcon;
    /**
     * Filled by the first getWareName call that has a Context; transient like wareLevel, so it is
     * rebuilt after deserialization.
     */
    private transient String wareNameCache;

    /**
     * Duration of one production cycle in seconds
     */
    private final float cycleTimeSecs;

    /**
     * Main input wares
     */
    private final Map<Ware, Integer> inputWares = new HashMap<>();

    /**
     * Map from waste ware to amount
     */
    private final Map<Integer, Integer> sideEffectOutputs = new HashMap<>();

    /**
     * Amount produced per 1 cycle for this ware
     */
    protected float producedPerCycle;

    private final Producer producer;

    /**
     * May be null; RawMaterial and Building always pass null here.
     */
    private final Ware mainProducer;

    public Ware(int wareName, int icon, int recipeIcon, float cycleTimeSecs, float producedPerCycle, Producer producer,
                Map<Ware, Integer> inputWares, Map<Integer, Integer> sideEffectOutputs, Ware mainProducer) {
        this.cycleTimeSecs = cycleTimeSecs;
        this.producedPerCycle = producedPerCycle;
        this.wareName = wareName;
        this.icon = icon;
        this.recipeIcon = recipeIcon;
        this.producer = producer;
        this.mainProducer = mainProducer;

        // A null argument leaves the map empty, so the getters below never return null.
        if (inputWares != null) {
            this.inputWares.putAll(inputWares);
        }
        if (sideEffectOutputs != null) {
            this.sideEffectOutputs.putAll(sideEffectOutputs);
        }
    }

    public Ware getMainProducer()
    {
        return this.mainProducer;
    }

    public float getProducedPerCycle()
    {
        return this.producedPerCycle;
    }

    public Map<Ware, Integer> getInputWares()
    {
        // Returns the ware's own map rather than a copy, so edits through it change this ware,
        // though an already cached wareLevel is not recomputed.
        return this.inputWares;
    }

    public Map<Integer, Integer> getSideEffectOutputs()
    {
        return this.sideEffectOutputs;
    }

    public Producer getProducer() {
        return this.producer;
    }

    public float getCycleTimeSecs() {
        return this.cycleTimeSecs;
    }

    /**
     * Builds a fresh list of the input keys on each call; order follows the HashMap and is not
     * stable.
     */
    public List<Ware> getInputWareList() {
        return new ArrayList<>(this.inputWares.keySet());
    }

    public int getWareNameResource() {
        return wareName;
    }

    /**
     * Level is one more than the highest level among the inputs, and a ware with no inputs gets 1;
     * inputs at levels 1 and 2 give 3. A value of 0 or less means not yet computed, and the
     * recursion requires the input graph to have no cycle, otherwise it never ends.
     */
    public int getWareLevel() {
        if (this.wareLevel <= 0) {
            for (Ware ware : getInputWareList()) {
                if (ware.getWareLevel() > this.wareLevel) {
                    this.wareLevel = ware.getWareLevel();
                }
            }
            // The increment runs after the maximum is found, so the cached value is always at
            // least 1 and the branch is skipped on later calls.
            this.wareLevel++;
        }
        return this.wareLevel;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " { " +
                "\n    wareLevel=" + this.wareLevel +
                ",\n    cycleTimeSecs=" + this.cycleTimeSecs +
                ",\n    producedPerCycle=" + this.producedPerCycle +
                ",\n    wareName=" + this.wareName + (wareNameCache == null? "": " -> " + this.wareNameCache) +
                ",\n    producer=" + this.producer +
                " \n}";
    }

    public String getWareName() {
        return getWareName(null);
    }

    /**
     *
     * @param context must be provided if the name is not cached yet, or else a 'Name not cached' string is returned
     */
    public String getWareName(Context context) {
        if (this.wareNameCache == null) {
            if (context == null) {
                // Without a Context and with nothing cached, a placeholder holding the resource id
                // is returned and nothing is stored, so a later call with a Context still resolves
                // the real name.
                return "Name not cached: " + getWareNameResource();
            }
            this.wareNameCache = context.getString(getWareNameResource());
        }
        return this.wareNameCache;
    }

    public int getIcon()
    {
        return this.icon;
    }

    public int getRecipeIcon()
    {
        return this.recipeIcon;
    }

    /**
     * Only name, icon, recipe icon and producer are compared; cycle time, output and inputs are
     * ignored. Since wares are keys in inputWares, an equal ware object merges into the same map
     * entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Ware)) return false;
        Ware ware = (Ware) o;
        return wareName == ware.wareName &&
               icon == ware.icon &&
               recipeIcon == ware.recipeIcon &&
               producer == ware.producer;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, keeping equal wares in the same hash bucket.
        return Objects.hash(wareName, producer, icon, recipeIcon);
    }
}
