/*
 * Builds one pager page from its arguments bundle. It fills in the title and caption and shows or
 * hides the caption area by flag, then asks the image cache for the photo. A cached photo is set
 * at once; otherwise the cache starts a background load, and the SoftImageTarget built for this
 * view receives the result. setCaptionVisible lets the screen toggle captions later, on pages
 * whose views exist.
 */
package com.mivorio.dev626560.app748110;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a detail screen: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Set only by newInstance and not kept in the arguments, so it is null after the system
     * recreates the fragment; onCreateView then falls back to the process-wide cache.
     */
    private ImageCache imageCache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        view.findViewById(R.id.caption_area).setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // A fragment restored by the pager was not made by newInstance.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new SoftImageTarget(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag after a cache hit leaves it set only while a load for this view is
            // still outstanding.
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the caption area of a page that has its views.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        View captionArea = getView() == null ? null : getView().findViewById(R.id.caption_area);
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Returns early when the page has no views yet or the area is already in the wanted state,
        // so a repeated call does not replay the fade.
        if (captionArea == null || captionArea.getVisibility() == visibility) {
            return;
        }
        if (animate) {
            captionArea.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionArea.setVisibility(visibility);
    }
}
