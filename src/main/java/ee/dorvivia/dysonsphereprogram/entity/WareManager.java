/*
 * Builds the catalogue of raw materials, crafted components and buildings the first time a getter
 * needs it, then hands out copies of it, sorted or unsorted. Every public getter checks one of the
 * set fields for null and calls buildWares, which fills the three sets in a fixed order: raw
 * materials, then components, then buildings. Each recipe names its inputs by looking up wares
 * that have already been added, through find. find scans the three sets and memoizes hits in
 * lookupCache, so a ware must be added before any later recipe asks for it. The Application is
 * used only to turn a resource id into a readable name when a lookup fails.
 */
package ee.dorvivia.dysonsphereprogram.entity;

import android.app.Application;

import ee.dorvivia.dysonsphereprogram.R;
import ee.dorvivia.dysonsphereprogram.entity.wares.Building;
import ee.dorvivia.dysonsphereprogram.entity.wares.Component;
import ee.dorvivia.dysonsphereprogram.entity.wares.RawMaterial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages ware objects and their building according to Dyson Sphere Program logic
 */
public class WareManager {

    /**
     * Held weakly so this manager does not keep the Application alive; it is read only in find, to
     * build the error message for a missing ware.
     */
    private WeakReference<Application> appRef;

    /**
     * Null until the first getter call triggers buildWares; afterwards holds the mined, extracted,
     * pumped and orbital sources added in buildRawMaterials, none of which has inputs.
     */
    private Set<RawMaterial> rawMaterials;
    /**
     * Holds every component recipe from buildComponents, including alternate recipes that reuse
     * another entry's drawable but carry their own name resource, such as graphene made from fire
     * ice.
     */
    private Set<Component> allComponents;
    /**
     * Declared with Component elements but filled with the results of Building builders in
     * buildBuildings; it is assigned last during buildWares, which is why getAllWares and
     * getAllWaresExceptRawMaterials test this field to decide whether a build is still needed.
     */
    private Set<Component> allBuildings;
    /**
     * Maps a ware's name resource id to the ware found for it, so repeated find calls for common
     * inputs such as iron ingot or hydrogen skip the linear scans; buildWares recreates it empty
     * before each build.
     */
    private Map<Integer, Ware> lookupCache;

    /**
     * Only stores the reference; no ware is built until a getter needs one.
     */
    public WareManager(Application app) {
        this.appRef = new WeakReference<>(app);
    }

    /**
     * Returns every ware in a new list ordered by ascending getWareLevel, so callers can change
     * the list without touching the cached sets; the ware objects themselves are shared.
     */
    public List<Ware> getAllWares() {
        // buildWares assigns allBuildings after the other two sets, so a non-null value here means
        // the raw material and component sets were assigned before it.
        if(allBuildings == null) {
            buildWares();
        }
        // Raw materials are copied in first, then components, then buildings; this concatenation
        // order survives the sort for wares of equal level.
        List<Ware> wares = new ArrayList<>(rawMaterials);
        wares.addAll(allComponents);
        wares.addAll(allBuildings);
        // List.sort is stable, so wares with equal levels keep the order from the concatenation
        // above: raw materials ahead of components ahead of buildings, each group in HashSet
        // iteration order rather than the order used in the build methods.
        wares.sort((a, b) -> Integer.compare(a.getWareLevel(), b.getWareLevel()));
        return wares;
    }

    /**
     * Same as getAllWares but leaves out the raw material set; among wares of equal level,
     * components stay ahead of buildings for the same stability reason.
     */
    public List<Ware> getAllWaresExceptRawMaterials() {
        if(allBuildings == null) {
            buildWares();
        }
        List<Ware> wares = new ArrayList<>(allComponents);
        wares.addAll(allBuildings);
        wares.sort((a, b) -> Integer.compare(a.getWareLevel(), b.getWareLevel()));
        return wares;
    }

    /**
     * Returns an unsorted copy in HashSet iteration order, so callers may add to or remove from
     * the list without changing the cached set.
     */
    public List<Component> getAllComponents() {
        if(allComponents == null) {
            buildWares();
        }
        return new ArrayList<>(allComponents);
    }

