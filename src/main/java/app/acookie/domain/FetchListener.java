package app.acookie.domain;

public interface FetchListener {
    /** response_code 20000 to 20009. */
    void onSuccess(FetchResponse response);

    /** response_code 20010 to 20019. */
    void onWarning(FetchResponse response);

    /** response is null when nothing could be read. */
    void onError(FetchResponse response, FetchError error);
}
