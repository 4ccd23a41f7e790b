/*
 * Shows the bundled wallpapers in a swipeable pager and returns the chosen one to the calling
 * activity as a result whose data is the page index as a string. A Done press saves the index in
 * preferences, trying an interstitial first on every other press, and then finishes through
 * returnResult. The gallery button starts an image picker instead. The picked image is resized,
 * saved to internal storage and cropped with UCrop at 1:2, after which the result is "-1". A
 * rewarded-ad flow, with a seven second fallback timer and a loading dialog, unlocks a wallpaper
 * by writing "1" under a given preference key.
 */
package liveWallpaper.myapplication;

import Adapters.wallpaperPagerAdapter;

import UEnginePackage.Utils.AppConfig;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.DialogHelper;
import utils.ImageUtils2;
import utils.MyInterstitial;
import utils.PrefLoader;
import utils.Uprocess;
import utils.Uscreen;
import utils.Utask;
import utils.Utoast;
import utils.onReady;

public class SlideShowActivity extends basActivity {

    MyViewPager viewPager;
    wallpaperPagerAdapter adapter;
    /**
     * Copied from the asset list on each onCreate; both the pager adapter and the index lookup in
     * onActivityResult read it.
     */
    public static List<String> wallpapers;
    /**
     * currentWallpaper is the index of the shown page, kept in step by onPageSelected.
     * confirmCount counts Done presses and, being static, keeps counting across instances of this
     * activity within the process.
     */
    public static int currentWallpaper = 0, confirmCount = 0;
    MyInterstitial interstitial;
    Dialog loadingDialog;
    RewardedAd rewardedAd;
    /**
     * Callback waiting for the rewarded ad load. It is cleared after it is called once, or by the
     * loading dialog's cancel button, so a later load result is dropped.
     */
    IRun rewardedVideoLoaded;
    boolean rewardedCalled = false;
    /**
     * Fallback timer that unlocks the wallpaper if no ad arrives within seven seconds; null when
     * not running.
     */
    CountDownTimer loading7sTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wallpapers = new ArrayList<>(AppConfig.listAssetsWallpapers());

        setContentView(R.layout.activity_slide_show);

        interstitial = new MyInterstitial()
                .load(this, getString(R.string.admob_interstitial_id_more), null);

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWallpaperChooser();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // -1 is what the crop path saves for a gallery image, which has no page here, so the pager
        // then opens on the first wallpaper.
        currentWallpaper = PrefLoader.LoadPref(Statics.lastSelectedWallpaperPref, this);
        if (currentWallpaper == -1)
            currentWallpaper = 0;

        viewPager = findViewById(R.id.viewPager);
        adapter = new wallpaperPagerAdapter(getSupportFragmentManager(), wallpapers);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                // pageWidth is the pager's inner width. Dividing the page's distance from the left
                // edge of the visible area by it gives the offset, e.g. a page starting half a
                // width to the right yields 0.5.
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int pageLeft = page.getLeft();
                int scrollX_leftPage = viewPager.getScrollX() + viewPager.getPaddingLeft();
                // offset of the page from the current position, in page widths
                float transitionOffset = (float) (pageLeft - scrollX_leftPage) / pageWidth;


