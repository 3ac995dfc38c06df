/*
 * Feeds reminder categories to a spinner, showing each category's name in a single text view and
 * reporting the category's own ID as the item ID.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.TableReminderCategoryDataModel;

import java.util.ArrayList;

public class ReminderCategoryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TableReminderCategoryDataModel> mListReminderCategory;

	public ReminderCategoryAdapter(Context mContext, ArrayList<TableReminderCategoryDataModel> mListReminderCategory) {
		this.mContext = mContext;
		this.mListReminderCategory = mListReminderCategory;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return mListReminderCategory.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getItemId supplies the category's ID instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return mListReminderCategory.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReminderCategoryVH viewHolder;

		// A recycled row keeps its holder in the view tag, so the TextView lookup happens only
		// once per inflated row.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_remider, parent, false);
			viewHolder = new ReminderCategoryVH();
			viewHolder.spinnerText = (TextView) convertView.findViewById(R.id.tv_spinner_reminder_cat);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReminderCategoryVH) convertView.getTag();
		}

		viewHolder.spinnerText.setText(mListReminderCategory.get(position).getCategoryName());

		return convertView;
	}

	private class ReminderCategoryVH {
		TextView spinnerText;
	}
}
