/*
 * Builds one status page whose grid adapter gets Common.strUrlOfImages or strUrlOfVideos, chosen
 * by the is_image flag that newInstance stores in the fragment's arguments. The list is read when
 * the view is created, so MainActivity must fill it before the pager creates this page.
 */
package com.mideza.wt_status_saver.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mideza.wt_status_saver.Adapter.ImageAdapter;
import com.mideza.wt_status_saver.R;
import com.mideza.wt_status_saver.Utils.Common;

/**
 * A grid of the statuses, Common.strUrlOfImages or strUrlOfVideos, offering view, share and
 * save-a-copy.
 */
public class StatusFragment extends Fragment {

    public static StatusFragment newInstance(boolean is_image) {
        StatusFragment fragment = new StatusFragment();
        Bundle args = new Bundle();
        // The flag goes in the arguments Bundle rather than a field, so the framework can restore
        // it when it recreates the fragment.
        args.putBoolean("is_image", is_image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        boolean is_image = getArguments().getBoolean("is_image");
        GridView grid = view.findViewById(R.id.grid);
        grid.setAdapter(new ImageAdapter(getActivity(),
                is_image ? Common.strUrlOfImages : Common.strUrlOfVideos, 0, is_image));
        return view;
    }
}
