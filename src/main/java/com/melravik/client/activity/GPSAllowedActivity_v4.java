/*
 * Lets the user pick a city either from the device's last known location or by typing a name, then
 * passes the chosen coordinates to DataContext and waits for its callback. Typing three or more
 * characters sends autocomplete requests, throttled through the shared timeOut flag and lastQuery.
 * The results replace the list, which at start shows up to five recent picks read from
 * preferences. Tapping a row fetches the place details, stores them in preferences, adds the row
 * to the recent list and starts DataContext.init. onInitComplete then either opens the main screen
 * or hides the progress popup.
 */
package com.melravik.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.SelectCityAdapter_v4;
import com.melravik.client.backend.command.PickCityCommand;
import com.melravik.client.backend.model.AutocompleteModel;
import com.melravik.client.backend.model.CityDetailsModel;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.RedirectFragment;
import com.melravik.client.ui.SideMainMenu;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPSAllowedActivity_v4 extends VydaActivity implements ListView.OnItemClickListener, DataContext.InitListener {

	@InjectView(R.id.gps_auto_detect) RelativeLayout gpsLocation;
	@InjectView(R.id.gps_edit_text) EditText inputEditText;
	@InjectView(R.id.gps_list_view) ListView citiesListView;

    View recentHeaderView;
    /**
     * Set while a lookup window is open, so keystrokes in that window only schedule a delayed
     * check instead of firing a request at once.
     */
    private boolean timeOut = false;
    /**
     * Text of the most recent request, checked by the delayed runnable so the same text is not
     * sent twice.
     */
    private String lastQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_allowed);
		// Injection has to run before the init methods, because each of them uses the injected
		// views.
		ButterKnife.inject(this);

        initVariables();
		initButtons();
		initEditText();
        // Has to follow initVariables, which creates the header view this method adds.
        initListViewWithRecents();

        // Registers for onInitComplete, which receives the outcome of both the location pick and
        // the list pick.
        DataContext.getInstance(this).setListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initVariables(){
        // Inflated with no parent, this row is the non-selectable caption above the stored picks;
        // initListView detaches it once search results arrive.
        recentHeaderView = LayoutInflater.from(this).inflate(R.layout.select_place_item_list,null);
        TextView name = (TextView)recentHeaderView.findViewById(R.id.select_place_name);
        name.setText(getString(R.string.gps_recent_items));
        name.setTextColor(Color.parseColor(getString(R.color.grey_for_text)));
        name.setTextSize(14);

        ((TextView)findViewById(R.id.vyda_action_bar_title)).setText(getString(R.string.gps_top));
        findViewById(R.id.vyda_action_bar_profile_pic).setVisibility(View.INVISIBLE);
        RelativeLayout actionBarRoot = (RelativeLayout)findViewById(R.id.gps_top_layout);
        // The background is set only when the layout contains this view.
        if(actionBarRoot != null) {
            actionBarRoot.setBackgroundColor(Color.parseColor(getString(R.color.side_menu_upper_part)));
        }
        // When the menu asks for a login, a fragment is added inside the main layout instead of a
        // new screen being opened.
        setSideMenuElements(R.id.gps_drawer_layout, R.id.gps_main_layout, R.id.vyda_action_bar_menu_image, new SideMainMenu(this, (DrawerLayout)findViewById(R.id.gps_drawer_layout), new SideMainMenu.OnMustLoginListener() {
            @Override
            public void onPromptToLogin() {
                RedirectFragment.addDetailFragment(getSupportFragmentManager(), R.id.gps_main_layout);
            }
        }));
    }

	private void initEditText() {
		inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus is also requested from code when there are no recent items, so in that
				// case the keyboard opens right away.
				if (hasFocus) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {

			// Throttles autocomplete lookups to at most one per 750 ms.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The first change in a window searches at once if it has three or more
				// characters; e.g. typing "par" fires for "par", and "pari" typed within 750 ms
				// fires nothing yet.
				if (!timeOut) {

					if (s.length() >= 3) {getCities(s.toString());}

					timeOut = true;
				}
				final String text = s.toString();
				// Every change posts its own runnable, so after a burst of typing several
				// runnables fire, each clearing timeOut and comparing its captured text with the
				// field's current text.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Clearing the flag lets the next change fire an immediate lookup again.
						timeOut = false;
						// Searches the final text if no lookup has covered it yet.
						if (text.length() >= 3 && text.equals(inputEditText.getText().toString()) && !text.equals(lastQuery)) {
							getCities(text);
						}
					}
				}, 750);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initButtons() {
		gpsLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If getLastKnowLocation returns null this line throws, and the catch below
					// turns that into a toast without touching any stored state.
					String lat = Double.toString(LocManager.getLastKnowLocation().getLatitude());
					String lng = Double.toString(LocManager.getLastKnowLocation().getLongitude());
					// A location pick clears the manual-pick flag and the stored area name before
					// init starts.
					PrefManager.getInstance(GPSAllowedActivity_v4.this).setBoolean("setlocation_selected",false);
					PrefManager.getInstance(GPSAllowedActivity_v4.this).setString("area_code_name","");
					PopupManager.showProgress(GPSAllowedActivity_v4.this);
					// The progress popup shown above is hidden by onInitComplete unless that
					// callback opens the main screen.
					DataContext.getInstance(GPSAllowedActivity_v4.this).init(lat, lng, true, false);

				} catch (NullPointerException e) {
					Toast.makeText(GPSAllowedActivity_v4.this, getString(R.string.gps_unable_to_obtain), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void getCities(String input) {
		// Recorded before the request goes out, so a delayed check for the same text is skipped
		// even while the response is still pending.
		lastQuery = input;
		PickCityCommand.getAutocompleteList(this, input, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				AutocompleteModel cities = new Gson().fromJson(responseString, AutocompleteModel.class);
				try {
					// A missing or empty prediction list leaves the current rows in place; Gson
					// returns null for an empty body, and the catch absorbs the resulting
					// exception.
					if(cities.getPredictions() != null && !cities.getPredictions().isEmpty()) {
						initListView(cities.getPredictions());
					}
				}
				catch(NullPointerException e) {
					e.printStackTrace();
				}
			}

			// Failed lookups are ignored, and the list keeps whatever it showed before.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

    private void initListViewWithRecents() {
        // Added before any adapter is set, which older ListView versions require for header views;
        // the false argument makes the header unselectable.
        citiesListView.addHeaderView(recentHeaderView, null, false);

        Gson gson = new Gson();
        String recentItemsArray = PrefManager.getInstance(this).getString("recent_search_items", null);

        ArrayList<AutocompleteModel.Prediction> places = new ArrayList<>();

        if (recentItemsArray != null) {
            try {
                JSONArray list = new JSONArray(recentItemsArray);
                int size = list.length();

                // Entries are stored oldest first, so reading from the end puts the newest pick at
                // the top; e.g. stored [A, B, C] is listed as C, B, A.
                for (int i = size - 1; i >= 0; i--) {
                    places.add(gson.fromJson(list.getString(i), AutocompleteModel.Prediction.class));
                }
            } catch (JSONException e) {
                // Invalid JSON stops the loop, so only the items read before it are shown.
                e.printStackTrace();
            }
        }
        if (!places.isEmpty()) {
            SelectCityAdapter_v4 adapter = new SelectCityAdapter_v4(this, places);
            citiesListView.setAdapter(adapter);
            citiesListView.setOnItemClickListener(this);
        }
        else {
            // With no recents the list gets no adapter and no click listener, and the field takes
            // focus, which the focus listener turns into an open keyboard.
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);
            inputEditText.requestFocus();
        }
    }

	private void initListView(ArrayList<AutocompleteModel.Prediction> predictions) {
        SelectCityAdapter_v4 adapter = new SelectCityAdapter_v4(this, predictions);
        // The header is removed only the first time results arrive; later results just replace the
        // adapter.
        if(citiesListView.getHeaderViewsCount() > 0) {
            citiesListView.removeHeaderView(recentHeaderView);
        }
        citiesListView.setAdapter(adapter);
        citiesListView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // The parent's adapter counts header rows too. A tap at the position equal to that count
        // minus the header count starts no request; e.g. one header and three recent rows give 4 -
        // 1 = 3, so the row at position 3 is skipped.
        int valueToCheck =  parent.getAdapter().getCount() - citiesListView.getHeaderViewsCount();
        if(position != valueToCheck) {
            PopupManager.showProgress(this);
            // getItem on the parent's adapter already allows for the header offset, so the
            // position maps to the tapped prediction.
            PickCityCommand.getDetails(this, ((AutocompleteModel.Prediction) parent.getAdapter().getItem(position)).getPlaceID(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    CityDetailsModel city = new Gson().fromJson(responseString, CityDetailsModel.class);
                    // The manual-pick flag is set even when the details response turns out to be
                    // empty.
                    PrefManager.getInstance(GPSAllowedActivity_v4.this).setBoolean("setlocation_selected", true);
                    if (city != null && city.getResult() != null) {
                        setCityData(city);
                        // init gets the place's coordinates as strings, with a last argument of
                        // true here and false for the location pick.
                        DataContext.getInstance(GPSAllowedActivity_v4.this).init(Double.toString(city.getResult().getGeometry().getLocation().getLat()), Double.toString(city.getResult().getGeometry().getLocation().getLng()), true, true);
                    }
                    else {
                        PopupManager.showError(GPSAllowedActivity_v4.this, getString(R.string.message_server_or_network_error), Toast.LENGTH_SHORT);
                    }
                    // The tapped row is added to the recent list even when the details were
                    // missing.
                    saveToCache(((AutocompleteModel.Prediction) parent.getAdapter().getItem(position)));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Only the progress popup is cleared; nothing is cached and no message is
                    // shown.
                    PopupManager.hideProgress();
                }
            });
        }
	}

    private void saveToCache(AutocompleteModel.Prediction prediction) {
        Gson gson = new Gson();
        String predictionJSON = gson.toJson(prediction);
        String recentItemsArray = PrefManager.getInstance(this).getString("recent_search_items", null);
        // The first save starts a new array that holds just this one item.
        if (recentItemsArray == null) {
            JSONArray list = new JSONArray();
            list.put(predictionJSON);
            recentItemsArray = list.toString();
        } else {
            try {
                JSONArray list = new JSONArray(recentItemsArray);
                int size = list.length();
                boolean contains = false;
                // Duplicates are found by comparing the "id" field case-insensitively; a repeated
                // pick keeps its old slot and is not moved to the newest end.
                for (int i = 0; i < size; i++) {
                    JSONObject predictObject = new JSONObject(predictionJSON);
                    JSONObject listObject = new JSONObject(list.getString(i));
                    if (predictObject.getString("id").equalsIgnoreCase(listObject.getString("id"))) {
                        contains = true;
                    }
                }
                if (!contains) {
                    // When five items are stored, drop the oldest one.
                    if (size == 5) {
                        // The queue drops the first and oldest entry, appends the new one, and the
                        // five slots are then rewritten in order; e.g. [A, B, C, D, E] plus F
                        // becomes [B, C, D, E, F].
                        Queue<String> queue = new LinkedList<>();
                        for (int i = 0; i < size; i++) {
                            queue.add(list.getString(i));
                        }
                        queue.remove();
                        queue.add(predictionJSON);
                        for (int i = 0; i < size; i++) {
                            list.put(i, queue.poll());
                        }
                    } else {
                        list.put(predictionJSON);
                    }
                }
                recentItemsArray = list.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PrefManager.getInstance(this).setString("recent_search_items", recentItemsArray);
    }

	private void setCityData(CityDetailsModel city) {
		CityDetailsModel.Result result = city.getResult();
        PrefManager.getInstance(this).setString("area_code", result.getId());
		// Only the part before the first comma is kept, e.g. "Springfield, IL" is stored as
		// "Springfield"; a name with no comma is kept whole.
		PrefManager.getInstance(this).setString("area_code_name", result.getName().split(",")[0]);
		PrefManager.getInstance(this).setString("area_lat", Double.toString(result.getGeometry().getLocation().getLat()));
		PrefManager.getInstance(this).setString("area_lng", Double.toString(result.getGeometry().getLocation().getLng()));
	}

    @Override
    public void onInitComplete(int result) {
        // Result 3 opens the main screen, clearing any activities above an existing instance of
        // it, and closes this one; any other result only hides the progress popup so the user can
        // choose again.
        if(result == 3) {
            Intent i = new Intent(this, SatteliteMainActivity_v4.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        else {
            PopupManager.hideProgress();
        }
    }

    @Override
    public int getFragmentContainer() {
        return 0;
    }
}
