// Stand-in for the Vungle SDK, which is not available here: no ad network is reached.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
