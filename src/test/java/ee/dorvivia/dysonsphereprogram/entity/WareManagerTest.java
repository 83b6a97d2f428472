/*
 * Checks WareManager's lists, built with a null argument: the full list is exactly the raw
 * materials, components and buildings, and the list without raw materials is everything else. Both
 * lists run in non-decreasing level. Each ware's level is one above its highest input, and
 * builders merge repeated inputs and side outputs.
 */
package ee.dorvivia.dysonsphereprogram.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ee.dorvivia.dysonsphereprogram.entity.wares.Component;

import org.junit.Test;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WareManagerTest {

    @Test
    public void catalogueIsRawComponentsAndBuildingsByLevel() {
        WareManager manager = new WareManager(null);
        List<Ware> all = manager.getAllWares();
        Set<Ware> parts = new HashSet<>(manager.getRawMaterials());
        parts.addAll(manager.getAllComponents());
        parts.addAll(manager.getAllBuildings());
        assertEquals(parts, new HashSet<>(all));
        // The size check catches duplicates in the list, which the set comparison alone would
        // hide.
        assertEquals(parts.size(), all.size());

        Set<Ware> made = new HashSet<>(all);
        made.removeAll(manager.getRawMaterials());
        List<Ware> exceptRaw = manager.getAllWaresExceptRawMaterials();
        assertEquals(made, new HashSet<>(exceptRaw));
        assertEquals(made.size(), exceptRaw.size());

        for (List<Ware> list : List.of(all, exceptRaw)) {
            for (int i = 1; i < list.size(); i++) {
                assertTrue(list.get(i - 1).getWareLevel() <= list.get(i).getWareLevel());
            }
        }
    }

    @Test
    public void levelIsOneAboveTheHighestInput() {
        for (Ware ware : new WareManager(null).getAllWares()) {
            int highest = 0;
            for (Ware input : ware.getInputWareList()) {
                highest = Math.max(highest, input.getWareLevel());
            }
            // A ware with no inputs keeps highest at 0, so it must have level 1.
            assertEquals(highest + 1, ware.getWareLevel());
        }
    }

    @Test
    public void buildersSumRepeatedInputsAndSideEffects() {
        Ware ore = Component.smelted(1, 2).build();
        // The second smelted(1, 2) equals ore, so its one unit joins ore's two to make 3; likewise
        // side output 5 gets 1 + 2 = 3.
        Ware made = Component.assembled(3, 4)
                .input(ore, 2)
                .input(Component.smelted(1, 2).build())
                .sideEffect(5)
                .sideEffect(5, 2)
                .build();
        assertEquals(Collections.singletonMap(ore, 3), made.getInputWares());
        assertEquals(Collections.singletonMap(5, 3), made.getSideEffectOutputs());
    }
}
