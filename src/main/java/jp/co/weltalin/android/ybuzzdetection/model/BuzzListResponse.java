/*
 * Pairs a header with its item list; both references are final, but the LinkedList itself stays
 * mutable.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

import java.util.LinkedList;

/**
 * バズワードのランキング（見出しと順位順の項目）
 */
public class BuzzListResponse {
    public final BuzzHead buzzHead;
    public final LinkedList<BuzzItem> buzzItems;

    public BuzzListResponse(BuzzHead buzzHead, LinkedList<BuzzItem> buzzItems) {
        this.buzzHead = buzzHead;
        this.buzzItems = buzzItems;
    }
}
