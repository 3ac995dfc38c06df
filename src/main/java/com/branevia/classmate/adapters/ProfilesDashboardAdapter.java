/*
 * Shows the profile list as rows with a name, a profile picture or default icon, and a highlight
 * on the active profile, and tracks which profile is active. The active profile is the ID stored
 * in SharedPreferences. Each bind compares a row's ID with that stored ID to decide the highlight.
 * A row click, or refreshAdapter, writes a new ID (and picture, and for clicks the snooze
 * settings) into the preferences. It then calls notifyDataSetChanged so every row is rebound
 * against the new ID. The list is read by position on every bind and click, so it must match what
 * the RecyclerView was last told.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.ProfileDetailsDataModel.ProfilesDetailsHolder;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProfilesDashboardAdapter extends RecyclerView.Adapter<ProfilesDashboardAdapter.MyViewHolder> {
	private static final String TAG = "ProfilesDashboardAdapter";
	private ArrayList<ProfilesDetailsHolder> mProfileDetailsDataModel;
	private Context mContext;
	private SharedPreferences mAppPreferences;
	private ProfileClickListener listener;
	/**
	 * Row index recorded by the last click, or -1 for none; resetSelectionIndex and refreshAdapter
	 * both return it to -1.
	 */
	private int mSelectedPositionOnLongPress = -1;

	public ProfilesDashboardAdapter(Context mContext, ProfileClickListener listener, ArrayList<ProfilesDetailsHolder> mProfileDetailsDataModel) {
		this.mContext = mContext;
		this. listener = listener;
		this.mProfileDetailsDataModel = mProfileDetailsDataModel;
		// The preferences singleton holds the active profile ID that every bind compares against
		// and that clicks and refreshAdapter overwrite.
		mAppPreferences = SharedPreferences.getInstance(mContext);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.profile_dashboard_row, parent, false);
		return new MyViewHolder(itemView);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView textView;
		public  LinearLayout relativeLayout;
		public ImageView proflieImage,proflieImageDefault,proflieSelector;

		public MyViewHolder(View view) {
			super(view);
			textView = (TextView) view.findViewById(R.id.textView);
			relativeLayout = (LinearLayout) view.findViewById(R.id.relativeLayout);
			proflieImage = (ImageView) view.findViewById(R.id.profile_image);
			proflieImageDefault = (ImageView) view.findViewById(R.id.profile_image_default);
			proflieSelector = (ImageView) view.findViewById(R.id.profile_selector);
		}
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		holder.textView.setText(mProfileDetailsDataModel.get(position).getProfileName());
		if (position != mSelectedPositionOnLongPress) {
			holder.proflieSelector.setVisibility(View.INVISIBLE);
		} else {
			holder.proflieSelector.setVisibility(View.VISIBLE);
		}

		String imgaePath  = mProfileDetailsDataModel.get(position).getImage();

		// A picture is fetched only when the path is non-null and non-empty; otherwise the row
		// falls back to the bundled profile icon and hides the downloaded image view.
		if(imgaePath != null && !"".equals(imgaePath)) {
			holder.proflieImageDefault.setVisibility(View.GONE);
			// Running on THREAD_POOL_EXECUTOR lets the downloads of several rows proceed at once
			// instead of queueing on AsyncTask's default serial executor.
			new ProfileImageDownloader(mContext, holder.proflieImage, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgaePath);
			holder.proflieImage.setVisibility(View.VISIBLE);
		} else {
			holder.proflieImageDefault.setImageResource(R.drawable.ic_asset_profile_icon);
			holder.proflieImage.setVisibility(View.GONE);
			holder.proflieImageDefault.setVisibility(View.VISIBLE);
		}
		holder.textView.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_bright));
		// The highlight follows the stored profile ID, compared ignoring case. Because this block
		// runs last, its selector visibility and text colour are what the row finally shows.
		if (mProfileDetailsDataModel.get(position).getID().equalsIgnoreCase(mAppPreferences.getProfileId())) {
			holder.proflieSelector.setVisibility(View.VISIBLE);
			holder.itemView.setActivated(true);
			holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_profile_selected));
		} else {
			holder.proflieSelector.setVisibility(View.INVISIBLE);
			holder.itemView.setActivated(false);
			holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_profile_unselected));
		}

		// The click listener is attached again on every bind, so it always captures the position
		// this holder was bound to most recently.
		applyClickEvents(holder, position);

	}

	private void applyClickEvents(final MyViewHolder holder, final int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is notified before applySingleSelection runs, so inside
				// onRowClicked the preferences still hold the previously active profile.
				mSelectedPositionOnLongPress = position;
				holder.proflieSelector.setVisibility(View.VISIBLE);
				listener.onRowClicked(position, mProfileDetailsDataModel.get(position).getID(), mProfileDetailsDataModel.get(position).getImage());
				applySingleSelection(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows instead of an exception.
		return mProfileDetailsDataModel != null ? mProfileDetailsDataModel.size() : 0;
	}

	public interface ProfileClickListener {
		void onRowClicked(int position, String profileId, String profileImg);
		void onRowLongClicked(int position, String profileId, String profileImg);
	}

	/**
	 * Clears the clicked index and rebinds all rows; the highlight itself still comes from the
	 * stored profile ID.
	 */
	public void resetSelectionIndex() {
		mSelectedPositionOnLongPress = -1;
		notifyDataSetChanged();
	}

	/**
	 * Makes the row at position the active profile by storing its ID, picture and snooze settings,
	 * then rebinds every row so only that row is highlighted.
	 */
	public void applySingleSelection(int position) {
		mAppPreferences.setProfileId(mProfileDetailsDataModel.get(position).getID());
		mAppPreferences.setUserProfilePic(mProfileDetailsDataModel.get(position).getImage());

		String snoozeValue = mProfileDetailsDataModel.get(position).getSnoozeText();
		String snoozeTime = mProfileDetailsDataModel.get(position).getSnoozeValue();
		// If either the snooze text or the snooze number is null or empty, both fall back to 60
		// and the default prompt. Otherwise the number is parsed, so "15" is stored as 15L, while
		// non-numeric text makes Long.parseLong throw NumberFormatException.
		if(snoozeValue == null || snoozeTime == null || snoozeValue.isEmpty() || snoozeTime.isEmpty()) {
			mAppPreferences.setSnoozeTime(60L);
			mAppPreferences.setSnoozeValue("Choose when to be reminded of your Events");
		} else {
			mAppPreferences.setSnoozeTime(Long.parseLong(snoozeTime));
			mAppPreferences.setSnoozeValue(snoozeValue);
		}

		notifyDataSetChanged();
	}

	/**
	 * Replaces the list, clears the clicked index, and makes the first profile in name order
	 * active; the list must be non-null and non-empty.
	 */
	public void refreshAdapter(ArrayList<ProfilesDetailsHolder> profileDetailsDataModel){
		this.mProfileDetailsDataModel=profileDetailsDataModel;
		mSelectedPositionOnLongPress = -1;
		// Sorts in place by name ignoring case, so the caller's list is reordered too. The
		// comparator returns 0 whenever either name is null.
		Collections.sort(this.mProfileDetailsDataModel, new Comparator<ProfilesDetailsHolder>() {
			@Override
			public int compare(ProfilesDetailsHolder booking1, ProfilesDetailsHolder booking2) {
				if (booking1.getProfileName() != null && booking2.getProfileName() != null) {
					return booking1.getProfileName().compareToIgnoreCase(booking2.getProfileName());
				} else {
					return 0;
				}
			}
		});

		// After sorting, index 0 is the alphabetically first profile, which becomes active. An
		// empty list makes get(0) throw IndexOutOfBoundsException.
		mAppPreferences.setProfileId(this.mProfileDetailsDataModel.get(0).getID());
		mAppPreferences.setUserProfilePic(this.mProfileDetailsDataModel.get(0).getImage());
		notifyDataSetChanged();
	}


}
