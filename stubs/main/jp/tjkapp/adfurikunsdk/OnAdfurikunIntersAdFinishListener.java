// Stand-in for Adfurikun's interstitial events.
package jp.tjkapp.adfurikunsdk;

public interface OnAdfurikunIntersAdFinishListener {
    void onAdfurikunIntersAdError(int index, int errorCode);

    void onAdfurikunIntersAdClose(int index);

    void onAdfurikunIntersAdSkip(int index);

    void onAdfurikunIntersAdMaxEnd(int index);

    void onAdfurikunIntersAdCustomClose(int index);
}
