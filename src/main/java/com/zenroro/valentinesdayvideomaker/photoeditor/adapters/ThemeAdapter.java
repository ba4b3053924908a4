/*
 * Lists every value of the Effect enum as a thumbnail with its name, and switches the video's
 * effect when a different one is tapped. The current effect lives in the activity's currentEffect
 * field, which the click handler both reads and writes. The listener hears of the new effect only
 * after that field has been updated. Tapping the effect already in use does nothing.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.activities.VideoEditActivity;
import com.zenroro.valentinesdayvideomaker.photoeditor.effextimage.themes.Effect;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter{

    private VideoEditActivity activity;
    private ArrayList<Effect> effects;
    private LayoutInflater inflater;
    AppConstants.EffectChangeListener listener;

    public ThemeAdapter(VideoEditActivity activity, AppConstants.EffectChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The list is built from Effect.values(), so its order and size follow the enum's
        // declaration, and positions index it directly.
        this.effects = new ArrayList<>(Arrays.asList(Effect.values()));
        // One inflater is made here and reused for every new row.
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Effect effect = effects.get(position);
        final ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
        Glide.with(activity).load(effect.getThumbnail()).into(themeViewHolder.thumbnail);
        themeViewHolder.nameView.setText(effect.getName());
        themeViewHolder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enum constants compare by identity, so != tells whether the tapped effect
                // differs from the one in use.
                if (effects.get(position) != activity.currentEffect) {
                    // The outgoing effect is read before currentEffect is overwritten. It must not
                    // be null here, since toString is called on it.
                    recordThemeChange(activity.currentEffect.toString());
                    activity.currentEffect = effects.get(position);
                    // The listener runs after the field changes, so anything it reads from
                    // activity.currentEffect is already the new effect.
                    listener.onEffectChanged(effects.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    private void recordThemeChange(String oldTheme) {
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        private View rootView;
        private ImageView thumbnail;
        private TextView nameView;
        private View clickableView;

        public ThemeViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.cbSelect);
            thumbnail = view.findViewById(R.id.ivThumb);
            nameView = view.findViewById(R.id.tvThemeName);
            clickableView = view.findViewById(R.id.clickableView);
            rootView = view;
        }
    }
}
