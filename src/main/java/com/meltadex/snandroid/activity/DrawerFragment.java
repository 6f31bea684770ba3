package com.meltadex.snandroid.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltadex.snandroid.BuildConfig;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.adapter.NavigationDrawerAdapter;
import com.meltadex.snandroid.helper.ItemClickSupport;
import com.meltadex.snandroid.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation drawer listing the folders stored at login. Row N is the folder stored as
 * "folder_N", so the position handed to the listener is the folder's slot.
 */
public class DrawerFragment extends Fragment {

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private OnDrawerFragmentInteractionListener mDrawerListener;

    public void setMDrawerListener(OnDrawerFragmentInteractionListener listener) {
        this.mDrawerListener = listener;
    }

    /**
     * One item per slot from folder_0 to folder_(folder_count - 1), titled by folder_N_name.
     */
    private List<NavDrawerItem> getData() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(BuildConfig.MELTADEX_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        int folderCount = sharedPreferences.getInt("folder_count", 0);
        List<NavDrawerItem> data = new ArrayList<>();
        for (int i = 0; i < folderCount; i++) {
            data.add(new NavDrawerItem(sharedPreferences.getString("folder_" + i + "_name", null)));
        }
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        recyclerView.setAdapter(new NavigationDrawerAdapter(getActivity(), getData()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                mDrawerLayout.closeDrawer(containerView);
                mDrawerListener.onDrawerItemSelected(v, position);
            }
        });
        return layout;
    }

    /**
     * Called by the activity once its layout is set: fragmentId is this fragment's view in the
     * drawer layout, and the toolbar gets the toggle that opens and closes it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // The toggle's icon reflects the drawer state only after the layout has run.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public interface OnDrawerFragmentInteractionListener {
        void onDrawerItemSelected(View view, int position);
    }
}