    /**
     * Like getAllComponents: an unsorted copy of the building set, built on demand.
     */
    public List<Component> getAllBuildings() {
        if(allBuildings == null) {
            buildWares();
        }
        return new ArrayList<>(allBuildings);
    }

    /**
     * Like getAllComponents, but for the raw material set, which buildWares fills first.
     */
    public List<RawMaterial> getRawMaterials() {
        if(rawMaterials == null) {
            buildWares();
        }
        return new ArrayList<>(rawMaterials);
    }

    /**
     * Rebuilds everything from scratch. The order of the three calls matters because each step
     * resolves inputs through find, which only sees sets that already exist and entries already
     * added. With components built before raw materials, for instance, the iron ingot recipe's
     * find(R.string.ware_iron) would throw.
     */
    private void buildWares() {
        // Created before any build step because find reads it without a null check; starting empty
        // also drops entries that point at objects from an earlier build.
        lookupCache = new HashMap<>();
        buildRawMaterials();
        buildComponents();
        buildBuildings();
    }

    /**
     * Resolves a name resource id to a ware that has already been built. It checks the cache
     * first, then scans raw materials, components and buildings in that order, and returns and
     * caches the first ware whose getWareNameResource equals wareRes. A cache miss costs a scan
     * over every ware added so far.
     */
    private Ware find(int wareRes) {
        Ware cached = lookupCache.get(wareRes);
        if(cached != null) {
            return cached;
        }

        // The null checks let find run while later sets do not exist yet, for example during
        // buildComponents on the first build, when allBuildings is still null.
        if(rawMaterials != null) {
            for(Ware ware: rawMaterials) {
                if(ware.getWareNameResource() == wareRes) {
                    lookupCache.put(wareRes, ware);
                    return ware;
                }
            }
        }

        if(allComponents != null) {
            for(Ware ware: allComponents) {
                if(ware.getWareNameResource() == wareRes) {
                    lookupCache.put(wareRes, ware);
                    return ware;
                }
            }
        }

        // allBuildings is assigned at the top of buildBuildings, so this scan also finds buildings
        // added earlier in the same method; this is how assembler mk2 can take assembler mk1 as an
        // input.
        if(allBuildings != null) {
            for(Ware ware: allBuildings) {
                if(ware.getWareNameResource() == wareRes) {
                    lookupCache.put(wareRes, ware);
                    return ware;
                }
            }
        }

        // Reached when no set holds the id, for instance when a recipe asks for a ware that is
        // only added further down; the message looks the id up in the Application's strings so the
        // missing ware is named in readable form.
        throw new RuntimeException("Couldn't find ware " + appRef.get().getString(wareRes));
    }

    /**
     * Replaces all three sets with a small catalogue that uses the test_ware string ids. Its
     * entries depend on each other in the same way as the real catalogue: hydrogen is added before
     * deuterium asks for it through find, and the two fire ice recipes name each other as side
     * effects by resource id.
     */
    private void buildTestWares() {
        rawMaterials = new HashSet<>();
        allComponents = new HashSet<>();
        allBuildings = new HashSet<>();

        rawMaterials.add(RawMaterial.orbital(R.string.test_ware_fireice, R.drawable.fireice, .5f)
                .build());

        allComponents.add(Component.refined(R.string.test_ware_hydrogen, R.drawable.hydro, 4)
                .recipe(R.drawable.plasma_refine)
                .build());

        allComponents.add(Component.collided(R.string.test_ware_deut, R.drawable.deut, 5, 5)
                .input(find(R.string.test_ware_hydrogen), 10)
                .build());

        allComponents.add(Component.chemical(R.string.test_ware_graphene_adv, R.drawable.graphene, 2, 2)
                .recipe(R.drawable.fireice)
                .sideEffect(R.string.test_ware_hydrogen_fi)
                .input(find(R.string.test_ware_fireice), 2)
                .build());

        allComponents.add(Component.chemical(R.string.test_ware_hydrogen_fi, R.drawable.hydro, 2)
                .main(find(R.string.test_ware_hydrogen))
                .recipe(R.drawable.fireice)
                .sideEffect(R.string.test_ware_graphene_adv, 2)
                .input(find(R.string.test_ware_fireice), 2)
                .build());

    }

