/*
 * Greets the user by first name and asks them to pick interest categories. The category list is
 * fetched from the server on start, stored in DataContext and shown through InterestsAdapter_v4,
 * and chosenInterests mirrors the adapter's clicked ids after every tap. Next needs at least one
 * choice; it sends the choices, marks the matching cached entries as selected, and moves on to the
 * main screen if an area code is stored, or to the city picker if not.
 */
package com.melravik.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.InterestsAdapter_v4;
import com.melravik.client.backend.command.InterestsCommand;
import com.melravik.client.backend.model.InterestModel_v4;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class InterestsActivity_v4 extends VydaActivity {

	@InjectView(R.id.interests_greetings_text) TextView greetingsTextView;
	@InjectView(R.id.interests_categories_list_view) ListView categoriesList;
	@InjectView(R.id.interests_next_button) Button nextButton;

	/**
	 * Created empty in initVariables before the server responds, so pressing Next before the list
	 * loads shows the "none chosen" toast instead of failing.
	 */
	private ArrayList<String> chosenInterests;
	private InterestsAdapter_v4 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interests);
		ButterKnife.inject(this);

		initVariables();
		initGreetings();
		initButton();
		getInterests();

        Functions.trackView("start.interests", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initVariables() {
		chosenInterests = new ArrayList<String>();
	}

	private void initGreetings() {
        try {
            // A null anywhere in the user-data chain falls into the catch, which builds the
            // greeting without a name; with a name the text is part1, a space, the name, a comma,
            // then part2.
            String name = DataContext.getInstance(this).getUserData().getMyData().firstname;
            String newText = getString(R.string.interests_greeting_text_part1) + " " + name + "," + getString(R.string.interests_greeting_text_part2);
            greetingsTextView.setText(newText);
        } catch (NullPointerException e) {
            String newText = getString(R.string.interests_greeting_text_part1) + "," + getString(R.string.interests_greeting_text_part2);
            greetingsTextView.setText(newText);
        }
	}

	private void initListView(InterestModel_v4 list) {
		adapter = new InterestsAdapter_v4(this, list);
		adapter.setStyle(getResources().getDrawable(R.drawable.icon_orange_circle), getResources().getColor(android.R.color.white), getResources().getColor(R.color.filter_divider_color_interests));
		categoriesList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Read once after the adapter is set, so anything the adapter reports as clicked before
		// the first tap already counts.
		chosenInterests = adapter.getClicked();
		categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.checkCircle(InterestsActivity_v4.this, view, position);
				// The list is read again from the adapter after each toggle instead of being
				// updated here by hand.
				chosenInterests = adapter.getClicked();
			}
		});
	}

	private void initButton() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chosenInterests.size() == 0) {Toast.makeText(InterestsActivity_v4.this, getString(R.string.interests_no_chosen), Toast.LENGTH_LONG).show();}
				else {putInterests();}
			}
		});
	}

	/**
    Get interests list from server and show them in the listview.
    */
	private void getInterests() {
		PopupManager.showProgress(this);
		InterestsCommand.get(this, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				PopupManager.hideProgress();
				InterestModel_v4 interests = new Gson().fromJson(responseString, InterestModel_v4.class);
				// Cached in DataContext so that putInterests can later mark the chosen entries
				// there.
				DataContext.getInstance(InterestsActivity_v4.this).setUserInterests(interests);
				initListView(interests);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PopupManager.hideProgress();
				// On failure the list stays empty, so the user can only retry by reopening the
				// screen.
				Toast.makeText(InterestsActivity_v4.this, R.string.message_server_or_network_error, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 Send chosen interests to server.
	 */
	private void putInterests() {
		// No progress popup is shown here, and on failure the user stays on this screen and sees a
		// short message.
		InterestsCommand.put(this, chosenInterests, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// A null anywhere in the cached model chain is swallowed, and the next screen
					// still opens.
					for (InterestModel_v4.Datum d : DataContext.getInstance(InterestsActivity_v4.this).getUserInterests().getData().getData()) {
						// The put replaces the whole selection, so unchosen ones are unselected.
						d.setSelected(false);
						for (String s : chosenInterests) {
							// Ids are compared case-insensitively; an entry with a null id always
							// stays unselected.
							if (d.getId() != null && s.equalsIgnoreCase(d.getId())) {d.setSelected(true);}
						}
					}
				}
				catch(NullPointerException e) {

				}
				startNewActivity();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(InterestsActivity_v4.this, R.string.message_server_or_network_error, Toast.LENGTH_LONG).show();
			}
		});
	}

    /**
     Start new activity.
     */
    private void startNewActivity() {
        // An empty or missing "area_code" sends the user to the city picker, otherwise straight to
        // the main screen; both paths record "interests" as done and close this screen.
        if (!PrefManager.getInstance(this).getString("area_code", "").equalsIgnoreCase(""))
        {
            Intent i = new Intent(this, SatteliteMainActivity_v4.class);
            startActivity(i);
            PrefManager.getInstance(this).setBoolean("interests", true);
            finish();
        }
        else {
            startActivity(new Intent(this, GPSAllowedActivity_v4.class));
            PrefManager.getInstance(this).setBoolean("interests", true);
            finish();
        }
    }

    @Override
    public int getFragmentContainer() {
        return 0;
    }
}
