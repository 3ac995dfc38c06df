/*
 * Feeds an ExpandableListView with bookmarks grouped by subject: header models form the groups,
 * and a map keyed by each header's subject group name holds its children. Groups expand themselves
 * as they are drawn, so every group appears expanded. Each child row tags its bookmark on both the
 * title and the delete icon and sends taps on both to one click listener taken from the context,
 * and the delete icon is shown only in edit mode.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.TableBookmarkDataModel;
import com.branevia.classmate.utils.AppLog;

import java.util.HashMap;
import java.util.List;

/**
 * Implemented bookmark expandable list adapter
 *
 */
public class BookmarkExpandableListAdapter extends BaseExpandableListAdapter {
    private final List<TableBookmarkDataModel> mListDataHeader; // header titles
    private final HashMap<String, List<TableBookmarkDataModel>> mListDataChild;
    /**
     * Final, so edit mode cannot change for this adapter instance.
     */
    private final boolean mIsEditMode;
    private final View.OnClickListener mChildListner;
    private Context mContext;

    public BookmarkExpandableListAdapter(Context context, List<TableBookmarkDataModel> listDataHeader,
                                         HashMap<String, List<TableBookmarkDataModel>> listChildData,
                                         boolean isEditMode) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        mIsEditMode = isEditMode;
        // The context must implement View.OnClickListener, or this cast throws ClassCastException.
        mChildListner = (View.OnClickListener) context;
    }

    @Override
    public int getGroupCount() {
        return this.mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        AppLog.log("bookmark", "mListDataHeader size: " + mListDataHeader.size());
        AppLog.log("bookmark", " groupPosition: " + groupPosition);
        AppLog.log("bookmark", " getSubjectGroupName: " + mListDataHeader.get(groupPosition)
                .getSubjectGroupName());
        AppLog.log("bookmark", " mListDataChild size: " + mListDataChild.size());
        // Every header's subject group name must have a list in the map, or the lookup yields null
        // and size() throws; the log lines above print the sizes and the group name on each call.
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)
                .getSubjectGroupName()).size();
    }

    @Override
    public TableBookmarkDataModel getChild(int groupPosition, int childPosititon) {
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)
                .getSubjectGroupName()).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public TableBookmarkDataModel getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        TableBookmarkDataModel headerTitle = (TableBookmarkDataModel) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root drops the layout parameters declared on the row's root
            // element.
            convertView = infalInflater.inflate(R.layout.bookmark_list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle.getSubjectGroupName());
        // parent is cast to ExpandableListView, so this adapter works only under one.
        ExpandableListView listView = (ExpandableListView) parent;
        // Expand all group
        listView.expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final TableBookmarkDataModel bookmark = getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.bookmark_list_item, null);
        }
        ImageView deleteImage = (ImageView) convertView.findViewById(R.id.imgview_delete);
        TextView child = (TextView) convertView.findViewById(R.id.lblListItem);
        child.setText(bookmark.getTitle());
        if (mIsEditMode) {
            deleteImage.setVisibility(View.VISIBLE);
        } else {
            deleteImage.setVisibility(View.GONE);
        }
        // The description is overwritten with the group index as text, for example "2" for the
        // third group, so the shared listener can recover the group from the tagged model.
        bookmark.setDescription(groupPosition + ""); // Used for group position
        deleteImage.setTag(bookmark);
        deleteImage.setOnClickListener(mChildListner);
        child.setTag(bookmark);
        // Both views share this listener and carry the same bookmark tag, so the listener must
        // tell a delete tap from a title tap by view id.
        child.setOnClickListener(mChildListner);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
