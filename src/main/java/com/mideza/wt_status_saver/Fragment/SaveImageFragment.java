package com.mideza.wt_status_saver.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mideza.wt_status_saver.Adapter.ImageAdapter;
import com.mideza.wt_status_saver.R;
import com.mideza.wt_status_saver.Utils.Common;

public class SaveImageFragment extends Fragment {

    View view;
    static GridView grid;
    private static ImageAdapter adapter;

    static Context context;

    public static SaveImageFragment newInstance(int page, String title) {
        return new SaveImageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_images, container, false);
        // Kept in static fields so setData can be called without a fragment instance.
        context = getActivity();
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
     * Static, so it uses the grid and context stored by the last onCreateView and must not run
     * before one, or after onDestroyView. Each call builds a new adapter over
     * Common.strSavedUrlOfImages.
     */
    public static void setData() {

        adapter = new ImageAdapter(context, Common.strSavedUrlOfImages, 1,true);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
