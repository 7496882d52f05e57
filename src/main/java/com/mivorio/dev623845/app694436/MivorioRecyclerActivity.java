package com.mivorio.dev623845.app694436;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * A screen whose content is one recycler laid out in adaptive columns, with a content ad below
 * it. Subclasses give the recycler its adapter.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    protected RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.recycler);
        // The layout manager starts with two columns; it is created here, before setupActivity, so
        // subclasses only have to set the adapter.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        // This runs only after the layout is inflated and the recycler is found, so the title and
        // bar settings apply to real views.
        setupActivity();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getScreenTitle() {
        // Returns the title the activity already has, such as its manifest label, so the setTitle
        // call in setupActivity leaves it unchanged.
        return getTitle().toString();
    }
}
