/*
 * Shows campaign banner images as rows of a RecyclerView carousel and passes a tapped banner's
 * link to a BannerClickListener. The constructor builds the list once, padding it when there is
 * more than one banner. getItemCount and onBindViewHolder both read that padded list, so positions
 * include the padding entries. Each bound row is cleared, loads its image URL, and becomes
 * clickable only after the image has loaded.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.rest.DpNewCampaignBannerSettingsResponse;
import net.brisavik.android.ui.PicassoImageView;

public final class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<DpNewCampaignBannerSettingsResponse.DpTopBanner> banners;
    public final BannerClickListener listener;

    public interface BannerClickListener {
        void onBannerClick(String link);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public final PicassoImageView imageView = itemView.findViewById(R.id.image);
        public BannerViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_banner, parent, false));
            Resources r = parent.getResources();
            DisplayMetrics d = r.getDisplayMetrics();
            // Height keeps a 3.7 to 1 ratio against the usable width, which is the screen width
            // minus the default margin on each side. For example, a 1080 px screen with 48 px
            // margins gives 984 px, and 984 / 3.7 = 265.9, which the int cast truncates to 265 px.
            int width = d.widthPixels - (r.getDimensionPixelSize(R.dimen.margin_default) * 2);
            imageView.getLayoutParams().height = (int) (width / 3.7);
        }

        /**
         * A recycled holder must not keep the previous banner's image or row click handler. The
         * image view's own listener is cleared separately in onBindViewHolder.
         */
        public void reset() {
            imageView.setImageUrl(null);
            itemView.setOnClickListener(null);
        }
    }

    public BannerAdapter(Context context, List<DpNewCampaignBannerSettingsResponse.DpTopBanner> banners, BannerClickListener listener) {
        this.context = context;
        // Pad both ends with the opposite end's banner so the carousel can wrap around
        if (banners != null && banners.size() > 1) {
            // For example, [A, B, C] becomes [C, A, B, C, A] and gives five rows. A null, empty or
            // one-item list is stored as given, without a copy.
            List<DpNewCampaignBannerSettingsResponse.DpTopBanner> infiniteBanners = new ArrayList<>(banners);
            infiniteBanners.add(0, banners.get(banners.size() - 1));
            infiniteBanners.add(banners.get(0));
            this.banners = infiniteBanners;
        } else {
            this.banners = banners;
        }
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BannerViewHolder holder = (BannerViewHolder) viewHolder;
        holder.reset();
        String imageURL = banners.get(position).imageURL;
        String link = banners.get(position).linkURL;
        holder.imageView.setNoImage(null);
        holder.imageView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.foreground_placeholder, null));
        holder.imageView.setProgressBarColor(R.color.progress);
        holder.imageView.setProgressBarSize(context.getResources().getDimensionPixelSize(R.dimen.progressbar_size_default));

        holder.imageView.setOnClickListener(null);
        // The click handler is attached only in onSuccess, so a banner whose image fails to load
        // ignores taps. The callback captures this holder and the link read at bind time.
        holder.imageView.setCallback(new PicassoImageView.ImageCallback() {
            @Override
            public void onSuccess() {
                holder.imageView.setOnClickListener((v) -> handleClick(link, v));
            }

            @Override
            public void onError() {
            }

            private void handleClick(String link, View v) {
                if (listener != null) {
                    listener.onBannerClick(link);
                }
            }
        });
        holder.imageView.setImageUrl(imageURL);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BannerViewHolder(viewGroup);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return banners == null ? 0 : banners.size();
    }
}
