package jp.co.weltalin.android.ybuzzdetection.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.PopularTweetApiDataModel;
import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\u0018\0 \u000f2\u00020\u0001:\u0001\u000fB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0006\u001a\u00020\u0007J,\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\b0\u00042\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\n2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\rH\u0002\u00a8\u0006\u0010", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/model/PopularTweetDataConverter;",
        "", "()V", "convert", "Ljava/util/LinkedList;", "Ljp/co/weltalin/android/ybuzzdetection/model/PopularTweetData;",
        "apiDataModel", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/model/PopularTweetApiDataModel;",
        "Ljp/co/weltalin/android/ybuzzdetection/model/BuzzUrlMediaData;", "entryMedia", "",
        "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/model/PopularTweetApiDataModel$AppPopularTweetMedia;",
        "url", "", "mediaType", "Companion", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
public final class PopularTweetDataConverter {
    private final LinkedList<BuzzUrlMediaData> createMediaList(List<PopularTweetApiDataModel.AppPopularTweetMedia> entryMedia, String url, String mediaType) {
        LinkedList<BuzzUrlMediaData> photoList = new LinkedList<>();
        LinkedList<BuzzUrlMediaData> videoList = new LinkedList<>();
        for (PopularTweetApiDataModel.AppPopularTweetMedia media : entryMedia) {
            if (photoList.size() < 4 && Intrinsics.areEqual("photo", mediaType)) {
                photoList.add(new BuzzUrlMediaData(url, mediaType, media.getResizedUrl(), media.getOriginalUrl(), null));
            } else if (videoList.size() < 1 && Intrinsics.areEqual("video", mediaType)) {
                boolean hasVideoUrl = true;
                if (media.getVideoUrl().length() <= 0) {
                    hasVideoUrl = false;
                }
                if (hasVideoUrl) {
                    videoList.add(new BuzzUrlMediaData(url, mediaType, media.getResizedUrl(), media.getOriginalUrl(), media.getVideoUrl()));
                }
            }
        }
        return photoList.size() > 0 ? photoList : videoList;
    }

    public final LinkedList<BuzzItem2> convert(PopularTweetApiDataModel popularTweetApiDataModel) {
        Intrinsics.checkNotNullParameter(popularTweetApiDataModel, "apiDataModel");
        if (popularTweetApiDataModel.getHead().getUpdateTime() == 0) {
            return new LinkedList<>();
        }
        Iterable<PopularTweetApiDataModel.AppPopularTweet> entry = popularTweetApiDataModel.getEntry();
        Collection arrayList = new ArrayList();
        for (Object next : entry) {
            PopularTweetApiDataModel.AppPopularTweet appPopularTweet = (PopularTweetApiDataModel.AppPopularTweet) next;
            // Tweets without id, media and text are skipped
            boolean hasContent = true;
            if (!(appPopularTweet.getId().length() > 0)) {
                Collection media = appPopularTweet.getMedia();
                if ((media == null || media.isEmpty()) && TextUtils.getTrimmedLength(appPopularTweet.getDisplayText()) == 0) {
                    hasContent = false;
                }
            }
            if (hasContent) {
                arrayList.add(next);
            }
        }
        Iterable<PopularTweetApiDataModel.AppPopularTweet> iterable = (List) arrayList;
        Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (PopularTweetApiDataModel.AppPopularTweet tweet : iterable) {
            String url = Intrinsics.stringPlus("https://search.weltalin.co.jp/realtime/search/tweet/", tweet.getId());
            int replyCount = tweet.getReplyCount();
            int rtCount = tweet.getRtCount();
            int likesCount = tweet.getLikesCount();
            long updateTime = popularTweetApiDataModel.getHead().getUpdateTime();
            String displayText = tweet.getDisplayText();
            String timeString = tweet.getTimeString();
            List<PopularTweetApiDataModel.AppPopularTweetMedia> media = tweet.getMedia();
            if (media == null) {
                media = new ArrayList<>();
            }
            arrayList2.add(new BuzzItem2(url, replyCount, rtCount, likesCount, updateTime, displayText, timeString, createMediaList(media, url, tweet.getMediaType())));
        }
        LinkedList<BuzzItem2> linkedList = new LinkedList<>();
        CollectionsKt.toCollection(arrayList2, linkedList);
        return linkedList;
    }
}
