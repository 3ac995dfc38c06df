/*
 * Builds the navigation drawer as a header, one row per drawer string and a footer. Position 0 is
 * the header, positions 1 to n are the n strings, and n+1 is the footer, so the count is n+2. Item
 * rows share one click listener taken by casting the context, and each row's parent layout is
 * tagged with its adapter position. Each icon comes from a fixed array whose order matches the
 * strings. The footer shows the app version and opens a website when its link is tapped.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.utils.Utils;

public class DashboardDrawerAdapter extends RecyclerView.Adapter {

    public static final String TAG = "DashboardDrawerAdapter";
    private Context mContext;
    private View.OnClickListener drawerListener;
    private String[] drawerItems;
    /**
     * The view type ids that getItemViewType returns and onCreateViewHolder switches on.
     */
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_FOOTER = 2;

    /**
     * Entry i is the icon for drawerItems[i]; with ten icons, binding a row for any string after
     * the tenth would index past the array.
     */
    private int[] drawerItemsImages = new int[]{R.drawable.menu_home_button, R.drawable.menu_notebook_icon, R.drawable.menu_feedback_icon, R.drawable.menu_settings_icon, R.drawable.clogo,
            R.drawable.menu_helpandsupport_icon, R.drawable.share_app, R.drawable.menu_t_n_c_icon, R.drawable.menu_p_p, R.drawable.about_us};

    public DashboardDrawerAdapter(Context context, String list[]) {
        mContext = context;
        // The context must implement View.OnClickListener, or this cast throws ClassCastException.
        drawerListener = (View.OnClickListener) context;
        drawerItems = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these three values, so the null after the switch is not
        // reached by its output.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View layoutFund = LayoutInflater.from(mContext).inflate(R.layout.row_drawer_item, parent, false);
                return new ItemVH(layoutFund);

            case VIEW_TYPE_HEADER:
                View layoutView = LayoutInflater.from(mContext).inflate(R.layout.header_layout, parent, false);
                return new HeaderVH(layoutView);

            case VIEW_TYPE_FOOTER:
                View view = LayoutInflater.from(mContext).inflate(R.layout.row_drawer_footer, parent, false);
                return new FooterVH(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header has nothing to bind.
        if (holder instanceof HeaderVH) {

        } else if (holder instanceof ItemVH) {
            ItemVH itemVH = (ItemVH) holder;
            // Position 0 is the header, so items are shifted by one.
            itemVH.itemImage.setImageResource(drawerItemsImages[position - 1]);
            itemVH.itemName.setText(drawerItems[position - 1]);
            // Every item row gets the same listener.
            itemVH.itemView.setOnClickListener(drawerListener);

            // For example, the first drawer string sits at adapter position 1 and is tagged 1,
            // since the header takes position 0.
            itemVH.drawerItemParent.setTag(holder.getAdapterPosition());

        } else if (holder instanceof FooterVH) {
            FooterVH footerVH = (FooterVH) holder;
            // Builds the label from the localized "version" string, a space and the version name
            // from the application instance.
            footerVH.appVersion.setText(mContext.getString(R.string.version) + " " + MyApplication.getInstance().getVersionName());
            // Tapping the footer link opens the site through Utils.browserURL.
            footerVH.appWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.browserURL(mContext, "http://company.example/");
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Two extra rows: the header and the footer.
        return drawerItems.length + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With ten strings, 0 is the header, 1 to 10 are items, and 11 is the footer.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == drawerItems.length + 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    class ItemVH extends RecyclerView.ViewHolder {
        TextView itemName;
        TextView itemNameNew;
        ImageView itemImage;
        LinearLayout drawerItemParent;

        ItemVH(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.drawer_item_text);
            itemNameNew = itemView.findViewById(R.id.drawer_item_text_new);
            itemImage = itemView.findViewById(R.id.drawer_item_image);
            drawerItemParent = itemView.findViewById(R.id.drawer_item_parent);

        }
    }

    class HeaderVH extends RecyclerView.ViewHolder {
        ImageView headerImage;

        HeaderVH(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.drawer_header_image);
        }
    }

    class FooterVH extends RecyclerView.ViewHolder {
        TextView appWebsite;
        TextView appVersion;

        FooterVH(View view) {
            super(view);
            appWebsite = view.findViewById(R.id.menu_url);
            appVersion = view.findViewById(R.id.menu_version);
        }
    }

    /**
     * Uses the same position-1 shift as binding, appends "   New" and styles it with a black
     * background and red text.
     */
    private void addBadgeToItem(int position, TextView textView) {

        String str = drawerItems[position - 1] + "   New";
        // For "Home", the text is "Home   New" (length 10); the spans start at 10 - 5 = 5, so they
        // cover the last two spaces and "New".
        Spannable spannable = new SpannableString(str);
        ((Spannable) spannable).setSpan(new BackgroundColorSpan(Color.BLACK), str.length() - ("New".length() + 2),
                str.length(), 0);
        ((Spannable) spannable).setSpan(new ForegroundColorSpan(Color.RED),
                str.length() - ("New".length() + 2), str.length(), 0);
        textView.setText(spannable);

    }
}