    /**
     * Adds each raw source with its name and icon resources plus the numeric arguments its factory
     * takes; no entry here has inputs, so this step never calls find and can safely run first.
     */
    private void buildRawMaterials() {
        rawMaterials = new HashSet<>();
        rawMaterials.add(RawMaterial.mined(R.string.ware_iron, R.drawable.iron, 375, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_copper, R.drawable.copper, 175, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_silicon, R.drawable.silicon_ore, 250, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_titanium, R.drawable.titanium, 290, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_stone, R.drawable.stone, 210, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_coal, R.drawable.coal, 250, .5f)
                .build());
        rawMaterials.add(RawMaterial.extracted(R.string.ware_oil, R.drawable.crude_oil, 156, .5f)
                .build());
        rawMaterials.add(RawMaterial.pumped(R.string.ware_water, R.drawable.water, 70)
                .build());
        rawMaterials.add(RawMaterial.orbital(R.string.ware_fireice, R.drawable.fireice, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_fractal_silicon, R.drawable.fractal_silicon, 150, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_kimberlite, R.drawable.kimberlite, 150, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_spiniform, R.drawable.spiniform, 150, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_opt_grating, R.drawable.optical_grating, 150, .5f)
                .build());
        rawMaterials.add(RawMaterial.mined(R.string.ware_unipolar_mag, R.drawable.unipolar, 150, .5f)
                .build());
    }

