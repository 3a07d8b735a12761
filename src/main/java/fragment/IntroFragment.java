/*
 * Shows one help text, chosen by the page position passed in through the fragment's arguments.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import melretix.smule.singdownloader.R;

/**
 * One help page: the text of R.array.intro at its position.
 */
public class IntroFragment extends Fragment {

    /**
     * The position goes in the arguments bundle, not a constructor, so it survives the system
     * recreating the fragment.
     */
    public static IntroFragment newInstance(int position) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        TextView txtIntro = (TextView) view.findViewById(R.id.txtIntro);
        // The position must lie within the array, or the lookup throws.
        txtIntro.setText(getResources().getStringArray(R.array.intro)[getArguments().getInt("position")]);
        return view;
    }
}
