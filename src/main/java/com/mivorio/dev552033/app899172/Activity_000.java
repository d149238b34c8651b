/*
 * Shows a scrolling list built from two string arrays matched by index: titles for the rows and
 * class names for what each row opens. onCreate runs after the base class has set the content
 * view. It reads both arrays and binds a RecyclerView adapter whose row count comes from the
 * class-name array. A tap maps the row's current adapter position back to a class name and hands
 * it to openEntry. openEntry either starts that class as an Activity, or creates it reflectively
 * and calls its runIntent with this activity as the Context.
 */
package com.mivorio.dev552033.app899172;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The launcher: lists the app's entries from R.array.activity_000_classes. Tapping one starts it
 * when it is an Activity, else calls its runIntent(Context).
 */
public class Activity_000 extends MivorioActivity {

    @Override
    protected void setContentView() {
        // R.layout.activity_000 must contain the RecyclerView with id list that onCreate looks up.
        setContentView(R.layout.activity_000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate calls setContentView(), so the list view exists once this returns.
        super.onCreate(savedInstanceState);

        // Row i shows titles[i] and opens classNames[i].
        final String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
        final String[] titles = getResources().getStringArray(R.array.activity_000_titles);

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<EntryHolder>() {
            @Override
            public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final EntryHolder holder = new EntryHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured when the holder
                        // is made, because a recycled holder is rebound to other rows.
                        openEntry(classNames[holder.getAdapterPosition()]);
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(EntryHolder holder, int position) {
                holder.text.setText(titles[position]);
            }

            @Override
            public int getItemCount() {
                return classNames.length;
            }
        });
    }

    private void openEntry(String className) {
        try {
            // Needs a fully qualified name; a class that fails to load, lacks an accessible
            // no-argument constructor or has no runIntent(Context) ends in the catch below.
            Class<?> entry = Class.forName(className);
            if (Activity.class.isAssignableFrom(entry)) {
                startActivity(new Intent(this, entry));
            } else {
                // A new instance is made on every tap, so nothing carries over between taps of the
                // same entry.
                entry.getMethod("runIntent", Context.class).invoke(entry.newInstance(), this);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so a bad entry in the array fails the
            // tap loudly instead of being ignored.
            throw new IllegalStateException("Cannot open entry " + className, e);
        }
    }

    static final class EntryHolder extends RecyclerView.ViewHolder {
        final TextView text;

        EntryHolder(View itemView) {
            super(itemView);
            // simple_list_item_1 holds its text in android.R.id.text1, which is where the title
            // goes.
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