    /**
     * Adds every component recipe. Each input(find(...)) needs the referenced ware to be already
     * in rawMaterials or earlier in this set, so the recipes are listed in dependency order: iron
     * ingot before gear, gear before motor, motor before electromagnetic turbine, and so on.
     * Moving a recipe above one of its inputs makes find throw.
     */
    private void buildComponents() {
        allComponents = new HashSet<>();
        allComponents.add(Component.smelted(R.string.ware_iron_ingot, R.drawable.iron_ingot)
                .input(find(R.string.ware_iron))
                .build());
        allComponents.add(Component.smelted(R.string.ware_copper_ingot, R.drawable.copper_ingot)
                .input(find(R.string.ware_copper))
                .build());
        allComponents.add(Component.smelted(R.string.ware_silicon_ingot, R.drawable.silicon_ingot, 2)
                .input(find(R.string.ware_silicon), 2)
                .build());
        allComponents.add(Component.smelted(R.string.ware_ti_ingot, R.drawable.titanium_ingot, 2)
                .input(find(R.string.ware_titanium), 2)
                .build());
        allComponents.add(Component.smelted(R.string.ware_stone_brick, R.drawable.stone_brick, 2)
                .input(find(R.string.ware_stone))
                .build());
        allComponents.add(Component.smelted(R.string.ware_graphite, R.drawable.graphite, 2)
                .input(find(R.string.ware_coal), 2)
                .build());
        // The side effect is named by resource id, not through find, which is why refined oil can
        // point at hydrogen although hydrogen is only added by the next statement.
        allComponents.add(Component.refined(R.string.ware_refined_oil, R.drawable.refined_oil, 4, 2)
                .recipe(R.drawable.plasma_refine)
                .sideEffect(R.string.ware_hydrogen)
                .input(find(R.string.ware_oil), 2)
                .build());
        // Mirrors the refined oil recipe with the roles swapped: the same oil input with a count
        // of 2, and refined oil as the side effect with a count of 2.
        allComponents.add(Component.refined(R.string.ware_hydrogen, R.drawable.hydro, 4)
                .recipe(R.drawable.plasma_refine)
                .sideEffect(R.string.ware_refined_oil, 2)
                .input(find(R.string.ware_oil), 2)
                .build());
        allComponents.add(Component.chemical(R.string.ware_plastic, R.drawable.plastic, 2)
                .input(find(R.string.ware_refined_oil), 2)
                .input(find(R.string.ware_graphite))
                .build());
        allComponents.add(Component.chemical(R.string.ware_sulfur, R.drawable.sulfur, 6, 4)
                .input(find(R.string.ware_refined_oil), 6)
                .input(find(R.string.ware_stone), 8)
                .input(find(R.string.ware_water), 4)
                .build());
        allComponents.add(Component.chemical(R.string.ware_graphene, R.drawable.graphene, 3, 2)
                .input(find(R.string.ware_graphite), 3)
                .input(find(R.string.ware_sulfur))
                .build());
        // main receives the regular graphene ware found earlier, while recipe and sideEffect
        // attach the fire ice icon and the id of ware_hydrogen_fi; that entry is added next and
        // points back to this one by id, so neither has to precede the other.
        allComponents.add(Component.chemical(R.string.ware_graphene_adv, R.drawable.graphene, 2, 2)
                .recipe(R.drawable.fireice)
                .main(find(R.string.ware_graphene))
                .sideEffect(R.string.ware_hydrogen_fi)
                .input(find(R.string.ware_fireice), 2)
                .build());
        allComponents.add(Component.chemical(R.string.ware_hydrogen_fi, R.drawable.hydro, 2)
                .main(find(R.string.ware_hydrogen))
                .recipe(R.drawable.fireice)
                .sideEffect(R.string.ware_graphene_adv, 2)
                .input(find(R.string.ware_fireice), 2)
                .build());
        allComponents.add(Component.smelted(R.string.ware_magnet, R.drawable.magnet, 1.5f)
                .input(find(R.string.ware_iron))
                .build());
        allComponents.add(Component.assembled(R.string.ware_mcoil, R.drawable.mag_coil, 1, 2)
                .input(find(R.string.ware_magnet), 2)
                .input(find(R.string.ware_copper_ingot))
                .build());
        allComponents.add(Component.smelted(R.string.ware_crystal_silicon, R.drawable.silicon_crystal, 2)
                .input(find(R.string.ware_silicon_ingot))
                .build());
        allComponents.add(Component.smelted(R.string.ware_steel, R.drawable.steel, 3)
                .input(find(R.string.ware_iron_ingot), 3)
                .build());
        allComponents.add(Component.smelted(R.string.ware_ti_alloy, R.drawable.alloy, 12, 4)
                .input(find(R.string.ware_ti_ingot), 4)
                .input(find(R.string.ware_steel), 4)
                .input(find(R.string.ware_sulfur), 8)
                .build());
        allComponents.add(Component.smelted(R.string.ware_glass, R.drawable.glass, 2)
                .input(find(R.string.ware_stone), 2)
                .build());
        allComponents.add(Component.smelted(R.string.ware_diamond, R.drawable.diamond, 2)
                .input(find(R.string.ware_graphite))
                .build());
        // main and the second input both resolve to the same hydrogen ware, the second call
        // through the cache. This entry pairs with graphite_xr below, and each names the other's
        // output as its side effect by id.
        allComponents.add(Component.refined(R.string.ware_hydrogen_xr, R.drawable.hydro, 4, 3)
                .main(find(R.string.ware_hydrogen))
                .recipe(R.drawable.xray_crack)
                .sideEffect(R.string.ware_graphite)
                .input(find(R.string.ware_refined_oil))
                .input(find(R.string.ware_hydrogen))
                .build());
        allComponents.add(Component.refined(R.string.ware_graphite_xr, R.drawable.graphite, 4)
                .recipe(R.drawable.xray_crack)
                .sideEffect(R.string.ware_hydrogen, 3)
                .input(find(R.string.ware_refined_oil))
                .input(find(R.string.ware_hydrogen))
                .build());
        allComponents.add(Component.chemical(R.string.ware_org_crystal, R.drawable.org_crystal, 6)
                .input(find(R.string.ware_plastic), 2)
                .input(find(R.string.ware_refined_oil))
                .input(find(R.string.ware_water))
                .build());
        allComponents.add(Component.assembled(R.string.ware_hydrogen_rod, R.drawable.hydro_rod, 3)
                .input(find(R.string.ware_ti_ingot))
                .input(find(R.string.ware_hydrogen), 5)
                .build());
        allComponents.add(Component.collided(R.string.ware_deut, R.drawable.deut, 5, 5)
                .input(find(R.string.ware_hydrogen), 10)
                .build());
        allComponents.add(Component.smelted(R.string.ware_gear, R.drawable.gear)
                .input(find(R.string.ware_iron_ingot))
                .build());
        allComponents.add(Component.assembled(R.string.ware_motor, R.drawable.motor, 2)
                .input(find(R.string.ware_iron_ingot), 2)
                .input(find(R.string.ware_gear))
                .input(find(R.string.ware_mcoil))
                .build());
        allComponents.add(Component.assembled(R.string.ware_em_turbine, R.drawable.em_turbine, 2)
                .input(find(R.string.ware_motor), 2)
                .input(find(R.string.ware_mcoil), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_sm_ring, R.drawable.sm_ring, 3)
                .input(find(R.string.ware_em_turbine), 2)
                .input(find(R.string.ware_magnet), 3)
                .input(find(R.string.ware_graphite))
                .build());
        allComponents.add(Component.assembled(R.string.ware_deut_rod, R.drawable.deut_rod, 6)
                .input(find(R.string.ware_ti_alloy))
                .input(find(R.string.ware_deut), 10)
                .input(find(R.string.ware_sm_ring))
                .build());
        allComponents.add(Component.smelted(R.string.ware_crystal_silicon_adv, R.drawable.silicon_crystal, 4)
                .recipe(R.drawable.fractal_silicon)
                .main(find(R.string.ware_crystal_silicon))
                .input(find(R.string.ware_fractal_silicon))
                .build());
        allComponents.add(Component.assembled(R.string.ware_ti_glass, R.drawable.ti_glass, 5, 2)
                .input(find(R.string.ware_glass), 2)
                .input(find(R.string.ware_ti_ingot), 2)
                .input(find(R.string.ware_water), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_prism, R.drawable.prism, 2, 2)
                .input(find(R.string.ware_glass), 3)
                .build());
        allComponents.add(Component.smelted(R.string.ware_diamond_kimb, R.drawable.diamond, 2)
                .main(find(R.string.ware_diamond))
                .recipe(R.drawable.kimberlite)
                .input(find(R.string.ware_kimberlite))
                .build());
        // Takes a single hydrogen input with an explicit count of 1; main looks up the deuterium
        // ware from the collider recipe, so that recipe must stay above this line.
        allComponents.add(Component.fractionated(R.string.ware_deut_fract, R.drawable.deut)
                .main(find(R.string.ware_deut))
                .input(find(R.string.ware_hydrogen), 1)
                .build());
        allComponents.add(Component.assembled(R.string.ware_ti_crystal, R.drawable.ti_crystal, 4)
                .input(find(R.string.ware_org_crystal))
                .input(find(R.string.ware_ti_ingot), 3)
                .build());
        allComponents.add(Component.smelted(R.string.ware_thruster, R.drawable.thruster, 4)
                .input(find(R.string.ware_steel), 2)
                .input(find(R.string.ware_copper_ingot), 3)
                .build());
        allComponents.add(Component.assembled(R.string.ware_re_thruster, R.drawable.re_thruster, 6)
                .input(find(R.string.ware_ti_alloy), 5)
                .input(find(R.string.ware_em_turbine), 5)
                .build());
        allComponents.add(Component.assembled(R.string.ware_particle_c, R.drawable.particle_container, 4)
                .input(find(R.string.ware_em_turbine), 2)
                .input(find(R.string.ware_copper_ingot), 2)
                .input(find(R.string.ware_graphene), 2)
                .build());
        allComponents.add(Component.collided(R.string.ware_strange_matter, R.drawable.strange, 8)
                .input(find(R.string.ware_particle_c), 2)
                .input(find(R.string.ware_iron_ingot), 2)
                .input(find(R.string.ware_deut), 10)
                .build());
        allComponents.add(Component.smelted(R.string.ware_silicon_adv, R.drawable.silicon_ore, 10)
                .main(find(R.string.ware_silicon))
                .recipe(R.drawable.stone)
                .input(find(R.string.ware_stone), 10)
                .build());
        allComponents.add(Component.assembled(R.string.ware_pcb, R.drawable.pcb, 1, 2)
                .input(find(R.string.ware_iron_ingot), 2)
                .input(find(R.string.ware_copper_ingot))
                .build());
        allComponents.add(Component.assembled(R.string.ware_g_lens, R.drawable.graviton_lens, 8)
                .input(find(R.string.ware_diamond), 4)
                .input(find(R.string.ware_strange_matter))
                .build());
        allComponents.add(Component.assembled(R.string.ware_casimir, R.drawable.casimir_crystal, 4)
                .input(find(R.string.ware_ti_crystal))
                .input(find(R.string.ware_graphene), 2)
                .input(find(R.string.ware_hydrogen), 12)
                .build());
        allComponents.add(Component.assembled(R.string.ware_plane_filt, R.drawable.plane_filter, 12)
                .input(find(R.string.ware_casimir))
                .input(find(R.string.ware_ti_glass), 2)
                .build());
        allComponents.add(Component.chemical(R.string.ware_nanotube, R.drawable.carbon_nanotube, 4, 2)
                .input(find(R.string.ware_graphene), 3)
                .input(find(R.string.ware_ti_ingot))
                .build());
        allComponents.add(Component.assembled(R.string.ware_micro, R.drawable.microcrystalline, 2)
                .input(find(R.string.ware_silicon_ingot), 2)
                .input(find(R.string.ware_copper_ingot))
                .build());
        allComponents.add(Component.assembled(R.string.ware_processor, R.drawable.processor, 2)
                .input(find(R.string.ware_pcb), 2)
                .input(find(R.string.ware_micro), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_log_drone, R.drawable.drone, 4)
                .input(find(R.string.ware_iron_ingot), 5)
                .input(find(R.string.ware_processor), 2)
                .input(find(R.string.ware_thruster), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_log_vessel, R.drawable.logistics, 6)
                .input(find(R.string.ware_ti_alloy), 10)
                .input(find(R.string.ware_processor), 10)
                .input(find(R.string.ware_re_thruster), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_photon_comb, R.drawable.photon_combiner, 3)
                .input(find(R.string.ware_prism), 2)
                .input(find(R.string.ware_pcb))
                .build());
        allComponents.add(Component.assembled(R.string.ware_solar_sail, R.drawable.solar_sail, 4, 2)
                .input(find(R.string.ware_graphene))
                .input(find(R.string.ware_photon_comb))
                .build());
        allComponents.add(Component.assembled(R.string.ware_frame_mat, R.drawable.frame_material, 6)
                .input(find(R.string.ware_nanotube), 4)
                .input(find(R.string.ware_ti_alloy))
                .input(find(R.string.ware_silicon_ingot))
                .build());
        allComponents.add(Component.assembled(R.string.ware_dyson_comp, R.drawable.ds_component, 8)
                .input(find(R.string.ware_frame_mat), 3)
                .input(find(R.string.ware_solar_sail), 3)
                .input(find(R.string.ware_processor), 3)
                .build());
        allComponents.add(Component.assembled(R.string.ware_quantum_chip, R.drawable.quantum_chip, 6)
                .input(find(R.string.ware_processor), 2)
                .input(find(R.string.ware_plane_filt), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_rocket, R.drawable.rocket, 6)
                .input(find(R.string.ware_dyson_comp), 2)
                .input(find(R.string.ware_deut_rod), 2)
                .input(find(R.string.ware_quantum_chip), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_exciter, R.drawable.plasma_exciter, 2)
                .input(find(R.string.ware_mcoil), 4)
                .input(find(R.string.ware_prism), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_broadband, R.drawable.broadband, 8)
                .input(find(R.string.ware_nanotube), 2)
                .input(find(R.string.ware_crystal_silicon), 2)
                .input(find(R.string.ware_plastic))
                .build());
        allComponents.add(Component.assembled(R.string.ware_space_warper, R.drawable.space_warper, 10)
                .input(find(R.string.ware_g_lens))
                .build());
        allComponents.add(Component.chemical(R.string.ware_nanotube_adv, R.drawable.carbon_nanotube, 4, 2)
                .main(find(R.string.ware_nanotube))
                .recipe(R.drawable.spiniform)
                .input(find(R.string.ware_spiniform), 2)
                .build());
        allComponents.add(Component.chemical(R.string.ware_photon_comb_adv, R.drawable.photon_combiner, 3)
                .main(find(R.string.ware_photon_comb))
                .recipe(R.drawable.optical_grating)
                .input(find(R.string.ware_opt_grating))
                .input(find(R.string.ware_pcb))
                .build());
        allComponents.add(Component.chemical(R.string.ware_casimir_adv, R.drawable.casimir_crystal, 4)
                .main(find(R.string.ware_casimir))
                .recipe(R.drawable.optical_grating)
                .input(find(R.string.ware_opt_grating), 6)
                .input(find(R.string.ware_graphene), 2)
                .input(find(R.string.ware_hydrogen), 12)
                .build());
        allComponents.add(Component.chemical(R.string.ware_particle_adv, R.drawable.particle_container, 4)
                .main(find(R.string.ware_particle_c))
                .recipe(R.drawable.unipolar)
                .input(find(R.string.ware_unipolar_mag), 10)
                .input(find(R.string.ware_copper_ingot), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_annihilation, R.drawable.annihilation, 20)
                .input(find(R.string.ware_particle_c))
                .input(find(R.string.ware_processor))
                .build());
        // Built without inputs, so it needs no find call; it only has to precede antimatter,
        // ware_hydrogen_mes and the universe matrix, which ask for it.
        allComponents.add(Component.ray(R.string.ware_critical_photon, R.drawable.photon_matter, 12)
                .build());
        // Antimatter and ware_hydrogen_mes below take the same critical photon input and name each
        // other as side effects by id, the same pattern as the oil refining pair.
        allComponents.add(Component.collided(R.string.ware_antimatter, R.drawable.antimatter, 2)
                .recipe(R.drawable.mass_energy_store)
                .sideEffect(R.string.ware_hydrogen_mes)
                .input(find(R.string.ware_critical_photon), 2)
                .build());
        allComponents.add(Component.collided(R.string.ware_hydrogen_mes, R.drawable.hydro, 2)
                .recipe(R.drawable.mass_energy_store)
                .sideEffect(R.string.ware_antimatter)
                .input(find(R.string.ware_critical_photon), 2)
                .build());
        allComponents.add(Component.assembled(R.string.ware_antimatter_rod, R.drawable.antimatter_rod, 12)
                .input(find(R.string.ware_antimatter), 10)
                .input(find(R.string.ware_hydrogen), 10)
                .input(find(R.string.ware_annihilation))
                .input(find(R.string.ware_ti_alloy))
                .build());
        allComponents.add(Component.assembled(R.string.ware_artificial_star, R.drawable.artificial_star, 10)
                .input(find(R.string.ware_ti_alloy), 20)
                .input(find(R.string.ware_frame_mat), 20)
                .input(find(R.string.ware_annihilation), 10)
                .input(find(R.string.ware_quantum_chip), 10)
                .build());
        allComponents.add(Component.researched(R.string.ware_em_matrix, R.drawable.em_matrix, 3)
                .input(find(R.string.ware_mcoil))
                .input(find(R.string.ware_pcb))
                .build());
        allComponents.add(Component.researched(R.string.ware_energy_matrix, R.drawable.energy_matrix, 6)
                .input(find(R.string.ware_graphite), 2)
                .input(find(R.string.ware_hydrogen), 2)
                .build());
        allComponents.add(Component.researched(R.string.ware_struct_matrix, R.drawable.struct_matrix, 8)
                .input(find(R.string.ware_diamond))
                .input(find(R.string.ware_ti_crystal))
                .build());
        allComponents.add(Component.researched(R.string.ware_info_matrix, R.drawable.info_matrix, 10)
                .input(find(R.string.ware_processor), 2)
                .input(find(R.string.ware_broadband))
                .build());
        allComponents.add(Component.researched(R.string.ware_gravity_matrix, R.drawable.gravity_matrix, 24, 2)
                .input(find(R.string.ware_g_lens))
                .input(find(R.string.ware_quantum_chip))
                .build());
        // Asks for all five other matrices plus critical photon, so this recipe must stay below
        // each of them; any one missing from the set makes find throw here.
        allComponents.add(Component.researched(R.string.ware_uni_matrix, R.drawable.universe_matrix, 15)
                .input(find(R.string.ware_em_matrix))
                .input(find(R.string.ware_struct_matrix))
                .input(find(R.string.ware_info_matrix))
                .input(find(R.string.ware_energy_matrix))
                .input(find(R.string.ware_gravity_matrix))
                .input(find(R.string.ware_critical_photon))
                .build());
        // The gravity matrix appears twice, as the recipe icon and as the only input found through
        // find, and main links this entry to the space warper added earlier.
        allComponents.add(Component.chemical(R.string.ware_space_warper_adv, R.drawable.space_warper, 10, 8)
                .main(find(R.string.ware_space_warper))
                .recipe(R.drawable.gravity_matrix)
                .input(find(R.string.ware_gravity_matrix))
                .build());
        // Needs only stone brick and steel, both added near the top of this method, so its place
        // at the end is not forced by any dependency.
        allComponents.add(Component.assembled(R.string.ware_foundation, R.drawable.foundation)
                .input(find(R.string.ware_stone_brick), 3)
                .input(find(R.string.ware_steel))
                .build());
    }

