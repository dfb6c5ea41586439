package com.mideza.wt_status_saver.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mideza.wt_status_saver.Adapter.ImageAdapter;
import com.mideza.wt_status_saver.R;
import com.mideza.wt_status_saver.Utils.Common;

public class SaveVideoFragment extends Fragment {

    static GridView grid;
    View view;
    Handler handler;
    static Context context;
    private static ImageAdapter adapter;

    public static SaveVideoFragment newInstance(int page, String title) {
        return new SaveVideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_images, container, false);
        // Stored statically for use by the static setData.
        context = getActivity();
        handler = new Handler();
        grid = view.findViewById(R.id.grid);
        setData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Let go of the static references, so the destroyed views and activity can be freed.
        // The next onCreateView sets them again.
        context = null;
        grid = null;
        adapter = null;
    }

    /**
     * Static, so it needs a prior onCreateView, with no onDestroyView since, to set grid and
     * context. It rebuilds the adapter over strSavedUrlOfVideos, with false as the last flag where
     * the image fragment passes true.
     */
    public static void setData() {
        adapter = new ImageAdapter(context, Common.strSavedUrlOfVideos, 1, false);
        grid.setAdapter(adapter);
    }

}
