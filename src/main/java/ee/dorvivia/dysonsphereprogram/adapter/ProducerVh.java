/*
 * Shows one producer's total count in a row, as its icon plus a producer-specific string resource
 * filled in with the count, formatted with a shared number format.
 */
package ee.dorvivia.dysonsphereprogram.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ee.dorvivia.dysonsphereprogram.R;
import ee.dorvivia.dysonsphereprogram.entity.Producer;

import java.text.NumberFormat;
import java.util.Map;

public class ProducerVh extends RecyclerView.ViewHolder {

    /**
     * Shared across all instances and created by the first constructor that finds it null.
     */
    protected static NumberFormat numberFormat;

    private TextView producerTotal;
    private ImageView producerIcon;


    public ProducerVh(@NonNull View itemView) {
        super(itemView);

        if(numberFormat == null) {
            numberFormat = NumberFormat.getNumberInstance();
        }

        producerTotal = itemView.findViewById(R.id.producer_text);
        producerIcon = itemView.findViewById(R.id.producer_icon);
    }


    public void bind(Map.Entry<Producer, Integer> entry) {
        Producer producer = entry.getKey();
        // The producer supplies its own format string resource, and the formatted count is passed
        // in as that string's argument.
        producerTotal.setText(producerTotal.getContext().getString(producer.getTotalsRes(), numberFormat.format(entry.getValue())));
        producerIcon.setImageResource(producer.getIcon());
    }
}
