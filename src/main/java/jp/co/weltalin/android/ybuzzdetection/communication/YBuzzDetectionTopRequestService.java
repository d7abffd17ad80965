package jp.co.weltalin.android.ybuzzdetection.communication;

/**
 * The buzz-word requests (first page and next pages) run here, under their own JobIntentService
 * job id (1), apart from the popular, count and burst requests of YBuzzDetectionRequestService
 * (0). The actions are handled by the parent.
 */
public class YBuzzDetectionTopRequestService extends YBuzzDetectionRequestService {
}
