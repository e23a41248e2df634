// Stand-in for the Facebook SDK's CallbackManager. The real one passes the login activity's result
// on to the registered callback; the stand-in's LoginManager answers without a login activity, so
// no result is ever pending here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * @return whether the result belonged to a Facebook request; always false here
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
