/*
 * Contract for a pull-to-refresh header: four state codes, drag updates, release handling and
 * completion.
 */
package cn.fendetra.angelguiderdoc.recyclerview;

interface BaseRefreshHeader {
    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    void refreshComplete();

    void onMove(float offSet);

    boolean releaseAction();

}
