/*
 * Turns each string of a list into a RecyclerView row built from list_week_row, showing the string
 * in txtMonth.
 */
package com.cyverix.reception.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyverix.reception.R;

import java.util.ArrayList;

public class AdapterWeek extends RecyclerView.Adapter<AdapterWeek.MyViewHolder> {
    private ArrayList<String> weekArrayList;

    public AdapterWeek(ArrayList<String> weekArrayList) {
        this.weekArrayList = weekArrayList;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows its size at call time and the caller
        // must call a notify method after changing it.
        return weekArrayList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
       holder.txtMonth.setText(weekArrayList.get(position));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_week_row, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtMonth,txtDate;

        public MyViewHolder(View view) {
            super(view);
            txtMonth = (TextView) view.findViewById(R.id.txtMonth);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
        }
    }
}
