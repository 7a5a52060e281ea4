/*
 * Runs Facebook login and backend sign-in for an activity, and offers static helpers for event
 * RSVPs and friend requests. registerOrLoginWithFb opens a session, and sessionCallback fetches
 * the Graph profile once the session opens. The backend is then asked for an account tied to the
 * token, and registration runs if that fails, after an optional missing-permissions form.
 * setFBData stores the user, uploads the Facebook picture if the account has none, then loads
 * interests and moves to the next screen. The public ToApi fields and afterLoginReturnToFragment
 * carry state between these asynchronous steps, so each step relies on the one before having run.
 */
package com.melravik.client.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.backend.command.FbUserDataCommand;
import com.melravik.client.backend.command.InterestsCommand;
import com.melravik.client.backend.command.ProfileUpload;
import com.melravik.client.backend.command.RegisterFbCommand;
import com.melravik.client.backend.model.ErrorResult;
import com.melravik.client.backend.model.InterestModel_v4;
import com.melravik.client.backend.model.ProfileUploadResult;
import com.melravik.client.backend.model.UserData;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.MissingPermissionsFragment;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FacebookHelper {
	/**
	 * Hosts progress popups, dialogs and fragments. checkDeclinedPermissions casts it to
	 * VydaActivity, and startNewScreen may finish it.
	 */
	private final FragmentActivity cntx;
	/**
	 * Built with the static statusCallback and used here only to track the share dialog's pending
	 * call.
	 */
	private final UiLifecycleHelper uiHelper;
	
	/**
	 * Registration values; email and birthday may be filled by the missing-permissions form before
	 * registerFbUser runs, and registerFbUser keeps a non-empty value and otherwise takes
	 * Facebook's.
	 */
	public String emailToApiString;
	public String birthdayToApiString;

	public String nameToApiString;
	public String surnameToApiString;
	/**
	 * Set by registerFbUser: 0 for male, 1 for any other or missing gender.
	 */
	public int genderToApiInt = 0;
	public String passwordToApiString;
	public String fbAuthToken = null;
	/**
	 * Set only by the two-argument login overload and consumed once by startNewScreen, which
	 * resets it to false.
	 */
	private boolean afterLoginReturnToFragment;

	
	public FacebookHelper(FragmentActivity context) {
	    
	    this.cntx = context;
	    this.uiHelper = new UiLifecycleHelper(cntx, statusCallback);
	}
	
	/**
	 * Opens the cached session and posts attendance at once if rsvp_event is granted. Otherwise it
	 * first requests that publish permission and attends from the permission callback.
	 */
	public static void attendAnEvent(final Context cntx, final String id) {
	    Session session = Session.openActiveSessionFromCache(cntx);
	    if(session.isPermissionGranted("rsvp_event")) { 
	        attend(session, cntx, id);
	    } else {
	        askForWritePerms(session, cntx, id, true);
	    }
	    
	}
	
	/**
	 * Posts to the event's attending edge; the callback ignores the response.
	 */
	private static void attend(Session session, Context cntx, final String id) {
	    new Request(
	        session,
	        "/"+id+"/attending",
	        null,
	        HttpMethod.POST,
	        new Request.Callback() {
	            public void onCompleted(Response response) {
	            }
	        }
	    ).executeAsync();
	}
	
	
	/**
	 * Mirrors attendAnEvent but posts to the declined edge.
	 */
	public static void unattendAnEvent(final Context cntx, final String id) {
	    Session session = Session.openActiveSessionFromCache(cntx);
	    if(session.isPermissionGranted("rsvp_event")) { 
	        unattend(session, cntx, id);
	    } else {
	        askForWritePerms(session, cntx, id, false);
	    }
	    
	}
	
	private static void unattend(Session session, Context cntx, final String id) {
	    new Request(
	        session,
	        "/"+id+"/declined",
	        null,
	        HttpMethod.POST,
	        new Request.Callback() {
	            public void onCompleted(Response response) {
	            }
	        }
	    ).executeAsync();
	}
	
	/**
	 * cntx must be an Activity, since it is cast for the permission request. The callback runs
	 * attend or unattend, chosen by shouldAttend, whatever session state or exception it receives.
	 */
	private static void askForWritePerms(final Session session, final Context cntx, final String id, final boolean shouldAttend) {
	    List<String> perms = new ArrayList<String>();
	    perms.add("rsvp_event");    
	    session.requestNewPublishPermissions(new Session.NewPermissionsRequest((Activity) cntx, perms).setCallback(new Session.StatusCallback() {
	        public void call(Session session, SessionState sessionState, Exception e) {
	            if(shouldAttend) {
	                attend(session, cntx, id);
	            } else {
	                unattend(session, cntx, id);
	            }
	        }
	    })
	    );

	    
	}
	
	/**
	 * Shared by every instance's UiLifecycleHelper; it only prints exceptions.
	 */
	private static final Session.StatusCallback statusCallback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        if (exception != null) {
	            exception.printStackTrace();
	        }
	    }
	};

	public interface OnRequestFinishedListener {
	    void onRequestFinished();
	}
	
	/**
	 * Shows a requests dialog on the active session. A cancel toasts the exception's own message,
	 * and any other error toasts the generic network message. The listener runs only when the
	 * result bundle holds a request id.
	 */
	public static void sendRequest(final Activity cntx, final OnRequestFinishedListener listener) {
	    Bundle params = new Bundle();
	    params.putString("message", "Test request!");

	    WebDialog requestsDialog = (
	        new WebDialog.RequestsDialogBuilder(cntx,
	                Session.getActiveSession(),
	                params))
	                .setTheme(android.R.style.Theme_Holo)
	                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                if (error != null) {
	                    if (error instanceof FacebookOperationCanceledException) {
	                        Toast.makeText(cntx, 
	                            error.getLocalizedMessage(), 
	                            Toast.LENGTH_LONG).show();
	                    } else {
	                        Toast.makeText(cntx, 
	                            cntx.getString(R.string.message_server_or_network_error), 
	                            Toast.LENGTH_LONG).show();
	                    }
	                } else {
	                    final String requestId = values.getString("request");
	                    if (requestId != null) {
	                        listener.onRequestFinished();
	                    }
	                }
	            }

	        })
	        .build();
	    requestsDialog.show();
	}

	
	/**
	 * Shows progress, presents the share dialog and hides progress 2500 ms later whatever the
	 * outcome. If building or presenting throws FacebookException, a short app-not-found toast
	 * appears and progress hides at once.
	 */
	public void shareOnFacebook(String name, String caption, String description, String link) {

		try {
			PopupManager.showProgress(cntx);
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					cntx).setName(name).setLink(link).setCaption(caption)
					.setDescription(description).build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
			// Nothing here listens for the dialog's completion, so this delay is what clears the
			// spinner.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PopupManager.hideProgress();
				}
				
			}, 2500);
		} catch (FacebookException e) {
			Toast.makeText(cntx, cntx.getString(R.string.app_not_found_error), Toast.LENGTH_SHORT).show();
			PopupManager.hideProgress();
		}
	}
	
	/**
	 * Remembers returnToFragment for startNewScreen, then opens a session with the read
	 * permissions below, allowing login UI; sessionCallback continues the flow.
	 */
	public void registerOrLoginWithFb(final Activity cntx, final boolean returnToFragment) {
		this.afterLoginReturnToFragment = returnToFragment;
		PopupManager.showProgress(cntx);
		ArrayList<String> permissions = new ArrayList<String>();
		permissions.add("email");
		permissions.add("public_profile");
		permissions.add("user_friends");
		permissions.add("user_birthday");
		permissions.add("user_actions.music");
		permissions.add("user_events");
		permissions.add("user_likes");
		permissions.add("user_tagged_places");
		Session.openActiveSession(cntx, true, permissions, sessionCallback);
	}
	
	/**
	 * Same as the overload above, but leaves afterLoginReturnToFragment as it was.
	 */
	public void registerOrLoginWithFb(final Activity cntx) {
		PopupManager.showProgress(cntx);
		ArrayList<String> permissions = new ArrayList<String>();
		permissions.add("email");
		permissions.add("public_profile");
		permissions.add("user_friends");
		permissions.add("user_birthday");
		permissions.add("user_actions.music");
		permissions.add("user_events");
		permissions.add("user_likes");
		permissions.add("user_tagged_places");
		Session.openActiveSession(cntx, true, permissions, sessionCallback);
	}
	
	private Session.StatusCallback sessionCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			PopupManager.hideProgress();
			// Progress is hidden on every state change. Only a newly opened session continues the
			// login flow.
			if (state == SessionState.OPENED) {
				getUserDataFromFB(session);
			}
		}
	};

	private void getUserDataFromFB(Session session) {
		makeMeRequest(session);
	}
	
	/**
	 * Fetches the Graph profile asynchronously; if the user comes back null, nothing further
	 * happens beyond the already hidden progress.
	 */
	private void makeMeRequest(Session session) {
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							getFbUserData(user);
						}
					}
				});
		request.executeAsync();
	}
	

	
	/**
	 * Asks the backend for an account tied to the current Facebook token. A parseable success with
	 * an access token is handled as a returning login (firstTime false). Any other reply, a parse
	 * error or an HTTP failure goes on to registration through checkDeclinedPermissions.
	 */
	private void getFbUserData(final GraphUser user) {
		PopupManager.showProgress(cntx);
		FbUserDataCommand.get(cntx, cntx.getString(R.string.language), Session.getActiveSession().getAccessToken(), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				PopupManager.hideProgress();
				UserData ud = null;
				// A parse error leaves ud null, which routes to registration.
				try {
					ud = new Gson().fromJson(responseString, UserData.class);
				} catch (Exception e) {
				}
				if(ud != null && ud.isSuccess() && ud.getAccessToken() != null)
				{
					Adjust.trackEvent("d2ozaf");
					setFBData(false, user.getId(), responseString);
				}
				else
				{
					checkDeclinedPermissions(user);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PopupManager.hideProgress();
				checkDeclinedPermissions(user);
			}
		});
	}
	
	/**
	 * Shows the missing-permissions form only when email or user_birthday was declined, and passes
	 * it the full declined list. The form's answers fill emailToApiString and birthdayToApiString
	 * before registering; otherwise registration starts at once with Facebook's values.
	 */
	private void checkDeclinedPermissions(final GraphUser user) {
		Session s = Session.getActiveSession();
		if(s!= null && !s.getDeclinedPermissions().isEmpty() && (s.getDeclinedPermissions().contains("email") || s.getDeclinedPermissions().contains("user_birthday")))
		{
			ArrayList<String> dp = new ArrayList<String>(s.getDeclinedPermissions());
			MissingPermissionsFragment.addDetailsFragment(cntx.getSupportFragmentManager(), ((VydaActivity)cntx).getFragmentContainer(), dp, new MissingPermissionsFragment.MissingPermissionsDataGivenListener() {
				
				@Override
				public void onDataGiven(String birthday, String email) {
					emailToApiString = email;
					// The form gives dd/MM/yyyy; the backend takes Facebook's MM/dd/yyyy.
					String[] cut = birthday.split("/");
					// For example, 25/12/1990 becomes 12/25/1990.
					birthdayToApiString = cut[1] + "/" + cut[0] + "/" + cut[2];
					registerFbUser(user);
				}
			});
		}
		else
		{
			registerFbUser(user);
		}
	}
	
	
	/**
	 * Fills the ToApi fields from the Graph user and the active token, then posts the
	 * registration.
	 */
	private void registerFbUser(final GraphUser finalUser) {
		nameToApiString = finalUser.getFirstName();
		// A missing last name is sent as an empty string.
		try {
			surnameToApiString = finalUser.getLastName();
		} catch (java.lang.NullPointerException e) {
			surnameToApiString = "";
		}
		// String.valueOf turns an absent gender into "null", which is not male and so gives 1.
		if ("male".equalsIgnoreCase(
				String.valueOf(finalUser.asMap().get("gender")))) {
			genderToApiInt = 0;
		} else {
			genderToApiInt = 1;
		}
		// Form answers take priority; a null or empty value falls back to the Graph profile. A
		// birthday that is still null is sent as an empty string in the post below.
		if(birthdayToApiString == null || birthdayToApiString.equalsIgnoreCase(""))
			birthdayToApiString = finalUser.getBirthday();
		if(emailToApiString == null || emailToApiString.equalsIgnoreCase(""))
			emailToApiString = (String) finalUser.asMap().get("email");
		fbAuthToken = Session.getActiveSession().getAccessToken();
		
		
		PopupManager.showProgress(cntx);
		
		RegisterFbCommand.post(cntx, cntx.getString(R.string.language), nameToApiString, surnameToApiString, fbAuthToken, genderToApiInt, birthdayToApiString != null ? birthdayToApiString : "", emailToApiString, true, "DO_NOT_CHECK", "DO_NOT_CHECK", new TextHttpResponseHandler() {
			
			// Continues as a first-time login; setFBData also hides the progress shown above.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Adjust.trackEvent("99wda1");
				setFBData(true, finalUser.getId(), responseString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable errorResponse) {
				// Shows the first message the backend returns, or the generic network message when
				// the body does not parse or has no entries.
				PopupManager.hideProgress();
				ErrorResult errTmp = null;
				try {
					errTmp = new Gson().fromJson(responseString, ErrorResult.class);
				} catch (Exception e) {
				}
				if(errTmp == null || errTmp.getData().isEmpty())
					PopupManager.showError(cntx, cntx.getString(R.string.message_server_or_network_error), 0);
				else
					PopupManager.showError(cntx, errTmp.getData().get(0).getMessage(), 0);
			}
		});
	}
	
	/**
	 * Stores the parsed user in DataContext and in prefs, and logs in with the backend access
	 * token. With a large picture already on the account it goes straight to checkInterests;
	 * without one it fetches the Facebook picture to upload first. A null or unsuccessful result
	 * stops here with progress hidden.
	 */
	private void setFBData(final boolean firstTime, final String userID, String userData)
	{
		PopupManager.hideProgress();
		UserData ud = new Gson().fromJson(userData, UserData.class);
		if (ud != null && ud.isSuccess()) {
			DataContext.getInstance(cntx).setUserData(ud);
			// Kept for the next start, as DataContext.getUserDataFromApi does.
			PrefManager.getInstance(cntx).setString("user_data", userData);
			PrefManager.getInstance(cntx).logIn(ud.getAccessToken(), true);
			if(ud.getMyData().picture_large != null)
			{
				DataContext.getInstance(cntx).getUserData().data.mydata.picture_large = ud.getMyData().picture_large;
				checkInterests(firstTime);
			}
			else
			{

				// Graph URL of the user's large profile picture, built from the Facebook user id.
				downloadAndUploadFbPhoto("https://graph.facebook.com/" + userID + "/picture?type=large", ud.getAccessToken(), firstTime);
			}
		} 
	}
	
	/**
	 * Loads the image through Universal Image Loader, then uploads the disk-cached file with the
	 * backend token. A load failure skips upload and interests and calls startNewScreen(true). A
	 * cancel only hides progress and goes no further.
	 */
	private void downloadAndUploadFbPhoto(String url, final String accessToken, final boolean firstTime) {
		PopupManager.showProgress(cntx);
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				PopupManager.hideProgress();
				startNewScreen(true);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Uploads the cached file rather than the bitmap, so it depends on the loader
				// having written the image to its disk cache.
				File tmpImg = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
				ProfileUpload.post(cntx, accessToken, tmpImg, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						PopupManager.hideProgress();
						// A successful upload result replaces the local picture, and an
						// unsuccessful result leaves it as it was; an HTTP failure below sets it
						// to empty. Every path then continues to checkInterests.
						ProfileUploadResult pur = new Gson().fromJson(responseString, ProfileUploadResult.class);
						if(pur != null && pur.isSuccess())
						{
							DataContext.getInstance(cntx).getUserData().getMyData().picture_large = pur.getData();
						}
						checkInterests(firstTime);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						PopupManager.hideProgress();
						DataContext.getInstance(cntx).getUserData().getMyData().picture_large = "";
						checkInterests(firstTime);

					}
				});
				
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				PopupManager.hideProgress();
			}
		});
	}
	
	/**
	 * Loads the interest list, stores it, and records under the "interests" pref whether any item
	 * is selected. Success and HTTP failure both end in startNewScreen.
	 */
	private void checkInterests(final boolean firstTime) {
		
		InterestsCommand.get(cntx, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				boolean ok = false;
				InterestModel_v4 im = new Gson().fromJson(responseString, InterestModel_v4.class);
				// Stops at the first selected interest; an empty list leaves ok false.
				for(int i = 0; i < im.getData().getData().size(); i++)
				{
					if(im.getData().getData().get(i).getSelected())
					{
						ok = true;
						break;
					}
				}
				DataContext.getInstance(cntx).setUserInterests(im);
				PrefManager.getInstance(cntx).setBoolean("interests", ok);
				startNewScreen(firstTime);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				startNewScreen(firstTime);
			}
		});
		
	}
	
	
	
	
	/**
	 * After a login started for a fragment, posts the reload event once and clears the flag;
	 * otherwise asks DataContext to start the tutorial if needed. The activity is then finished
	 * unless it is SatteliteMainActivity_v4.
	 */
	private void startNewScreen(boolean firstTime)
	{
		
		if(afterLoginReturnToFragment)
		{
			afterLoginReturnToFragment = false;
			// Posted sticky, so a subscriber that registers after this post still receives the
			// event.
			EventBus.getDefault().postSticky(new Event.LoggedReturnToFragmentReloadData());
		}
		else
			DataContext.startTutorialIfNeeded(cntx);
		if(!(cntx instanceof SatteliteMainActivity_v4))
			cntx.finish();
	}
}
