/*
 * Base row holder for ware views, holding state shared by all holders in static fields: localized
 * surplus and deficit strings, three colors and a single NumberFormat. Subclasses call its
 * formatters to render production over a number of minutes and power draw scaled to kW, mW or gW.
 * Each constructor reloads the strings and colors from the row's context, while the number format
 * is created only once.
 */
package ee.dorvivia.dysonsphereprogram.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ee.dorvivia.dysonsphereprogram.R;
import ee.dorvivia.dysonsphereprogram.entity.Ware;

import java.text.NumberFormat;

public class AbstractWareVh extends RecyclerView.ViewHolder {
    /**
     * Time is counted in minutes, so HOUR equals 60 of these units.
     */
    protected static final int MINUTE = 1;
    protected static final int HOUR = MINUTE * 60;

    /**
     * Power values are divided by these to pick the printed unit.
     */
    protected static final float KILOWATT = 1000;
    protected static final float MEGAWATT = KILOWATT * 1000;
    protected static final float GIGAWATT = MEGAWATT * 1000;

    protected static NumberFormat numberFormat;
    protected static String strSurplus;
    protected static String strDeficit;
    protected static int colorSurplus;
    protected static int colorStale;
    protected static int colorDeficit;


    protected AbstractWareVh(@NonNull View itemView) {
        super(itemView);

        // Each constructor overwrites the shared statics, so every holder sees the values from the
        // most recent holder's context.
        strSurplus = itemView.getContext().getString(R.string.produce_surplus);
        strDeficit = itemView.getContext().getString(R.string.produce_deficit);
        colorSurplus = ContextCompat.getColor(itemView.getContext(), R.color.surplus);
        colorStale = ContextCompat.getColor(itemView.getContext(), R.color.stale);
        colorDeficit = ContextCompat.getColor(itemView.getContext(), R.color.deficit);

        // Built once, for the default locale, and shared by all subclasses.
        if(numberFormat == null) {
            numberFormat = NumberFormat.getNumberInstance();
        }
    }


    /**
     * production = perMinute × minutes. For example, 2500 × 400 = 1,000,000, which is at the
     * threshold and prints "1 mil". MEGAWATT serves here as a divisor of one million.
     */
    protected String getProductionFormatted(long perMinute, int minutes) {
        long production = perMinute * minutes;

        if(production >= 1000000) {
            return numberFormat.format(production / MEGAWATT) + " mil";
        } else {
            return numberFormat.format(production);
        }
    }


    /**
     * Multiplies the ware producer's per-factory power requirement by the factory count, then
     * formats the total.
     */
    protected String getPowerFormatted(Ware ware, int factoryCount) {
        return getPowerFormatted(ware.getProducer().getPowerRequirement() * factoryCount);
    }


    /**
     * Picks the largest unit the value reaches, dividing as float: 2,500,000 is at least MEGAWATT
     * but below GIGAWATT, so it prints "2.5 mW", while 800,000 prints "800 kW".
     */
    protected String getPowerFormatted(long power) {
        if(power >= GIGAWATT) return numberFormat.format(power / GIGAWATT) + " gW";
        if(power >= MEGAWATT) return numberFormat.format(power / MEGAWATT) + " mW";

        return numberFormat.format(power / KILOWATT) + " kW";
    }
}
