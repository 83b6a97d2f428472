/*
 * Footer row summing up a set of producers: one line gives the total power draw, and a nested
 * RecyclerView lists each producer's count through its own ProducersAdapter. bind sends the same
 * stats map to both, adding power as count times each producer's requirement and formatting it
 * with the inherited unit scaling.
 */
package ee.dorvivia.dysonsphereprogram.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ee.dorvivia.dysonsphereprogram.R;
import ee.dorvivia.dysonsphereprogram.entity.Producer;

import java.text.NumberFormat;
import java.util.Map;

public class WareFooterVh extends AbstractWareVh {

    private TextView powerTotal;
    private ImageView powerIcon;
    private RecyclerView totalsRecycler;

    private ProducersAdapter adapter;


    public WareFooterVh(@NonNull View itemView) {
        super(itemView);
        // Each footer holder owns its nested adapter, which the inner recycler is attached to
        // below.
        adapter = new ProducersAdapter();

        if(numberFormat == null) {
            numberFormat = NumberFormat.getNumberInstance();
        }

        powerTotal = itemView.findViewById(R.id.totals_power_text);
        powerIcon = itemView.findViewById(R.id.totals_power_icon);
        powerIcon.setImageResource(R.drawable.power);

        totalsRecycler = itemView.findViewById(R.id.totals_producers_recycler);
        totalsRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        totalsRecycler.setAdapter(adapter);
    }


    /**
     * The same map drives the power total and the per-producer rows.
     */
    public void bind(Map<Producer, Integer> stats) {
        powerTotal.setText(powerTotal.getContext().getString(R.string.total_power, countPower(stats)));

        adapter.setValues(stats);
    }


    /**
     * Sums count × per-factory requirement over all entries: 3 producers needing 360,000 each give
     * 1,080,000, which prints "1.08 mW"; an empty map gives 0, printed as "0 kW".
     */
    private String countPower(Map<Producer, Integer> stats) {
        long power = 0;
        for (Map.Entry<Producer, Integer> entry : stats.entrySet()) {
            power += entry.getValue() * entry.getKey().getPowerRequirement();
        }

        return getPowerFormatted(power);
    }
}
