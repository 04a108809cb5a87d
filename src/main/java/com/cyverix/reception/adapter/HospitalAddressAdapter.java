/*
 * Holds hospital addresses and narrows them to the entries matching typed text. The constructor
 * copies the given list into allAddresses, each filter pass keeps the entries whose address starts
 * with the typed text regardless of case, and publishResults replaces the adapter's items with
 * that result. getView draws each item's address in a hospital_name_row layout.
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
import com.cyverix.reception.model.HospitalAddress;

import java.util.ArrayList;

public class HospitalAddressAdapter extends ArrayAdapter<HospitalAddress> {
    ArrayList<HospitalAddress> addresses;
    ArrayList<HospitalAddress> allAddresses;
    ArrayList<HospitalAddress> filteredAddresses;

    public HospitalAddressAdapter(@NonNull Context context, ArrayList<HospitalAddress> addresses) {
        // ArrayAdapter keeps this list as its storage, so clear and add in publishResults change
        // the caller's list in place; allAddresses is the untouched copy every pass filters from.
        super(context, android.R.layout.simple_list_item_1, addresses);
        this.addresses = addresses;
        allAddresses = new ArrayList<>(addresses);
        filteredAddresses = new ArrayList<>(addresses);
    }


    Filter addressFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object address) {
            return ((HospitalAddress) address).getHospital_address();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults;
            if (charSequence != null) {
                // Each pass fills a new list, so publishResults reads one no later pass rewrites.
                filteredAddresses = new ArrayList<>();
                for (HospitalAddress address : allAddresses) {
                    // Both sides are lower-cased for a prefix test: typing "ab" keeps an address
                    // starting "AB" but not one with "ab" later on, and empty text keeps every
                    // entry.
                    if (address.getHospital_address().toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                        filteredAddresses.add(address);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = filteredAddresses;
                filterResults.count = filteredAddresses.size();
            } else {
                // A null constraint leaves count at 0, which publishResults treats as no matches
                // and clears the list.
                filterResults = new FilterResults();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            ArrayList<HospitalAddress> filteredList = (ArrayList<HospitalAddress>) filterResults.values;
            // Runs on the UI thread after performFiltering's worker-thread pass; zero matches
            // empties the adapter so nothing is offered.
            if (filterResults != null && filterResults.count > 0) {
                clear();
                for (HospitalAddress address : filteredList) {
                    add(address);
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
        return addressFilter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        HospitalAddress address = getItem(position);
        if (convertView == null) {
            // Rows use hospital_name_row instead of the layout passed to super; a recycled view is
            // reused as it is.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.hospital_name_row, parent, false);
        }
        TextView txtAddress = (TextView) convertView.findViewById(R.id.txtHospitalName);
        if (txtAddress != null) {
            txtAddress.setText(address.getHospital_address());
        }
        return convertView;
    }
}
