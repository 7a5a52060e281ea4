/*
 * Groups the message classes passed over an event bus; FacebookHelper posts
 * LoggedReturnToFragmentReloadData as a sticky event when a login started with returnToFragment
 * finishes. Most classes have no fields, so the class itself is the message. Each MyVyda Success
 * class carries a raw response string, and its matching Fail class carries nothing.
 */
package com.melravik.client.utils;

public class Event {

	public static class OnBackPressed
	{
		
	}
	
	public static class MapUber
	{
		
	}
	
	public static class MapNavigating
	{
		
	}
	
	public static class ReportConfirmed 
	{
	}
	
	public static class ReloadFriendDetailsFragment
	{
		 /**
		  * Package-private and preset to true; neither class offers a constructor or setter here,
		  * so every instance carries true.
		  */
		 boolean reload = true;
	}
	
	public static class LoggedReturnToFragmentReloadData
	{
		 boolean reload = true;
	}
	
	public static class MyVydaFavVenuesFail
	{
		
	}
	
	public static class MyVydaFavEventsFail
	{
		
	}
	
	public static class MyVydaEventsFail
	{
		
	}
	
	public static class MyVydaWallFail
	{
		
	}
	
	public static class MyVydaNewsfeedFail
	{
		
	}
	
	public static class MyVydaFollowersFail
	{
		
	}
	
	public static class MyVydaFollowingFail
	{
		
	}
	
	public static class MyVydaFavVenuesSuccess
	{
		/**
		 * Holds the raw, unparsed response text handed to the constructor; the other Success
		 * classes below share this shape.
		 */
		public String response;
		public MyVydaFavVenuesSuccess(String response)
		{
			this.response = response;
		}
	}
	
	public static class MyVydaFavEventsSuccess
	{
		public String response;
		public MyVydaFavEventsSuccess(String response)
		{
			this.response = response;
		}
	}
	
	public static class MyVydaEventsSuccess
	{
		public String response;
		public MyVydaEventsSuccess(String response)
		{
			this.response = response;
		}
	}
	
	public static class MyVydaWallSuccess
	{
		public String response;
		public MyVydaWallSuccess(String response)
		{
			this.response = response;
		}
	}
	
	public static class MyVydaNewsfeedSuccess
	{
		public String response;
		public MyVydaNewsfeedSuccess(String response)
		{
			this.response = response;
		}
	}
	
	public static class MyVydaFollowersSuccess
	{
		public String response;
		public MyVydaFollowersSuccess(String response)
		{
			this.response = response;
		}
	}
	
	public static class MyVydaFollowingSuccess
	{
		public String response;
		public MyVydaFollowingSuccess(String response)
		{
			this.response = response;
		}
	}
}
