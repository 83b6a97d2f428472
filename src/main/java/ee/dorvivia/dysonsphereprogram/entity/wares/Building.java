/*
 * Building is a Component made with recipe icon -1 and null inputs, side effects and main
 * producer, so its maps stay empty and its ware level is 1.
 */
package ee.dorvivia.dysonsphereprogram.entity.wares;

import ee.dorvivia.dysonsphereprogram.entity.Producer;

public class Building extends Component {
    public Building(int cycleTimeSecs,
                    int producedPerCycle,
                    int wareName,
                    int wareIcon,
                    Producer producer) {
        // no recipe icon and no inputs
        super(wareName, wareIcon, -1, cycleTimeSecs, producedPerCycle, producer, null, null, null);
    }
}
