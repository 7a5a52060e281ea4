/*
 * Binds the six view fields of MissingPermissionsFragment to views in its inflated layout and
 * clears them again. inject looks up each id in source through the ButterKnife Finder, casts the
 * view to the field's type and stores it on the target. reset sets the same fields to null. The
 * fragment calls inject from onViewCreated and reset from onDestroyView, so the fields are only
 * non-null while its view exists.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class MissingPermissionsFragment$$ViewInjector<T extends MissingPermissionsFragment> implements ButterKnife.Injector<T>
{
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // findRequiredView fails when the id is absent from the layout, and castView fails when the
    // view is not of the field's type. The quoted field name goes into the error message, so a
    // layout change that drops or retypes one of these views fails here, at binding time.
    view = (View) finder.findRequiredView(source, R.id.missing_permissions_send, "field 'sendBtn'");
    target.sendBtn = (Button) finder.castView(view, R.id.missing_permissions_send, "field 'sendBtn'");

    view = (View) finder.findRequiredView(source, R.id.missing_permissions_close, "field 'close'");
    target.close = (ImageView) finder.castView(view, R.id.missing_permissions_close, "field 'close'");

    view = (View) finder.findRequiredView(source, R.id.missing_permissions_main_layout, "field 'mainLayout'");
    target.mainLayout = (RelativeLayout) finder.castView(view, R.id.missing_permissions_main_layout, "field 'mainLayout'");

    view = (View) finder.findRequiredView(source, R.id.missing_permissions_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.missing_permissions_title, "field 'title'");

    view = (View) finder.findRequiredView(source, R.id.missing_permissions_email, "field 'emailEdit'");
    target.emailEdit = (EditText) finder.castView(view, R.id.missing_permissions_email, "field 'emailEdit'");

    view = (View) finder.findRequiredView(source, R.id.missing_permissions_dropdown, "field 'birthdayDropdown'");
    target.birthdayDropdown = (RelativeLayout) finder.castView(view, R.id.missing_permissions_dropdown, "field 'birthdayDropdown'");
  }

  @Override
  public void reset(T target)
  {
    // Nulls every field that inject set, so the target keeps no reference to a destroyed view
    // tree.
    target.sendBtn = null;
    target.close = null;
    target.mainLayout = null;
    target.title = null;
    target.emailEdit = null;
    target.birthdayDropdown = null;
  }
}
