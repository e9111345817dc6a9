/*
 * Stand-in for the support library's Fragment, which the image loader's com.a.a.e.r extends.
 * Built on the platform's android.app.Fragment so that it runs in plain Activity screens:
 * each lifecycle call of the platform hands on to the member that r overrides.
 */
package android.support.v4.b;

import android.app.Activity;
import android.app.Fragment;

public class n extends Fragment {

    @Override
    public final void onAttach(Activity activity) {
        a(activity);
    }

    public void a(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onStart() {
        h();
    }

    public void h() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        k();
    }

    public void k() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        m();
    }

    public void m() {
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        o();
    }

    public void o() {
        super.onDetach();
    }

    public q b() {
        return new q(getActivity());
    }
}
