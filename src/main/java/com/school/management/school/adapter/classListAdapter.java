/*
 * Binds each classItem to a plain one-line row. A tap asks the hosting TeacherActivity to swap in
 * a StudentFragment for that class's id.
 */
package com.school.management.school.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.school.management.school.TeacherActivity;
import com.school.management.school.model.classItem;
import com.school.management.school.teacherfragment.StudentFragment;

import java.util.List;

/**
 * The teacher's classes, one row each. A tap opens the students of that class.
 */
public class classListAdapter extends RecyclerView.Adapter<classListAdapter.ViewHolder> {

    /**
     * This must be the TeacherActivity, because the click handler casts it to call
     * updateFragments.
     */
    Context context;
    List<classItem> itemList;

    public classListAdapter(Context context, List<classItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is final so the listener can capture it. Each bind sets a fresh listener, so a
        // recycled row opens its own class and not an earlier one.
        final classItem item = itemList.get(position);
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentFragment studentFragment = new StudentFragment();
                Bundle bundle = new Bundle();
                // The id goes in as a string under the key cid. For example, an item with id "7"
                // gives arguments holding cid="7".
                bundle.putString("cid", item.getId());
                studentFragment.setArguments(bundle);
                ((TeacherActivity) context).updateFragments(studentFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView inside android.R.layout.simple_list_item_1, the layout
            // onCreateViewHolder inflates.
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
