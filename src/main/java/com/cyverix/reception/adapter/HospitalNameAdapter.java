/*
 * Holds hospital names and filters them by what the user types. The copy made at construction,
 * allNames, is the source each filter pass scans, keeping names that start with the typed text
 * regardless of case. publishResults then swaps the adapter's items for the matches, and getView
 * draws each name in hospital_name_row.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.model.HospitalsName;

import java.util.ArrayList;

public class HospitalNameAdapter extends ArrayAdapter<HospitalsName> {
    ArrayList<HospitalsName> names;
    ArrayList<HospitalsName> allNames;
    ArrayList<HospitalsName> filteredNames;

    public HospitalNameAdapter(@NonNull Context context, ArrayList<HospitalsName> names) {
        // The list handed to ArrayAdapter is its live storage, so later clear and add calls
        // rewrite names; only allNames keeps the full set.
        super(context, android.R.layout.simple_list_item_1, names);
        this.names = names;
        allNames = new ArrayList<>(names);
        filteredNames = new ArrayList<>(names);
    }


    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object name) {
            // Completion text for a chosen item is its hospital name.
            return ((HospitalsName) name).getHospital_name();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults;
            if (charSequence != null) {
                // Each pass fills a new list, so publishResults reads one no later pass rewrites.
                filteredNames = new ArrayList<>();
                for (HospitalsName name : allNames) {
                    // Case-insensitive prefix test: for "st", a name beginning "St" matches, one
                    // merely containing "st" does not, and an empty constraint matches every name.
                    if (name.getHospital_name().toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                        filteredNames.add(name);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = filteredNames;
                filterResults.count = filteredNames.size();
            } else {
                // No constraint leaves count at 0, so the adapter ends up empty.
                filterResults = new FilterResults();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            ArrayList<HospitalsName> filteredList = (ArrayList<HospitalsName>) filterResults.values;
            // With one or more matches the adapter is refilled in the filtered order; otherwise it
            // is cleared.
            if (filterResults != null && filterResults.count > 0) {
                clear();
                for (HospitalsName name : filteredList) {
                    add(name);
                    notifyDataSetChanged();
                }
            } else {
                clear();
                notifyDataSetChanged();
            }
        }
    };

    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        HospitalsName name = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.hospital_name_row, parent, false);
        }
        TextView txtName = (TextView) convertView.findViewById(R.id.txtHospitalName);
        // Guards a row layout lacking txtHospitalName, leaving the row blank rather than failing.
        if (txtName != null) {
            txtName.setText(name.getHospital_name());
        }

        return convertView;
    }
}
