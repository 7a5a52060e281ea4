/*
 * Binds the three views of the interests screen into the activity's fields and clears them again.
 * inject finds each view by id in the source, fails through the finder if it is missing, and casts
 * it to the field's type; reset nulls the same fields.
 */
package com.melravik.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class InterestsActivity_v4$$ViewInjector<T extends InterestsActivity_v4> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only used to label the error when this view is missing or has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.interests_categories_list_view, "field 'categoriesList'");
    target.categoriesList = (ListView) finder.castView(view, R.id.interests_categories_list_view, "field 'categoriesList'");
    view = finder.findRequiredView(source, R.id.interests_greetings_text, "field 'greetingsTextView'");
    target.greetingsTextView = (TextView) finder.castView(view, R.id.interests_greetings_text, "field 'greetingsTextView'");
    view = finder.findRequiredView(source, R.id.interests_next_button, "field 'nextButton'");
    target.nextButton = (Button) finder.castView(view, R.id.interests_next_button, "field 'nextButton'");
  }

  @Override public void reset(T target) {
    target.categoriesList = null;
    target.greetingsTextView = null;
    target.nextButton = null;
  }
}
