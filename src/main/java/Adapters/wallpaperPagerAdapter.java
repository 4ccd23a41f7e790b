package Adapters;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One page a wallpaper; each page shows the wallpaper's image from assets.
 */
public class wallpaperPagerAdapter extends FragmentStatePagerAdapter {

    List<String> wallpapers;

    public wallpaperPagerAdapter(FragmentManager fm, List<String> wallpapers) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on show is resumed; the
        // neighbouring pages kept by the pager stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.wallpapers = wallpapers;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The URI goes in the arguments Bundle rather than a constructor parameter, so a fragment
        // the framework recreates from saved state still knows its wallpaper.
        args.putString("wallpaper", wallpapers.get(position));
        Fragment page = new WallpaperFragment();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    /**
     * The class is public, static and has no constructor parameters, so the fragment manager can
     * instantiate it again on its own.
     */
    public static class WallpaperFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(getContext());
            // file:///android_asset/wallpapers/0.png is the asset wallpapers/0.png
            String asset = Uri.parse(requireArguments().getString("wallpaper")).getPath().substring("/android_asset/".length());
            // A missing or unreadable asset is only logged and leaves the ImageView empty;
            // try-with-resources closes the stream in both cases.
            try (InputStream in = requireContext().getAssets().open(asset)) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.e("wallpaperPagerAdapter", "cannot open " + asset, e);
            }
            return image;
        }
    }
}