                if (transitionOffset < -1) {
                    page.setScaleX(0.8f);
                    page.setScaleY(0.8f);
                    page.setAlpha(0.8f);
                } else if (transitionOffset <= 1) { // [-1,1]
                    // Fade and shrink share one value, floored at 0.8: an offset of 0.1 gives 0.9,
                    // while 0.5 gives 0.5 and is raised to 0.8. Pages outside [-1,1] use the same
                    // 0.8, so nothing jumps when a page crosses those limits.
                    float alpha = 1f - Math.abs(transitionOffset);
                    if (alpha < 0.8f)
                        alpha = 0.8f;
                    page.setAlpha(alpha);

                    float scale = alpha;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                } else { // (1,+Infinity]
                    page.setAlpha(0.8f);
                    page.setScaleX(0.8f);
                    page.setScaleY(0.8f);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentWallpaper = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must follow setAdapter, since the pager has no pages to move to before it.
        viewPager.setCurrentItem(currentWallpaper);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only even counts try the interstitial, so with confirmCount starting at 0 the
                // first, third and fifth presses try an ad. Every callback path, including a
                // failed or unloaded ad, still ends in wallpaperSelected.
                if (confirmCount % 2 == 0)
                    interstitial.show(SlideShowActivity.this, new MyInterstitial.MyInterShowCallback() {
                        @Override
                        public void closed() {
                            wallpaperSelected();
                        }

                        @Override
                        public void failedToShow(AdError adError) {
                            wallpaperSelected();
                        }

                        @Override
                        public void notLoaded() {
                            wallpaperSelected();
                        }
                    });
                else {
                    wallpaperSelected();
                }
                confirmCount++;
            }
        });

    }

    /**
     * Persists the shown index and finishes with it as the result, e.g. page 3 saves "3" and
     * returns a Uri parsed from "3".
     */
    void wallpaperSelected() {
        PrefLoader.SavePref(Statics.lastSelectedWallpaperPref, "" + currentWallpaper, SlideShowActivity.this);
        returnResult("" + currentWallpaper);
    }

    void showWallpaperChooser() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Only start the picker if some activity can handle it
        if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
            // Request code 2 is matched in onActivityResult, which hands the picked image to
            // saveGalleryImage.
            startActivityForResult(photoPickerIntent, 2);
        }
    }

    /**
     * Asks through DialogHelper whether to unlock the wallpaper stored under the given key. A
     * result of 1 starts the ad flow; any other value only shows a warning toast. The loading
     * dialog, the seven second timer and the ad load start together. If the load answers first, a
     * loaded ad is shown and a failed load unlocks at once; if the timer ends first, it unlocks.
     */
    private void startUnlockProcess(final String wallPaperUnlockedPref) {
        Log.e("tag3", "startUnlockProcess " + wallPaperUnlockedPref);
        postEvent("wallpaper_unlock_attempt", wallPaperUnlockedPref);

        DialogHelper.showUnlockWallpaperDialog(this, wallPaperUnlockedPref, new onReady() {
            @Override
            public void ready(Object o) {
                int result = (int) o;
                if (result == 1) {
                    showLoadingAdsDialog();
                    init7SecondsTimer(wallPaperUnlockedPref);

                    loadRewardedVideo(new IRun() {
                        @Override
                        public void run(Object ad) {
                            // Stopping the fallback here keeps the timer from unlocking the
                            // wallpaper a second time.
                            cancel7sTimer();
                            Log.e("unlock", "showRewarded return");
                            if (loadingDialog != null)
                                dismisLoadingDialog();
                            if (ad == null) { // ad is null when rewarded video was not available
                                Log.e("unlock", "showRewarded null unlocking wallpaper");
                                unlockWallpaper(wallPaperUnlockedPref);
                            } else {
                                Log.e("unlock", "showRewarded loaded ,  showing it now");
                                showRewardedVideo((RewardedAd) ad, wallPaperUnlockedPref);
                            }
                        }
                    });

                } else {
                    Utoast.show(App.c(), getString(R.string.wallpaper_not_unlocked), Utoast.ToastType.warning);
                }
            }
        });

    }

    /**
     * Marks the ad as showing through the inherited fullAdsShowing flag. The unlock happens only
     * inside onUserEarnedReward.
     */
    private void showRewardedVideo(RewardedAd ad, final String wallPaperUnlockedPref) {
        rewardedCalled = false;
        rewardedAd = ad;
        fullAdsShowing = true;
        ad.show(SlideShowActivity.this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                fullAdsShowing = false;
                Log.e("unlock", "showRewarded onRewarded");
                rewardedCalled = true;
                Log.e("unlock", "showRewarded onRewardedVideoCompleted");

                unlockWallpaper(wallPaperUnlockedPref);
                postEvent("ads", "rewardedVideoCompleted");
                rewardedAd = null;
            }
        });
    }

    void cancel7sTimer() {
        if (loading7sTimer != null)
            loading7sTimer.cancel();
        loading7sTimer = null;
    }

    /**
     * The callback is stored before the load so either outcome can reach it; a failure passes
     * null, which the caller treats as unlocking without an ad.
     */
    public void loadRewardedVideo(IRun callback) {
        this.rewardedVideoLoaded = callback;
        App.getInstance();
        AdRequest adRequest = new AdRequest.Builder().build();
        // With the adsPerso preference at 0, the request carries AdMob's "npa"="1" extra, which
        // asks for non-personalised ads. Any other value keeps the plain request built above.
        if (PrefLoader.LoadPref("adsPerso", App.c()) == 0) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        RewardedAd.load(App.c(), App.c().getString(R.string.admob_rewarded_video),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("AdsLoader", "RewardedVideoAd faild to load " + loadAdError.getMessage());
                        if (rewardedVideoLoaded != null) {
                            rewardedVideoLoaded.run(null);
                            rewardedVideoLoaded = null;
                        }

                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // The null check lets a cancel in the loading dialog discard an ad that
                        // arrives afterwards.
                        if (rewardedVideoLoaded != null) {
                            rewardedVideoLoaded.run(rewardedAd);
                        }
                        rewardedVideoLoaded = null;
                        Log.d("AdsLoader", "RewardedVideoAd loaded");
                    }
                });


    }

    /**
     * Fallback for a slow ad: after seven seconds it closes the loading dialog and unlocks the
     * wallpaper without showing any ad.
     */
    private void init7SecondsTimer(final String wallPaperUnlockedPref) {
        // The total time is 7000 ms, the 7 s of the method name. The 7000 ms tick
        // interval has no effect because onTick is empty.
        loading7sTimer = new CountDownTimer(1000 * 7, 7000) {
            public void onFinish() {
                loading7sTimer = null;
                Log.e("tag3", "cancel reward and show inter");
                dismisLoadingDialog();
                unlockWallpaper(wallPaperUnlockedPref);
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    /**
     * Rebuilds the pager and marks the key as unlocked with "1". The unlock is reported through
     * two events and a success toast.
     */
    private void unlockWallpaper(String pref) {
        postEvent("wallpaper_unlock_success", pref);
        showData();
        PrefLoader.SavePref(pref, "1", this);
        Utoast.show(SlideShowActivity.this, getString(R.string.wallpaper_unlocked), Utoast.ToastType.sucess);
        postEvent("wallpaper", "rewardedVideoCompleted");
    }

    /**
     * setAdapter puts the pager back on its first page, so the current index is set again
     * afterwards to keep the user where they were.
     */
    private void showData() {
        adapter = new wallpaperPagerAdapter(getSupportFragmentManager(), wallpapers);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentWallpaper);
    }

    /**
     * Only closes a dialog that is showing in an activity not yet destroyed. The field is cleared
     * only on a successful dismiss, and any exception from dismiss is ignored.
     */
    private void dismisLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Not cancellable, so back or an outside tap cannot close it; only the cancel button can. Both
     * dialogs use loadingDialog, so dismisLoadingDialog closes whichever is open.
     */
    private void showLoadingAdsDialog() {

        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.loading_ads);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
        Uscreen.Init(this);

        loadingDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses directly and drops the pending callback, so an ad that loads later is
                // not shown.
                loadingDialog.dismiss();
                rewardedVideoLoaded = null;
            }
        });
        // The box is 80% of Uscreen.width, read after Uscreen.Init(this), e.g. 864 px when that
        // width is 1080.
        loadingDialog.findViewById(R.id.bg).getLayoutParams().width = ((int) (Uscreen.width * 0.8));
    }

    /**
     * Same layout rules as the ad dialog, but with no cancel button. It stays open through the
     * save and the crop, and is closed when the save yields no path or when the crop returns.
     */
    private void showProcessingDialog() {

        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.processing);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
        Uscreen.Init(this);

        loadingDialog.findViewById(R.id.bg).getLayoutParams().width = ((int) (Uscreen.width * 0.8));
    }

    /**
     * The string goes back as the Intent data, parsed as a Uri, and onBackPressed then finishes
     * the activity with RESULT_OK.
     */
    void returnResult(String data) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(data));
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick reaches saveGalleryImage; a cancelled picker changes nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri fullPhotoUri = data.getData();
            saveGalleryImage(fullPhotoUri, data);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Saves the position of the returned string in wallpapers, which indexOf gives as -1
            // when the string is not in the list. The string itself is passed through as the
            // result.
            String wallpaperUri = data.getData().toString();
            PrefLoader.SavePref(Statics.lastSelectedWallpaperPref, "" + wallpapers.indexOf(wallpaperUri), SlideShowActivity.this);
            returnResult(wallpaperUri);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);

            // -1 marks a gallery image. If it is already stored, saving it again would not change
            // the preference, so the forceReload counter is raised instead, e.g. from 2 to 3;
            // otherwise -1 is written.
            if (PrefLoader.LoadPref(Statics.lastSelectedWallpaperPref, SlideShowActivity.this) == -1) {
                PrefLoader.SavePref("forceReload", "" + (PrefLoader.LoadPref("forceReload", SlideShowActivity.this) + 1), SlideShowActivity.this);
            } else {
                PrefLoader.SavePref(Statics.lastSelectedWallpaperPref, "-1", SlideShowActivity.this);
            }
            // returnResult finishes the activity, and the processing dialog left open since
            // saveGalleryImage is closed here.
            returnResult("-1");
            dismisLoadingDialog();
        } else if (requestCode == UCrop.REQUEST_CROP && loadingDialog != null) {
            // A cancelled or failed crop changed nothing: close the dialog and stay in the chooser.
            dismisLoadingDialog();
        }
    }

    /**
     * Works in three steps through Utask. onPreRun shows the processing dialog, onRun decodes,
     * resizes and saves the picked image, and onFinish starts the crop on the saved path.
     */
    private void saveGalleryImage(final Uri fullPhotoUri, final Intent data) {
        new Utask(null, new Uprocess() {
            @Override
            public void onPreRun(Object data) {
                showProcessingDialog();
            }

            @Override
            public Object onRun(Object data) {
                // Results: null when the content resolver cannot be obtained, "" when decoding
                // gives no bitmap or anything throws, otherwise the path from
                // saveToInternalStorage.
                ContentResolver cr;
                try {
                    cr = getContentResolver();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("tag1", "error while saving bitmap to private ");
                    return null;
                }
                Bitmap bitmap;
                try {

                    bitmap = MediaStore.Images.Media.getBitmap(cr, fullPhotoUri);
                    if (bitmap == null)
                        return "";

                    // The bitmap is shrunk by resizeUnderScreenSize before saving, always under
                    // the same folder and file name, images/wallpaper.jpg.
                    return ImageUtils2.saveToInternalStorage(ImageUtils2.resizeUnderScreenSize(bitmap), "images", "wallpaper.jpg", SlideShowActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void onFinish(Object data) {
                String path = (String) data;
                Log.e("tag1", "result is " + path);
                // Nothing was saved, so there is nothing to crop.
                if (path == null || path.isEmpty()) {
                    dismisLoadingDialog();
                    return;
                }
                // Source and destination are the same file, so UCrop writes the 1:2 crop over the
                // saved image. Its result comes back to onActivityResult under UCrop.REQUEST_CROP.
                Uri sourceUri = Uri.fromFile(new File(path));
                Uri destinationUri = Uri.fromFile(new File(path));
                UCrop.of(sourceUri, destinationUri).withAspectRatio(1, 2).start(SlideShowActivity.this);
            }
        });


    }
}
