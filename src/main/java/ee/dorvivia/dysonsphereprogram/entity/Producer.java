/*
 * Enumerates the kinds of production building, each bundling a power requirement, a drawable icon
 * and two string resource ids, one for the plural name and one for a totals label. The plain
 * getters hand back the raw ids, while the Context-taking getters resolve them through
 * Context.getString, so code without a Context can still carry the ids around.
 */
package ee.dorvivia.dysonsphereprogram.entity;

import android.content.Context;

import ee.dorvivia.dysonsphereprogram.R;

public enum Producer {
    /**
     * Each power figure is a product whose last factor is a long, so the result is a long; LAB
     * here comes to 8 * 60 * 1000 = 480000.
     */
    LAB(8 * 60 * 1000L, R.drawable.lab, R.string.producer_labs, R.string.total_labs),
    ASSEMBLER(8 * 60 * 1000L, R.drawable.assembler_2, R.string.producer_assemblers_2, R.string.total_assemblers),
    SMELTER(6 * 60 * 1000L, R.drawable.smelter, R.string.producer_smelters, R.string.total_smelters),
    COLLIDER(200 * 60 * 1000L, R.drawable.mpc, R.string.producer_mpcs, R.string.total_mpcs),
    FRACTION(12 * 60 * 1000L, R.drawable.fract, R.string.producer_fracts, R.string.total_fracts),
    CHEMICAL(12 * 60 * 1000L, R.drawable.chemical, R.string.producer_chems, R.string.total_chems),
    REFINERY(16 * 60 * 1000L, R.drawable.oil_refinery, R.string.producer_refineries, R.string.total_refineries),
    OIL(14 * 60 * 1000L, R.drawable.oil_extractor, R.string.producer_extractors, R.string.total_extractors),
    PUMP(  5 * 60 * 1000L, R.drawable.pump, R.string.producer_pumps, R.string.total_pumps),
    MINE(  7 * 60 * 1000L, R.drawable.mine, R.string.producer_mines, R.string.total_mines),
    /**
     * ORBITAL and RAY are the only constants whose power requirement is 0.
     */
    ORBITAL(0             , R.drawable.orb_collector, R.string.producer_orbitals, R.string.total_orbital),
    RAY(           0      , R.drawable.ray_receiver, R.string.producer_ray, R.string.total_ray);

    private final long powerRequirement;
    private final int icon;
    private final int nameResPlural;
    private final int totalsRes;

    Producer(long powerRequirement, int icon, int nameResPlural, int totalsRes) {
        this.powerRequirement = powerRequirement;
        this.icon = icon;
        this.nameResPlural = nameResPlural;
        this.totalsRes = totalsRes;
    }
    public int getTotalsRes() {
        return this.totalsRes;
    }

    /**
     * Needs a non-null Context, since the id is resolved on every call with no caching.
     */
    public String getTotalsLabel(Context c) {
        return c.getString(this.totalsRes);
    }

    public int getPluralNameRes() {
        return this.nameResPlural;
    }

    public String getPluralName(Context c) {
        return c.getString(this.nameResPlural);
    }

    public long getPowerRequirement() {
        return this.powerRequirement;
    }

    public int getIcon() {
        return this.icon;
    }
}
