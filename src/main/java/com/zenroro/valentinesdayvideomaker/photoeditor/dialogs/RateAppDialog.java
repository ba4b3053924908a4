/*
 * Shows a rate-or-exit dialog with a horizontally scrolling list of other apps, taken from the
 * AppInfo list the caller passes in. onCreate sets the layout, finds the views, gives the list a
 * horizontal LinearLayoutManager and attaches AppListAdapter, whose rows show each app's name and
 * icon and open its link when tapped. The rate button hands off to AppConstants.rateApp and leaves
 * the dialog open, while the exit button ends the process.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.TextViewPlus;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.moreapps.AppInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RateAppDialog extends Dialog {
    /**
     * Passed straight to the adapter, which calls size on it, so it must not be null.
     */
    List<AppInfo> apps;
    Activity activity;
    private RecyclerView appList;
    private CircleImageView appIconView;
    private TextViewPlus exitButton;
    private TextViewPlus rateButton;


    public RateAppDialog(Activity activity, List<AppInfo> apps) {
        super(activity);
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_app1);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initViews();
        // RecyclerView lays out no rows without a layout manager; HORIZONTAL with reverseLayout
        // false places the apps left to right in list order.
        appList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terminates the whole app
                System.exit(0);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.rateApp(activity);
            }
        });
        AppListAdapter adapter = new AppListAdapter(activity, apps);
        appList.setAdapter(adapter);
    }

    private void initViews() {
        exitButton = findViewById(R.id.dia_cancel);
        rateButton = findViewById(R.id.rate);
        appIconView = findViewById(R.id.circle_img);
        appList = findViewById(R.id.ad_recy);
    }

    /**
     * Raw adapter type: onBindViewHolder casts each holder to AppViewHolder, which holds because
     * inflateViewHolder is the only place holders are created.
     */
    private class AppListAdapter extends RecyclerView.Adapter {

        List<AppInfo> apps;
        Context context;

        public AppListAdapter(Context activity, List<AppInfo> apps) {
            this.context = activity;
            this.apps = apps;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindViewHolder((AppViewHolder) holder, position);
        }

        public AppViewHolder inflateViewHolder(final ViewGroup parent, final int viewType) {
            final View row = LayoutInflater.from(context).inflate(R.layout.row_of_adsapp, parent, false);

            return new AppViewHolder(row);

        }

        public void bindViewHolder(final AppViewHolder holder, final int position) {

            // The name and icon come from the same AppInfo at this position; Glide loads the icon
            // asynchronously into the row's image view.
            holder.appNameView.setText(apps.get(position).getName());
            Glide.with(this.context).load(apps.get(position).getIcon()).into(holder.appIconView);

            holder.appLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound; the listener is replaced on
                    // every bind, so a recycled row opens the link of the app it now shows.
                    openUrl(apps.get(position).getLink());
                }
            });
        }

        public void openUrl(String url) {
            // Any failure here, such as no installed app that can open the link, is caught and the
            // tap has no effect.
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(viewIntent);
            } catch (Exception e) {
            }
        }

        public int getItemCount() {
            // Gives one row for each AppInfo; an empty list shows an empty strip.
            return apps.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {

            private final ImageView appIconView;
            private final RelativeLayout appLayout;
            private final TextView appNameView;

            public AppViewHolder(final View rowView) {
                super(rowView);
                // All three ids must exist in row_of_adsapp; a missing one leaves its field null
                // and the first bind throws.
                this.appIconView = rowView.findViewById(R.id.imageapp);
                this.appNameView = rowView.findViewById(R.id.nameapp);
                this.appLayout = rowView.findViewById(R.id.app_layout);
            }
        }
    }

}
