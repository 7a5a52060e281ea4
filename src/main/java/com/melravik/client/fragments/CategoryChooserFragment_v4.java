/*
 * Full-screen picker listing the categories enabled in the cached app config. newInstance stores
 * an int listing value in the arguments, which onViewCreated hands to CategoryChooserAdapter_v4
 * along with the filtered categories. Tapping the root layout pops the activity's back stack and
 * closes the picker. Views are bound by ButterKnife in onViewCreated and released in
 * onDestroyView.
 */
package com.melravik.client.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.CategoryChooserAdapter_v4;
import com.melravik.client.backend.model.ConfigModel;
import com.melravik.client.data.DataContext;

import java.util.ArrayList;

public class CategoryChooserFragment_v4 extends Fragment
{
    //this class is series of categories that user must choose from

    @InjectView(R.id.category_chooser_list_view)
    ListView list;

    /**
     * The listing value is kept in the arguments so it survives recreation, and is read back with
     * a default of 0.
     */
    public static CategoryChooserFragment_v4 newInstance(int listing)
    {
        CategoryChooserFragment_v4 frag = new CategoryChooserFragment_v4();
        Bundle bundle = new Bundle();
        bundle.putInt("whichListing", listing);
        frag.setArguments(bundle);
        return frag;
    }

    public CategoryChooserFragment_v4 () {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.fragment_category_chooser_v4, container, false);
        // A tap on the background reaches this listener and dismisses the picker through the
        // activity's back stack.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        return layout;
    }

    /**
     * Keeps enabled categories in their original order, in a new object, so the cached config
     * keeps its disabled categories for later lookups.
     */
    private ConfigModel.Categories filterCategories()
    {
        // Reads the config cached in DataContext; if the config, its data or its categories is
        // missing, this line throws.
        ConfigModel.Categories cat = DataContext.getInstance(getActivity()).getConfig().getData().getCategories();
        ArrayList<ConfigModel.Datum__> list = new ArrayList<>();

        int len = cat.getData().size();
        for (int i = 0; i < len; i++)
        {
            if (cat.getData().get(i).getEnabled())
                list.add(cat.getData().get(i));
        }

        ConfigModel.Categories enabled = new ConfigModel.Categories();
        enabled.setData(list);
        return enabled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // The adapter gets only enabled categories plus the listing value from the arguments.
        CategoryChooserAdapter_v4 adapter = new CategoryChooserAdapter_v4(getActivity(), filterCategories(), getArguments().getInt("whichListing", 0));
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
