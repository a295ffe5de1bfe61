/*
 * Shows a banner ad as a preference row on a settings screen. When its view is created, it
 * inflates the inherited layout, puts a new ad view into the container with id ad_view_container,
 * sizes the ad to the screen width and requests an ad.
 */
package com.evveto.currencyexchange.currencyconverter;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class CustomAdmobPreference extends Preference {
   private AdView adView;

   public CustomAdmobPreference(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public CustomAdmobPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CustomAdmobPreference(Context context) {
      super(context);
   }

   // Adaptive banner size based on the screen width in dp
   private AdSize getAdSize() {
      Display display = ((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // The width is converted to dp because the adaptive size takes dp. For example, 1080 px at
      // density 2.75 gives 392.7, which is cut to 392.
      float widthPixels = metrics.widthPixels;
      float density = metrics.density;
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getContext(), (int)(widthPixels / density));
   }

   private void loadBanner() {
      AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
      AdSize adSize = this.getAdSize();
      this.adView.setAdSize(adSize);
      this.adView.loadAd(request);
   }

   @Override
   protected View onCreateView(ViewGroup parent) {
      View view = super.onCreateView(parent);
      // The preference's layout must include this container, or container is null and addView
      // throws.
      LinearLayout container = view.findViewById(R.id.ad_view_container);
      this.adView = new AdView(this.getContext());
      this.adView.setAdUnitId("YOUR_AD_UNIT_ID");
      container.addView(this.adView);
      // loadBanner uses adView, so it must run after adView is assigned. Each call to onCreateView
      // makes a new AdView and replaces the field.
      this.loadBanner();
      return view;
   }
}