    /**
     * Runs last because building recipes draw on components such as gear, PCB, processor, graphene
     * and quantum chip. Each higher tier of assembler, sorter and conveyor also takes the tier
     * below it as an input, so the tiers must be added lowest first.
     */
    private void buildBuildings() {
        // Assigned before the first add so that find's third scan can see buildings added earlier
        // in this method.
        allBuildings = new HashSet<>();
        allBuildings.add(Building.assembled(R.string.ware_assembler_mk1, R.drawable.assembler_1)
                .input(find(R.string.ware_iron_ingot), 4)
                .input(find(R.string.ware_gear), 8)
                .input(find(R.string.ware_pcb), 4)
                .build());
        allBuildings.add(Building.assembled(R.string.ware_assembler_mk2, R.drawable.assembler_2)
                .input(find(R.string.ware_assembler_mk1))
                .input(find(R.string.ware_graphene), 8)
                .input(find(R.string.ware_processor), 4)
                .build());
        allBuildings.add(Building.assembled(R.string.ware_assembler_mk3, R.drawable.assembler_3)
                .input(find(R.string.ware_assembler_mk2))
                .input(find(R.string.ware_broadband), 8)
                .input(find(R.string.ware_quantum_chip), 2)
                .build());
        allBuildings.add(Building.assembled(R.string.ware_sorter_mk1, R.drawable.sorter_1)
                .input(find(R.string.ware_iron_ingot))
                .input(find(R.string.ware_pcb))
                .build());
        // Takes two mk1 sorters, found in this set by find; the same holds for mk3 with mk2 and
        // for the conveyor tiers with counts of 3.
        allBuildings.add(Building.assembled(R.string.ware_sorter_mk2, R.drawable.sorter_2)
                .input(find(R.string.ware_sorter_mk1), 2)
                .input(find(R.string.ware_motor))
                .build());
        allBuildings.add(Building.assembled(R.string.ware_sorter_mk3, R.drawable.sorter_3)
                .input(find(R.string.ware_sorter_mk2), 2)
                .input(find(R.string.ware_em_turbine))
                .build());
        allBuildings.add(Building.assembled(R.string.ware_conveyor_mk1, R.drawable.conveyor_1)
                .input(find(R.string.ware_iron_ingot), 2)
                .input(find(R.string.ware_gear))
                .build());
        allBuildings.add(Building.assembled(R.string.ware_conveyor_mk2, R.drawable.conveyor_2)
                .input(find(R.string.ware_conveyor_mk1), 3)
                .input(find(R.string.ware_em_turbine))
                .build());
        allBuildings.add(Building.assembled(R.string.ware_conveyor_mk3, R.drawable.conveyor_3)
                .input(find(R.string.ware_conveyor_mk2), 3)
                .input(find(R.string.ware_sm_ring))
                .input(find(R.string.ware_graphene))
                .build());
    }
}
