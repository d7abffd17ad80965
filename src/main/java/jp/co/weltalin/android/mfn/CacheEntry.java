/*
 * Cached per-experiment record of an epoch value, the user id and the Bucket, converted to and
 * from JSON under the keys epoch, user_id and mfn_bucket. Deserialization never throws: null or
 * malformed input is logged and yields a placeholder entry with epoch 0, an empty user id and a
 * null bucket. Serialization logs any failure and returns null instead.
 */
package jp.co.weltalin.android.mfn;

import org.json.JSONObject;

class CacheEntry {
    private final long epoch;
    private final String userId;
    private final Bucket bucket;

    CacheEntry(long epoch, String userId, Bucket bucket) {
        this.epoch = epoch;
        this.userId = userId;
        this.bucket = bucket;
    }

    static CacheEntry fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger.warn("JSONのデシリアライズに失敗しました。jsonObject is null");
            return new CacheEntry(0, "", null);
        }
        try {
            long epoch = jsonObject.getLong("epoch");
            String userId = jsonObject.getString("user_id");
            JSONObject bucketObject = jsonObject.getJSONObject("mfn_bucket");
            Bucket bucket = Bucket.fromJson(bucketObject);
            return new CacheEntry(epoch, userId, bucket);
        } catch (Exception e) {
            Logger.warnWithError("JSONのデシリアライズに失敗しました。jsonObject=" + jsonObject.toString(), e);
            return new CacheEntry(0, "", null);
        }
    }

    /**
     * A null return is the signal ExperimentCache.toJson uses to skip that entry.
     */
    static JSONObject toJson(CacheEntry cacheEntry) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("epoch", cacheEntry.getEpoch());
            jsonObject.put("user_id", cacheEntry.getUserId());
            jsonObject.put("mfn_bucket", Bucket.toJson(cacheEntry.getBucket()));
            return jsonObject;
        } catch (Exception e) {
            Logger.warnWithError("JSONのシリアライズに失敗しました", e);
            return null;
        }
    }

    long getEpoch() {
        return epoch;
    }

    Bucket getBucket() {
        return bucket;
    }

    String getUserId() {
        return userId;
    }
}
