/*
 * Lists producer and count pairs for the footer's nested list. setValues copies the map's entries
 * into a list, so row positions follow the map's iteration order, and then redraws every row.
 */
package ee.dorvivia.dysonsphereprogram.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ee.dorvivia.dysonsphereprogram.R;
import ee.dorvivia.dysonsphereprogram.entity.Producer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProducersAdapter extends RecyclerView.Adapter<ProducerVh> {

    /**
     * Starts empty, so the count is zero until setValues is called.
     */
    private List<Map.Entry<Producer, Integer>> values;

    public ProducersAdapter() {
        values = new ArrayList<>();
    }

    @NonNull
    @Override
    public ProducerVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProducerVh(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_producer, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ProducerVh holder, int position) {
        holder.bind(values.get(position));
    }


    public void setValues(Map<Producer, Integer> valueMap) {
        // The copy is a snapshot of the entries; the whole data set is then marked changed, with
        // no item-level diffing.
        this.values = new ArrayList<>(valueMap.entrySet());
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return values.size();
    }
}
