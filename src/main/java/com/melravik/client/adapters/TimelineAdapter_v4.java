/*
 * Binds each NewsFeedModel.Item to a recycled timeline_list_item row. getView reads the item's
 * actor and object, gets both pictures through imageUrl, turns the verb into words through
 * eventCode and action, and formats the published time. Because rows are reused, getView sets the
 * avatar, picture, divider and click listener on both of its branches, so nothing from a previous
 * row stays behind. The sticky-header side gives every position the same empty header with id 0,
 * so the list shows no section breaks.
 */
package com.melravik.client.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.backend.model.NewsFeedModel;
import com.melravik.client.backend.model.TimelineEvent;
import com.melravik.client.data.DataContext;
import com.melravik.client.fragments.EventDetailsFragment;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

/**
 * Timeline rows: who did what to which event or place, and how long ago, e.g. "Anna likes Jazz
 * Night". On the user's own wall (isMe) the actor is shown as "You". A row whose object is an
 * event opens the event's details. The list is kept by reference, so add() grows the caller's
 * feed.
 */
public class TimelineAdapter_v4 extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Used for strings, the inflater and the event click; that click casts it to VydaActivity, so
     * event rows work only when the host is one.
     */
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * getCount treats a null list as empty.
     */
    private final List<NewsFeedModel.Item> items;
    /**
     * When true, the actor reads as the "You" string and like, attend and follow take their
     * first-person wording.
     */
    private final boolean isMe;

    public TimelineAdapter_v4(Activity activity, List<NewsFeedModel.Item> items, boolean isMe) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.isMe = isMe;
    }

    /**
     * Appends to the feed's list. The caller calls notifyDataSetChanged.
     */
    public void add(NewsFeedModel.Item item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public NewsFeedModel.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated once and its views looked up once; the ViewHolder kept in the tag
        // saves the findViewById calls when the row is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timeline_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewsFeedModel.Item item = getItem(position);
        NewsFeedModel.ActivityObject actor = item.getActor();
        final NewsFeedModel.ActivityObject object = item.getObject();

        // With no usable URL the default picture is set explicitly, so a reused row never keeps
        // another user's avatar.
        String avatarUrl = imageUrl(actor);
        if (avatarUrl != null) {
            ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.profile_default_pic2);
        }

        // A null actor or display name becomes "", so the sentence still builds.
        String actorName = isMe ? activity.getString(R.string.adapters_timeline_you)
                : (actor != null && actor.getDisplayName() != null ? actor.getDisplayName() : "");
        String objectName = object != null && object.getDisplayName() != null ? object.getDisplayName() : "";
        // Each part is HTML-escaped before it is wrapped in bold, so a name containing < or &
        // shows as text and is not read as markup.
        holder.text.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(actorName) + "</b> "
                + TextUtils.htmlEncode(action(item)) + " <b>" + TextUtils.htmlEncode(objectName) + "</b>"));

        // The picture is cleared and set to GONE when there is none, so a reused row shows no
        // stale image and the space collapses.
        String objectImage = imageUrl(object);
        if (objectImage != null) {
            holder.picture.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(objectImage, holder.picture);
        } else {
            holder.picture.setImageDrawable(null);
            holder.picture.setVisibility(View.GONE);
        }

        // "3 hours ago", "Yesterday at 8:15", ...; nothing when the time can't be read.
        String time = "";
        // A bad timestamp (ParseException) or a NullPointerException from a missing one leaves the
        // time blank instead of breaking the row.
        try {
            time = Functions.getTimeFromAdded(ISO8601.toJavaDate(item.getPublished()), activity);
        } catch (ParseException ignored) {
        } catch (NullPointerException ignored) {
        }
        holder.time.setText(time);

        // The last row has no divider: with 5 rows, only position 4 hides it, and INVISIBLE keeps
        // the row's height.
        holder.divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        // The listener is set or cleared on every bind, because a reused row would otherwise keep
        // the handler of the event it showed before.
        if (isEvent(object)) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VydaActivity host = (VydaActivity) activity;
                    String category = object.getCategory();
                    // Opens the details from what the feed row already holds: the id, the category
                    // with the color DataContext derives from it, the name and the picture URL.
                    EventDetailsFragment.addDetailFragment(host.getSupportFragmentManager(), host.getFragmentContainer(),
                            object.getId(), category, DataContext.getInstance(activity).determineColor(category),
                            object.getDisplayName(), imageUrl(object), null, null, 0);
                }
            });
        } else {
            // setOnClickListener(null) still leaves the view clickable, so setClickable(false) is
            // needed to stop non-event rows from taking touches.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * The verb as a TimelineEvent code, or -1 for any other verb.
     */
    private static int eventCode(String verb) {
        // A null verb falls through to action's default branch.
        if (verb == null)
            return -1;
        // Matching ignores case, and two words map to one code: "RSVP" and "attend" both give
        // EVENT_FRIEND_ATTEND.
        if (verb.equalsIgnoreCase("like"))
            return TimelineEvent.EVENT_USER_LIKE;
        if (verb.equalsIgnoreCase("remind") || verb.equalsIgnoreCase("reminder"))
            return TimelineEvent.EVENT_USER_REMINDER;
        if (verb.equalsIgnoreCase("attend") || verb.equalsIgnoreCase("rsvp"))
            return TimelineEvent.EVENT_FRIEND_ATTEND;
        return -1;
    }

    /**
     * The words between the actor and the object, in the first person on the user's own wall.
     */
    private String action(NewsFeedModel.Item item) {
        // "follow" has no event code, so the default branch checks it by name; any other verb
        // gives "", and the row reads as the actor followed by the object.
        switch (eventCode(item.getVerb())) {
            case TimelineEvent.EVENT_USER_LIKE:
                return activity.getString(isMe ? R.string.adapters_timeline_like_me : R.string.adapters_timeline_like);
            case TimelineEvent.EVENT_USER_REMINDER:
                return activity.getString(R.string.adapters_timeline_reminder);
            case TimelineEvent.EVENT_FRIEND_ATTEND:
                return activity.getString(isMe ? R.string.adapters_timeline_attend_me : R.string.newsfeed_is_attending);
            default:
                if ("follow".equalsIgnoreCase(item.getVerb()))
                    return activity.getString(isMe ? R.string.adapters_timeline_follow_me : R.string.adapters_timeline_follow);
                return "";
        }
    }

    private static boolean isEvent(NewsFeedModel.ActivityObject object) {
        // The id is required because the click passes it to the details screen.
        return object != null && object.getId() != null && "event".equalsIgnoreCase(object.getObjectType());
    }

    private static String imageUrl(NewsFeedModel.ActivityObject object) {
        // An empty URL counts as none, so callers show the default avatar or hide the picture.
        if (object == null || object.getImage() == null || TextUtils.isEmpty(object.getImage().getUrl()))
            return null;
        return object.getImage().getUrl();
    }

    /**
     * One empty header for all rows: each row shows its own time.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The convertView is reused when there is one; otherwise a blank View is built.
        return convertView != null ? convertView : new View(parent.getContext());
    }

    @Override
    public long getHeaderId(int position) {
        // One id for all rows means one shared header.
        return 0;
    }

    static class ViewHolder {
        final ImageView avatar;
        final TextView text;
        final TextView time;
        final ImageView picture;
        final View divider;

        ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.timeline_item_avatar);
            text = (TextView) view.findViewById(R.id.timeline_item_text);
            time = (TextView) view.findViewById(R.id.timeline_item_time);
            picture = (ImageView) view.findViewById(R.id.timeline_item_picture);
            divider = view.findViewById(R.id.timeline_item_divider);
        }
    }
}
