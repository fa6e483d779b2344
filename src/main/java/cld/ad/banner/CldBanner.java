/*
 * A layout that fetches ads through ADCore when doInit is called and shows them as one
 * auto-turning ConvenientBanner carousel. isLoading and the container's child count together block
 * overlapping loads and a second banner. The fetch runs off the UI thread, and the carousel view
 * is added through post() on the UI thread. Each page is bound by BannerADHolder. It reports the
 * impression once the image has loaded and sends click trackers, plus the ad's action, when
 * tapped.
 */
package cld.ad.banner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cld.ad.ADCore;
import cld.ad.R;
import cld.ad.ad.CldAd;
import cld.ad.ad.CldAdListener;
import org.qq.mad.component.ScreenInfo;
import org.qq.alib.glide.GlideLoader;
import cld.ad.utils.MarqueeTextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CldBanner extends LinearLayout {

    /**
     * Container from the inflated layout; doInit lets it hold at most one CldBannerView.
     */
    private LinearLayout bannerADLL = null;

    private ExecutorService executorService = null;

    /**
     * Set while a fetch is in flight; all three listener callbacks reset it to false.
     */
    private boolean isLoading = false;

    public CldBanner(Context context) {
        super(context);
        init(context);
    }

    public CldBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CldBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.v_banner_ad_container, this);
        // Used only to move off the caller's thread before calling fetch, which queues its own
        // work on ADCore's pool.
        executorService = Executors.newCachedThreadPool();
        this.bannerADLL = findViewById(R.id.ll_banner);
        isLoading = false;
    }

    /**
     * Uses the Banner_2_1 size, whose height is half the screen width.
     */
    public void doInit(CldBannerListener listener, int... slots) {
        doInit(ADCore.Banner_2_1, listener, slots);
    }

    public void doInit(final int size, final CldBannerListener listener, final int... slots) {
        // Returns without calling the listener while a load is pending or a banner already exists.
        if (isLoading) return;
        if (bannerADLL.getChildCount() > 0) return;
        isLoading = true;
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                ADCore.getInstance().fetch(new CldAdListener<CldAd>() {
                    @Override
                    public void onLoaded(CldAd[] cldAds) {
                        // Keeps only ads with at least one image. Three ads where one has no
                        // images give a list of two. If none have images, onNone is reported even
                        // though the server returned ads.
                        List<CldAd> adList = new ArrayList<>();
                        for (CldAd ad : cldAds)
                            if (ad.available())
                                adList.add(ad);
                        if (adList.size() == 0) {
                            if (listener != null) listener.onNone();
                            isLoading = false;
                        } else {
                            // Checked again because a banner may have been added after doInit's
                            // own check. In that case these ads are dropped and onError is called
                            // with a fixed message.
                            if (bannerADLL.getChildCount() <= 0) {
                                // The view must be added on the UI thread. onLoaded is therefore
                                // called on the UI thread after the add, while onNone and onError
                                // are called from the pool thread.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bannerADLL.addView(new CldBannerView(getContext(), size, adList));
                                        if (listener != null) listener.onLoaded();
                                    }
                                });
                            } else {
                                if (listener != null) listener.onError("重复添加");
                            }
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onNone() {
                        if (listener != null) listener.onNone();
                        isLoading = false;
                    }

                    @Override
                    public void onError() {
                        if (listener != null) listener.onError("网络或数据异常");
                        isLoading = false;
                    }
                }, slots);
            }
        });
    }

    /**
     * Fills the full screen width; its height comes from the size code.
     */
    private class CldBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
        private ConvenientBanner banner;
        private int size = 0;
        private int width = 0;
        private int height = 0;

        /**
         * ConvenientBanner creates holders through createHolder. createView builds each holder's
         * views once, and UpdateUI rebinds them to an ad.
         */
        private class BannerADHolder implements Holder<CldAd> {
            private View hostView;
            private ImageView showIV;
            private LinearLayout bannerLL;
            private ImageView iconIV;
            private TextView titleTV;
            private MarqueeTextView descriptionTV;
            private ImageView adIV;

            @Override
            public View createView(Context context) {
                // Inflated without a parent, so the root element's layout params from the XML are
                // not applied.
                hostView = LayoutInflater.from(context).inflate(R.layout.v_banner_ad_item, null);
                showIV = hostView.findViewById(R.id.iv_full);
                bannerLL = hostView.findViewById(R.id.ll_banner);
                iconIV = bannerLL.findViewById(R.id.iv_icon);
                titleTV = bannerLL.findViewById(R.id.tv_title);
                descriptionTV = bannerLL.findViewById(R.id.tv_description);
                adIV = hostView.findViewById(R.id.iv_ad_flag);
                return hostView;
            }

            @Override
            public void UpdateUI(final Context context, int position, final CldAd data) {
                // ad_type 3 shows the icon, title and description row; any other value shows the
                // first image in full. Both paths call doShow only after the image loads.
                switch (data.getADType()) {
                    case 3:
                        bannerLL.setVisibility(View.VISIBLE);
                        showIV.setVisibility(View.GONE);
                        GlideLoader.getInstance().make(getContext()).load(data.getImageUrl(0), iconIV, new GlideLoader.GlideLoaderListener() {
                            @Override
                            public void onLoaded(GlideLoader.GlideResult result) {
                                data.doShow();
                            }
                        });
                        titleTV.setText(data.getTitle());
                        descriptionTV.setText(data.getDescription());
                        break;
                    default:
                        bannerLL.setVisibility(View.GONE);
                        showIV.setVisibility(View.VISIBLE);
                        GlideLoader.getInstance().make(getContext()).load(data.getImageUrl(0), showIV, new GlideLoader.GlideLoaderListener() {
                            @Override
                            public void onLoaded(GlideLoader.GlideResult result) {
                                data.doShow();
                            }
                        });
                        break;
                }
                // The listener is replaced on every bind so a tap goes to the ad now shown. The
                // coordinates are the view's top-left corner on screen, not the touch point, and
                // they fill the click trackers' X and Y placeholders.
                hostView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int[] viewLocation = new int[2];
                        view.getLocationOnScreen(viewLocation);
                        data.doClick(context, viewLocation[0], viewLocation[1]);
                    }
                });
                // Chooses the small flag drawable for Banner_20_3 and the large one for any other
                // size.
                adIV.setImageResource(size == ADCore.Banner_20_3 ? R.drawable.cld_flag_gdt_small : R.drawable.cld_flag_gdt_large);
            }
        }

        public CldBannerView(Context context, int size, List<CldAd> adList) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.v_banner_ad, this);
            this.banner = findViewById(R.id.cb_banner);

            this.size = size;
            width = ScreenInfo.getInstance().getWidth();
            // For example, with a screen width of 1080 Banner_20_3 gives a height of 162 and
            // Banner_2_1 gives 540.
            if (this.size == ADCore.Banner_20_3) height = width * 3 / 20;
            else height = width / 2;
            setLayoutParams(new ViewGroup.LayoutParams(width, height));

            banner.setPages(new CBViewHolderCreator<BannerADHolder>() {
                @Override
                public BannerADHolder createHolder() {
                    return new BannerADHolder();
                }
            }, adList).setOnPageChangeListener(this);
            // Manual swiping is turned off. With more than one ad the pages turn every 5000 ms; a
            // single ad stays still.
            banner.setManualPageable(false);
            if (adList.size() > 1)
                banner.startTurning(5000);
        }

        /**
         * These page-change callbacks are registered but do nothing.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
