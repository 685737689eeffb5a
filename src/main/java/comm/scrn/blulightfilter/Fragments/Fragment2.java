/*
 * Inflates the info_fragment_2 layout as this fragment's view and stores it in a field;
 * attachToRoot is false because the fragment host attaches the returned view itself.
 */
package comm.scrn.blulightfilter.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import comm.scrn.blulightfilter.R;

public class Fragment2 extends Fragment{
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.info_fragment_2,container,false);
        return view;
    }
}
