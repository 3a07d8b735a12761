/*
 * Lists the users stored through RealmUserSing. A row tap opens PerformanceActivity for that
 * user's name, the remove button deletes the user at once without asking, and the add button calls
 * the host MainTabActivity. setupData rebuilds the list and adapter from storage, both on view
 * creation and after every delete.
 */
package fragment;

import adapter.UserSingListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnItemRecycleClick;

import java.util.List;

import melretix.smule.singdownloader.MainTabActivity;
import melretix.smule.singdownloader.PerformanceActivity;
import melretix.smule.singdownloader.R;

import model.UserSing;

import realmUtils.RealmUserSing;

/**
 * The "Users" tab: the stored users; a row opens their performances, its remove button deletes
 * the user, the add button asks for a user name.
 */
public class UserFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private List<UserSing> lstUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleViewProject);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host must be a MainTabActivity for this cast to succeed.
        view.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTabActivity) getActivity()).dialogFetchUser();
            }
        });
        setupData();
        return view;
    }

    /**
     * Reloads the list; does nothing before the view exists.
     */
    public void setupData() {
        if (mRecyclerView == null) {
            return;
        }
        // Kept in a field so click handlers can turn a position back into its user.
        lstUser = RealmUserSing.getSings(getActivity());
        UserSingListAdapter adapter = new UserSingListAdapter(getActivity(), lstUser);
        adapter.setOnItemRecycleListener(new OnItemRecycleClick() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), PerformanceActivity.class);
                // PerformanceActivity receives the user's name, not the stored id.
                intent.putExtra("userName", lstUser.get(position).getUserName());
                startActivity(intent);
            }
        });
        adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
            @Override
            public void onItemClick(int position) {
                // Deletes by stored id, then reloads so rows and positions match storage again.
                RealmUserSing.deleteUserSingById(getActivity(), lstUser.get(position).getId());
                setupData();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
