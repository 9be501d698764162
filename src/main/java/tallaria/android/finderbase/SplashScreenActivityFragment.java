/*
 * Inflates the splash content layout; passing false keeps the inflater from attaching it, because
 * the fragment manager adds the returned view to the container itself.
 */
package tallaria.android.finderbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SplashScreenActivityFragment extends Fragment {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflate the layout for this Fragment.
        return inflater.inflate( R.layout.fragment_splash_screen, container, false );
    }
}
