/*
 * Binds each list entry to either a card or an ad slot. A null entry hides the card and, once
 * AdUtils.adsReady is set, shows the shared native ad. A non-null entry fills the name and
 * thumbnail and, on tap, stores the item in AppHolder.currentItem before starting
 * VideoCreateActivity. Thumbnails load on their own threads, and the view tag discards a result
 * whose URL the view no longer shows.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

import ads.helper.AdUtils;
import app.video.main.data.download.DownloadInfo;
import core.AppHolder;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The template grid of the category and search screens: a card (thumbnail, name) per template and
 * a native ad slot for each null item. A tap on a card opens the template page.
 */
public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.Holder> {
    public final Activity activity;
    /**
     * Public and not final, so the owner may replace it. Each bind and each count reads the
     * current list, and null entries stand for ad slots.
     */
    public ArrayList<DownloadInfo> items;

    public TemplateListAdapter(Activity activity, ArrayList<DownloadInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DownloadInfo item = items.get(position);
        holder.card.setVisibility(item == null ? View.GONE : View.VISIBLE);
        // Both views are reset on every bind because holders are recycled. Without this, a holder
        // last used for an ad would keep the ad visible on a card row, and the reverse.
        holder.adView.setVisibility(View.GONE);
        if (item == null) {
            // Until the native ad has loaded, a null entry leaves both the card and the ad hidden,
            // so that row shows nothing.
            if (AdUtils.adsReady) {
                holder.adView.setVisibility(View.VISIBLE);
                // Every ad row is given the same AdUtils.nativeAd object.
                AdUtils.populateSmallNativeAd(AdUtils.nativeAd, holder.adView);
            }
            return;
        }
        holder.name.setText(item.getName());
        loadThumbnail(holder.thumbnail, item.getThumbnail());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen template travels through the static AppHolder.currentItem rather than
                // as an intent extra.
                AppHolder.currentItem = item;
                activity.startActivity(new Intent(activity, VideoCreateActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Fetches the picture on a background thread; a recycled view keeps only its latest URL's. */
    public void loadThumbnail(final ImageView view, final String url) {
        // Clearing first stops a recycled view from showing the previous item's picture while the
        // new one loads. The tag records the URL this view now waits for.
        view.setImageDrawable(null);
        view.setTag(url);
        if (url == null) {
            return;
        }
        // Each bind starts its own thread. If a row is rebound mid-download, the old download
        // still finishes, and the tag check below throws its bitmap away.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // post moves the update onto the UI thread. If the view was rebound to another
                    // URL in the meantime, the tag differs and the bitmap is dropped. A null
                    // bitmap from an undecodable stream is still set, which leaves the view empty.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception ignored) {
                    // the coloured placeholder stays
                }
            }
        }).start();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final View card;
        public final ImageView thumbnail;
        public final TextView name;
        public final UnifiedNativeAdView adView;

        public Holder(View view) {
            super(view);
            card = view.findViewById(R.id.card);
            thumbnail = view.findViewById(R.id.thumb);
            name = view.findViewById(R.id.name);
            adView = view.findViewById(R.id.ad_view);
        }
    }
}
