/*
 * Firebase instance-ID service whose token-refresh callback does nothing beyond calling the base
 * implementation.
 */
package firebaseUtils;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private String TAG = "MyFirebaseInstanceIdService";
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}
