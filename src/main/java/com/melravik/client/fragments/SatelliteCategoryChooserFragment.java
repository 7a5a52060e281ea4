/*
 * Shows a grid of the enabled categories from the app configuration over a dimmed backdrop, and
 * reports a pick or a dismissal to the hosting activity. onAttach takes both callbacks from the
 * activity. onViewCreated binds the views, builds the grid adapter from filterCategoriesList, and
 * makes the close icon, the outer layout and each grid pick close the chooser. When the entry
 * slide-in animation ends, showBg fades in the translucent backdrop; onDestroyView zeroes its
 * alpha before the views are unbound.
 */
package com.melravik.client.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.CategorySatelliteGridAdapter;
import com.melravik.client.backend.model.ConfigModel;
import com.melravik.client.data.DataContext;

import java.util.ArrayList;

/**
 * Fragment wrapping window with a list of categories icons in a grid and darked background.
 */

public class SatelliteCategoryChooserFragment extends Fragment {

    /**
     * Both callbacks come from the same host activity in onAttach, which runs before any view
     * exists, so the click handlers can call them without checks.
     */
    private OnCloseCategoryChooser closeCategoryChooser;
    private OnCategoryClickListener callback;

    /**
     * These view fields are filled by the generated injector in onViewCreated and set back to null
     * by ButterKnife.reset in onDestroyView.
     */
    @InjectView(R.id.categories_grid)
    GridView categories;

    @InjectView(R.id.close_category)
    ImageView close;

    @InjectView(R.id.satellite_chooser_main)
    RelativeLayout mainLayout;

    @InjectView(R.id.satellite_chooser_bg)
    RelativeLayout bg;

    /**
     * Implemented by the host activity; receives the category picked in the grid, just before the
     * chooser asks to be closed.
     */
    public interface OnCategoryClickListener {
        public void onClickItem(ConfigModel.Datum__ item);
    }

    /**
     * Implemented by the host activity; called for the close icon, for a tap on the outer layout,
     * and after every grid pick.
     */
    public interface OnCloseCategoryChooser {
        public void onCloseCategoryChooser();
    }

    public static SatelliteCategoryChooserFragment newInstance() {
        return new SatelliteCategoryChooserFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity must implement both interfaces; a failed cast is rethrown as a
        // ClassCastException with a shorter message, before super.onAttach runs.
        try {
            callback = (OnCategoryClickListener) activity;
            closeCategoryChooser = (OnCloseCategoryChooser) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Must implement callback!");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_satellite_category_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must precede the listener setup below, because close, mainLayout and
        // categories are null until it runs.
        ButterKnife.inject(this, view);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCategoryChooser.onCloseCategoryChooser();
            }
        });

        // A pick reports the item first and then closes, so the host already has the choice when
        // it handles the close.
        CategorySatelliteGridAdapter adapter = new CategorySatelliteGridAdapter(getActivity(), filterCategoriesList(), new CategorySatelliteGridAdapter.SatelitteCategoryPickListener() {
            @Override
            public void onCategoryChosen(ConfigModel.Datum__ item) {
                callback.onClickItem(item);
                closeCategoryChooser.onCloseCategoryChooser();
            }
        });

        // A tap on the outer layout itself dismisses the chooser without reporting a category.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCategoryChooser.onCloseCategoryChooser();
            }
        });

        categories.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Show semi transparent window in the background.
     */
    @SuppressWarnings("deprecation")
    private void showBg() {
        // bg is null once the view has been destroyed, for example when the view goes away before
        // the entry animation ends; the start callback checks again for the same reason.
        if (bg == null)
            return;
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_show_anim);
        // setFillAfter keeps the animation's final state after it ends, so the backdrop stays
        // shown instead of snapping back.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (bg != null)
                    bg.setBackgroundColor(getResources().getColor(R.color.transparent_black_40_v4));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bg.startAnimation(anim);
    }

    /**
     * Hide semi transparent window in the background.
     */
    private void hideBg() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_hide_anim);
        anim.setFillAfter(true);
        bg.startAnimation(anim);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The alpha is zeroed before ButterKnife.reset, which sets bg to null.
        if (bg != null)
            bg.setAlpha(0f);

        ButterKnife.reset(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Animation anim;
        if (enter)
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom);
        else
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out_to_bottom);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (enter)
                    showBg();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

    /**
     * Keeps the configured categories whose enabled flag is true, in configuration order. A null
     * data list gives len 0 and an empty grid. For example, three entries flagged true, false,
     * true give a two-item list holding the first and the third.
     */
    private ArrayList<ConfigModel.Datum__> filterCategoriesList() {

        //getting the whole data of category from the configuration.
        ConfigModel.Categories cat = DataContext.getInstance(getActivity()).getConfig().getData().getCategories();
        //creating an array list of datum
        ArrayList<ConfigModel.Datum__> list = new ArrayList<>();
        int len;

        if (cat.getData() != null)
            len = cat.getData().size();
        else
            len = 0;

        // keep only the enabled categories
        for (int i = 0; i < len; i++) {
            if (cat.getData().get(i).getEnabled()) {
                list.add(cat.getData().get(i));
            }
        }
        return list;
    }

}
